#!/usr/bin/env python3
"""Dev-time helper (not part of the build): flatten an Android dependency graph
the way Gradle would (highest requested version wins, POM dependencyManagement
entries act as constraints), and print Maven <dependency> lines with the right
<type> and a *:* exclusion each, for pasting into pom.xml.

Why: Maven cannot resolve androidx/Compose/Material POMs transitively:
  - KMP '*-android' POMs name sibling AARs without <type>aar</type> -> Maven asks for a .jar that does not exist
  - Gradle 'strictly' constraints are published as hard ranges [x] -> "Could not resolve version conflict"
  - Maven picks the nearest version, Gradle the highest -> wrong versions even when it resolves

Usage: tools/resolve-deps.py g:a:v[:scope] ...   (POMs are fetched through mvn, into ~/.m2)
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

M2 = os.path.expanduser(os.environ.get('M2_REPO', '~/.m2/repository'))
NS = '{http://maven.apache.org/POM/4.0.0}'


def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ''))
        else:  # alpha/beta/rc sort below release
            m = re.match(r'([a-zA-Z]+)(\d*)', p)
            rank = {'alpha': 0, 'beta': 1, 'rc': 2}.get(m.group(1).lower() if m else p, 3) if m else 3
            out.append((1 if rank < 3 else 2, rank, p))
    return out


def vmax(a, b):
    if a is None: return b
    if b is None: return a
    return a if vkey(a) >= vkey(b) else b


def clean_version(v):
    if v is None: return None
    v = v.strip()
    if v.startswith('[') or v.startswith('('):
        inner = v.strip('[]()')
        lo = inner.split(',')[0].strip()
        return lo or inner.split(',')[-1].strip()
    return v


def pom_path(g, a, v, ext='pom'):
    return os.path.join(M2, *g.split('.'), a, v, f'{a}-{v}.{ext}')


def fetch(coords):
    """Download missing POMs with one mvn call (type pom, no transitives)."""
    missing = [c for c in coords if c[2] and not os.path.exists(pom_path(*c))]
    if not missing: return
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>'
                   f'<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
                   for g, a, v in missing)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, 'pom.xml'), 'w') as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                    f'<groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
        r = subprocess.run(['mvn', '-B', '-q', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve', '-Dmaven.artifact.threads=8'],
                           capture_output=True, text=True)
        if r.returncode:  # fall back one by one so one unserved POM does not stop the rest
            for g, a, v in missing:
                subprocess.run(['mvn', '-B', '-q', 'dependency:get', f'-Dartifact={g}:{a}:{v}:pom', '-Dtransitive=false'],
                               capture_output=True, text=True)


_pom_cache = {}


def read_pom(g, a, v):
    key = (g, a, v)
    if key in _pom_cache: return _pom_cache[key]
    if v is None: return None
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        fetch([key])
    if not os.path.exists(p):
        print(f'!! POM not served: {g}:{a}:{v}', file=sys.stderr)
        _pom_cache[key] = None
        return None
    root = ET.parse(p).getroot()
    def t(el, name):
        x = el.find(NS + name)
        return x.text.strip() if x is not None and x.text else None
    props = {}
    parent = root.find(NS + 'parent')
    if parent is not None:
        pp = read_pom(t(parent, 'groupId'), t(parent, 'artifactId'), t(parent, 'version'))
        if pp: props.update(pp['props'])
    pe = root.find(NS + 'properties')
    if pe is not None:
        for c in pe: props[c.tag.replace(NS, '')] = (c.text or '').strip()
    props['project.version'] = v
    props['project.groupId'] = g
    def sub(s):
        if s is None: return None
        for _ in range(5):
            s2 = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
            if s2 == s: break
            s = s2
        return s
    def deps_of(container):
        out = []
        if container is None: return out
        for d in container.findall(NS + 'dependency'):
            excl = [(t(e, 'groupId'), t(e, 'artifactId')) for e in d.findall(f'{NS}exclusions/{NS}exclusion')]
            out.append(dict(g=sub(t(d, 'groupId')), a=sub(t(d, 'artifactId')), v=clean_version(sub(t(d, 'version'))),
                            type=t(d, 'type') or 'jar', scope=t(d, 'scope') or 'compile',
                            optional=(t(d, 'optional') == 'true'), classifier=t(d, 'classifier'), excl=excl))
        return out
    info = dict(packaging=t(root, 'packaging') or 'jar', props=props,
                deps=deps_of(root.find(NS + 'dependencies')),
                mgmt=deps_of(root.find(f'{NS}dependencyManagement/{NS}dependencies')))
    _pom_cache[key] = info
    return info


def resolve(roots):
    """roots: list of (g, a, v, scope). Returns {(g,a): (v, scope, packaging)}"""
    pinned = {(g, a): v for g, a, v, _ in roots}
    selected = dict(pinned)
    for _ in range(30):
        requests, constraints, scopes = {}, {}, {}
        seen = set()
        queue = [(g, a, s, frozenset()) for g, a, v, s in roots]
        order = []
        while queue:
            # prefetch POMs of this level in one mvn call
            fetch([(g, a, selected[(g, a)]) for g, a, _, _ in queue if (g, a) in selected])
            nxt = []
            for g, a, scope, excl in queue:
                k = (g, a)
                prev = scopes.get(k)
                best = 'compile' if 'compile' in (prev, scope) else (scope if prev in (None, 'test') else prev)
                if (k, best) in seen: continue
                seen.add((k, best)); scopes[k] = best
                if k not in order: order.append(k)
                info = read_pom(g, a, selected[k])
                if not info: continue
                for c in info['mgmt']:
                    if c['v'] and c['type'] != 'pom' and c['scope'] != 'import':
                        constraints.setdefault((c['g'], c['a']), set()).add(c['v'])
                for suffix in ('-android', '-jvm'):  # KMP: align root 'x' with 'x-android'/'x-jvm'
                    if a.endswith(suffix):
                        constraints.setdefault((g, a[:-len(suffix)]), set()).add(selected[k])
                for d in info['deps']:
                    if d['optional'] or d['scope'] in ('test', 'provided', 'system'): continue
                    dk = (d['g'], d['a'])
                    if dk in excl or (d['g'], '*') in excl or ('*', '*') in excl: continue
                    requests.setdefault(dk, set()).add(d['v'])
                    if dk not in selected: selected[dk] = d['v']
                    child_scope = 'test' if best == 'test' else ('compile' if d['scope'] == 'compile' and best == 'compile' else 'runtime')
                    nxt.append((d['g'], d['a'], child_scope, excl | frozenset(d['excl'])))
            queue = nxt
        new = {}
        for k in order:
            if k in pinned: new[k] = pinned[k]; continue
            v = None
            for x in requests.get(k, ()): v = vmax(v, x)
            for x in constraints.get(k, ()):
                if vmax(v, x) != v and not read_pom(k[0], k[1], x):
                    print(f'!! constraint {k[0]}:{k[1]}:{x} not served, keeping {v}', file=sys.stderr); continue
                v = vmax(v, x)
            new[k] = v
        if all(new[k] == selected.get(k) for k in order):
            return {k: (new[k], scopes[k], (read_pom(k[0], k[1], new[k]) or {}).get('packaging', 'jar')) for k in order}
        selected.update(new)
    raise SystemExit('no fixpoint')


def main():
    roots, drop = [], set()
    for arg in sys.argv[1:]:
        if arg.startswith('--drop='):
            drop.add(tuple(arg[7:].split(':')[:2])); continue
        p = arg.split(':')
        roots.append((p[0], p[1], p[2], p[3] if len(p) > 3 else 'compile'))
    res = resolve(roots)
    for (g, a), (v, scope, pkg) in sorted(res.items()):
        info = read_pom(g, a, v) or {'deps': []}
        kmp_root = any(d['g'] == g and d['a'] in (a + '-android', a + '-jvm') for d in info['deps'])
        if pkg == 'pom' or kmp_root or (g, a) in drop:  # KMP roots hold only Kotlin metadata; their deps are listed anyway
            print(f'    <!-- {g}:{a}:{v} skipped ({"dropped" if (g, a) in drop else "KMP root / POM-only"}) -->')
            continue
        typ = '<type>aar</type>' if pkg == 'aar' else ''
        sc = '<scope>test</scope>' if scope == 'test' else ''  # runtime-scoped ones too go on the compile class path
        print(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{typ}{sc}<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    print(f'<!-- {len(res)} modules -->', file=sys.stderr)


if __name__ == '__main__':
    main()
