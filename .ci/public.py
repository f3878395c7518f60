#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that res/ holds is pinned to the id
that com/samsung/lookatme/R.java gives it; ids named in layouts or code get declared. Run after adding resources."""
import os, re, glob
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
RES = 'src/main/res'
rjava = open('src/main/java/com/samsung/lookatme/R.java').read()
ids, cls = {}, None
for line in rjava.splitlines():
    m = re.search(r'public static final class (\w+)', line)
    if m: cls = m.group(1); continue
    m = re.search(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
    if m and cls: ids[(cls, m.group(1))] = m.group(2)
have = set()
for d in os.listdir(RES):
    typ = d.split('-')[0]
    for f in os.listdir(os.path.join(RES, d)):
        path = os.path.join(RES, d, f)
        if typ == 'values':
            for t, n in re.findall(r'<(attr|string|color|dimen|integer|bool|style|string-array|integer-array|array|item type="\w+")\s+name="([^"]+)"', open(path).read()):
                t = {'string-array': 'array', 'integer-array': 'array'}.get(t, t)
                if t.startswith('item'): t = re.search(r'type="(\w+)"', t).group(1)
                have.add((t, n.replace('.', '_')))
        else:
            have.add((typ, f.split('.')[0]))
            if f.endswith('.xml'):
                for n in re.findall(r'@\+id/(\w+)', open(path).read()): have.add(('id', n))
code = ''.join(open(p).read() for p in glob.glob('src/main/java/**/*.java', recursive=True))
used_ids = {n for n in re.findall(r'R\.id\.(\w+)', code)}
declare = sorted(n for n in used_ids | {n for t, n in have if t == 'id'} if ('id', n) in ids)
have |= {('id', n) for n in declare}
pub = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for (t, n), v in sorted(ids.items(), key=lambda kv: kv[1]):
    if (t, n) in have and t != 'styleable':
        pub.append(f'    <public type="{t}" name="{n}" id="{v}"/>')
pub.append('</resources>')
open(f'{RES}/values/public.xml', 'w').write('\n'.join(pub) + '\n')
open(f'{RES}/values/ids.xml', 'w').write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    + ''.join(f'    <item type="id" name="{n}"/>\n' for n in declare) + '</resources>\n')
