#!/usr/bin/env bash
# Compiles everything, src/pending included, and lists the errors by file and by folder: the to-do list.
# BUILD_DIR (default target) lets several people compile side by side. Logs: $BUILD_DIR/compile-all.log.
# javac's errors show once the Kotlin compiles; until then javac runs on its own over the Java files, and its
# errors that only name a Kotlin class or package are left out of the list.
cd "$(dirname "$0")/.."
out=${BUILD_DIR:-target}; mkdir -p "$out"; out=$(cd "$out" && pwd)
mvn -B -o -Pall -Dbuild.dir="$out" compile "$@" > "$out/compile-all.log" 2>&1
status=$?
grep -E '^\[ERROR\] (file://)?/' "$out/compile-all.log" | awk '!seen[$0]++' \
  | sed -E 's#^\[ERROR\] (file://)?##; s#^'"$PWD"'/##' > "$out/compile-all.messages"
if grep -q 'kotlin-maven-plugin.*Compilation failure' "$out/compile-all.log"; then
  [ "$out/cp.txt" -nt pom.xml ] || mvn -B -o -q -Dbuild.dir="$out" dependency:build-classpath -Dmdep.outputFile="$out/cp.txt" >/dev/null
  find src/main/java src/pending/java stubs "$out/generated-sources/r" -name '*.java' 2>/dev/null > "$out/java-files.txt"
  rm -rf "$out/javac-only"; mkdir -p "$out/javac-only"
  javac -proc:none -nowarn -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -encoding UTF-8 --release 17 -d "$out/javac-only" \
    -cp "$(cat "$out/cp.txt"):$out/classes" @"$out/java-files.txt" > "$out/javac-only.log" 2>&1
  python3 build/javac-errors.py "$PWD" "$out/javac-only.log" >> "$out/compile-all.messages"
fi
sed -E 's#(\.(kt|java))[:].*#\1#' "$out/compile-all.messages" > "$out/compile-all.errors"
echo "== errors by file (count, file) =="
sort "$out/compile-all.errors" | uniq -c | sort -rn
echo "== errors by folder =="
sed -E 's#/[^/]+$##' "$out/compile-all.errors" | sort | uniq -c | sort -rn
if [ "$status" != 0 ] && [ ! -s "$out/compile-all.errors" ]; then
  echo "== the build stopped before compiling (aapt or the manifest, most likely):"
  grep -E 'error|ERROR' "$out/compile-all.log" | head -20
fi
echo "== $(wc -l < "$out/compile-all.errors") errors in $(sort -u "$out/compile-all.errors" | wc -l) files; build exit $status; messages: $out/compile-all.messages =="
