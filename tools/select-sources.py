#!/usr/bin/env python3
"""Builds the tree that kotlinc and javac compile: symlinks to src/main/java, stubs/java (stand-ins for
libraries that no registry serves) and stubs/backend (the stub server), less what exclusions.txt lists.
exclusions.txt: one path per line (relative to src/main/java, or starting with stubs/), then its reason;
a path ending in / excludes its whole folder.
Usage: select-sources.py <project dir> <out dir> [file of listed paths to compile anyway]"""
import os, shutil, sys

base, out = sys.argv[1], sys.argv[2]
extra = sys.argv[3] if len(sys.argv) > 3 and sys.argv[3] else None
def paths(f):
    with open(f) as fh:
        return {l.split()[0] for l in fh if l.strip() and not l.lstrip().startswith('#')}
skip = paths(os.environ.get('EXCLUSIONS') or os.path.join(base, 'exclusions.txt'))
if extra and os.path.exists(extra):
    skip -= paths(extra)
dirs = tuple(p for p in skip if p.endswith('/'))
shutil.rmtree(out, ignore_errors=True)
n = 0
for root, prefix in (('src/main/java', ''), ('stubs/java', 'stubs/java/'), ('stubs/backend', 'stubs/backend/')):
    top = os.path.join(base, root)
    for d, _, files in os.walk(top):
        for f in files:
            if not f.endswith(('.java', '.kt')):
                continue
            rel = os.path.relpath(os.path.join(d, f), top)
            key = prefix + rel
            if key in skip or key.startswith(dirs):
                continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if not os.path.lexists(dst):
                os.symlink(os.path.join(top, rel), dst)
                n += 1
print(f'select-sources: {n} files')
