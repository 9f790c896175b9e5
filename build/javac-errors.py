"""Reads a javac log taken while the Kotlin does not compile, and prints its errors as 'file:line message',
leaving out those that only name a class or package that the Kotlin files declare."""
import os, re, sys
root, log = sys.argv[1], sys.argv[2]
kt_names, kt_pkgs, java_pkgs = set(), set(), set()
for src in ('src/main/java', 'src/pending/java', 'stubs'):
    for dp, _, fn in os.walk(os.path.join(root, src)):
        for f in fn:
            if not f.endswith(('.kt', '.java')):
                continue
            text = open(os.path.join(dp, f), errors='replace').read()
            m = re.search(r'^package\s+([\w.]+)', text, re.M)
            pkg = m.group(1) if m else ''
            if f.endswith('.java'):
                java_pkgs.add(pkg)
                continue
            kt_pkgs.add(pkg)
            kt_names.update(re.findall(r'\b(?:class|interface|object)\s+(\w+)', text))
            kt_names.update(re.findall(r'^fun\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)', text, re.M))
kt_only = kt_pkgs - java_pkgs
blocks, cur = [], None
for line in open(log, errors='replace'):
    m = re.match(r'^(\S+\.java):(\d+): error: (.*)', line)
    if m:
        cur = [m.group(1), m.group(2), m.group(3), '']
        blocks.append(cur)
    elif cur is not None and 'symbol:' in line:
        cur[3] = line.strip()
for path, ln, msg, sym in blocks:
    m = re.match(r'package ([\w.]+) does not exist', msg)
    if m and m.group(1) in kt_only:
        continue
    m = re.match(r'symbol:\s+(?:class|variable|method)\s+(\w+)', sym)
    if m and m.group(1) in kt_names:
        continue
    m = re.search(r'cannot access (\w+)', msg)
    if m and m.group(1) in kt_names:
        continue
    print(f'{os.path.relpath(path, root)}:{ln} {msg} {sym}'.rstrip())
