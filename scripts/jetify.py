#!/usr/bin/env python3
"""Points the class files under the given folders from the old support library at androidx
(what Android's jetifier does for a Gradle build): rewrites their constant pools' names."""
import os, struct, sys

MAP = [(b'android/support/v4/view/ViewPager', b'androidx/viewpager/widget/ViewPager'),
       (b'android/support/v4/view/PagerAdapter', b'androidx/viewpager/widget/PagerAdapter'),
       (b'android/support/v7/widget/RecyclerView', b'androidx/recyclerview/widget/RecyclerView')]
SIZE = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}

def jetify(data):
    out, i, n = [data[:10]], 10, struct.unpack('>H', data[8:10])[0]
    k = 1
    while k < n:
        tag = data[i]
        if tag == 1:
            ln = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + ln]
            for a, b in MAP:
                s = s.replace(a, b)
            out.append(bytes([1]) + struct.pack('>H', len(s)) + s)
            i += 3 + ln
        else:
            out.append(data[i:i + 1 + SIZE[tag]])
            i += 1 + SIZE[tag]
        k += 2 if tag in (5, 6) else 1
    out.append(data[i:])
    return b''.join(out)

for root in sys.argv[1:]:
    for d, _, files in os.walk(root):
        for f in files:
            if f.endswith('.class'):
                p = os.path.join(d, f)
                with open(p, 'rb') as fh:
                    data = fh.read()
                new = jetify(data)
                if new != data:
                    with open(p, 'wb') as fh:
                        fh.write(new)
