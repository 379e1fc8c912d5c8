#!/usr/bin/env python3
"""Packages the app's resources with Debian's aapt so that their ids are the ones in the committed R.java.

Writes target/generated-res/values/public.xml, which pins every resource defined in src/main/res and in the
PullToRefresh library's res/ to its id in R.java (plus an id item for each @+id), then runs aapt into
target/resources.ap_ and writes the library's R (com.handmark.pulltorefresh.library.R) to
target/generated-sources/r. Usage: build/resources.py FRAMEWORK_RES_APK
"""
import os, re, subprocess, sys
import xml.etree.ElementTree as ET

R_FILES = ["src/main/java/com/zalnenex/activity/R.java", "src/main/java/com/velbetix/demo/image/R.java"]
RES_DIRS = ["src/main/res", "target/parts/pulltorefresh/res"]
OUT_RES = "target/generated-res"
LIBRARY_R = "target/generated-sources/r/com/handmark/pulltorefresh/library"
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "array": "array", "string-array": "array", "integer-array": "array", "plurals": "plurals",
              "bool": "bool", "integer": "integer", "drawable": "drawable"}


def read_ids():
    ids = {}
    for path in R_FILES:
        kind = None
        for line in open(path, encoding="utf-8"):
            m = re.match(r"\s*public static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
            if m and kind != "styleable":
                ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def defined_resources():
    found, new_ids = set(), set()
    for res in RES_DIRS:
        if not os.path.isdir(res):
            continue
        for folder in sorted(os.listdir(res)):
            kind = folder.split("-")[0]
            for name in sorted(os.listdir(os.path.join(res, folder))):
                path = os.path.join(res, folder, name)
                if name.endswith(".xml"):
                    text = open(path, encoding="utf-8").read()
                    new_ids.update(re.findall(r'"@\+id/(\w+)"', text))
                if kind != "values":
                    found.add((kind, name.split(".")[0]))
                    continue
                for el in ET.parse(path).getroot().iter():
                    tag = el.tag
                    name_attr = el.get("name")
                    if not name_attr:
                        continue
                    if tag == "item" and el.get("type"):
                        found.add((el.get("type"), name_attr))
                    elif tag in VALUE_TAGS and not name_attr.startswith("android:"):
                        found.add((VALUE_TAGS[tag], name_attr))
    return found, new_ids


def main():
    framework = sys.argv[1]
    ids = read_ids()
    found, new_ids = defined_resources()
    declared_ids = {n for k, n in found if k == "id"}
    lines, missing = [], []
    for kind, name in sorted(found | {("id", n) for n in new_ids}):
        key = (kind, name.replace(".", "_"))
        if key not in ids:
            missing.append("%s/%s" % (kind, name))
            continue
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, ids[key]))
    if missing:
        sys.exit("resources that R.java lacks: " + ", ".join(missing))
    for name in sorted(new_ids - declared_ids):
        lines.append('    <item type="id" name="%s"/>' % name)
    os.makedirs(OUT_RES + "/values", exist_ok=True)
    with open(OUT_RES + "/values/public.xml", "w", encoding="utf-8") as f:
        f.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + "\n".join(lines) + "\n</resources>\n")
    os.makedirs(LIBRARY_R, exist_ok=True)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml", "-I", framework,
           "-F", "target/resources.ap_", "-J", LIBRARY_R,
           "--custom-package", "com.handmark.pulltorefresh.library"]
    for res in [OUT_RES] + RES_DIRS:
        cmd += ["-S", res]
    subprocess.run(cmd, check=True)


if __name__ == "__main__":
    main()
