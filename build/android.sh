#!/usr/bin/env bash
# Runs in generate-sources: takes the classes out of each AAR onto the class path, mends the two things in the
# AARs' res that Debian's aapt 1 can't read, and makes R (with the libraries' R packages) and the resource package
# that Robolectric reads (target/resources.ap_, named in com/android/tools/test_config.properties).
set -euo pipefail
base=$1; target=$2; framework=$3
app_pkg=com.pelsavio.tmmspersonal.jp.googleplayversion
extra=(com.pelsavio.landedor_sdk com.pelsavio.tmmssuite com.pelsavio.trendvpn)
unpacked=$target/aar
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/r-new"

unpack() { # aar, classes folder
  local aar=$1 out=$2 name dir
  name=$(basename "$aar" .aar); dir=$unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#[[:space:]]android:lStar="[^"]*"##g' {} +
      # resources for API 30 and later link against a newer framework than Debian's; a layout may name an id before it is made
      find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)\(-.*\)?$' -exec rm -rf {} +
      find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e '/<attr name="android:lStar"[^>]*\/>/d; /<item name="android:lStar">/d' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]+)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      # aapt 1 knows no <macro> (material): its value goes where it is used
      if grep -rqs '<macro ' "$dir/res"; then
      perl -0777 -i -pe 'BEGIN { our %m; for my $f (glob("'"$dir"'/res/values*/*.xml")) { open my $h, "<", $f; local $/; my $t = <$h>;
          $m{$1} = $2 while $t =~ m#<macro name="([^"]+)">([^<]*)</macro>#g } }
          our %m; s#\@macro/(\w+)#$m{$1} // "\@macro/$1"#ge; s#[ \t]*<macro name="[^"]+">[^<]*</macro>\n?##g' \
        $(find "$dir/res" -name '*.xml') </dev/null
      fi
    fi
    touch "$dir/.done"
  fi
  [ "$out/.aar-$name" -nt "$aar" ] && return 0
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # META-INF/*.kotlin_module must come along: Kotlin finds top-level and extension functions through them
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; fi
  done
  touch "$out/.aar-$name"
  return 0
}

declare -A main_aars
for aar in "$target"/aars/main/*.aar; do
  [ -e "$aar" ] || continue
  main_aars[$(basename "$aar")]=1
  unpack "$aar" "$target/classes"
done
for aar in "$target"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  [ -n "${main_aars[$(basename "$aar")]:-}" ] || unpack "$aar" "$target/test-classes"
done

res_args=(-S "$base/src/main/res")
pkgs=("${extra[@]}")
for aar in "$target"/aars/main/*.aar; do
  [ -e "$aar" ] || continue
  dir=$unpacked/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra_pkgs=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app_pkg" | paste -sd: -)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
PROPS
# aapt takes a while: it runs again only when the manifest, a resource or the libraries changed
if [ -f "$target/resources.ap_" ] && [ -z "$(find "$base/src/main/AndroidManifest.xml" "$base/src/main/res" \
    "$base/src/main/assets" "$base/pom.xml" -newer "$target/resources.ap_" 2>/dev/null | head -n1)" ]; then
  exit 0
fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/r-new" -F "$target/resources.ap_" \
  --extra-packages "$extra_pkgs"
# androidx.core's classes read R.styleable.ColorStateListItem_android_lStar, which aapt 1 can't make (lStar came in
# API 31, after Debian's framework): android.R.attr.lStar (0x01010647) goes back into the array, in id order
find "$target/r-new" -name R.java -exec perl -0777 -i -pe 'if (s/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f),/$1, 0x01010647,/) {
    s/(ColorStateListItem_alpha = )(\d+);/$1 . ($2 + 1) . ";"/e;
    s/(ColorStateListItem_lStar = )(\d+);/$1 . ($2 + 1) . ";\n        public static final int ColorStateListItem_android_lStar = 2;"/e }' {} +
# only an R that changed is written again, so that an unchanged tree is not compiled again
(cd "$target/r-new" && find . -name R.java) | while read -r f; do
  cmp -s "$target/r-new/$f" "$target/generated-sources/r/$f" \
    || { mkdir -p "$(dirname "$target/generated-sources/r/$f")"; cp "$target/r-new/$f" "$target/generated-sources/r/$f"; }
done
rm -rf "$target/r-new"
