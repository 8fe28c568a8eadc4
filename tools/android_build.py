#!/usr/bin/env python3
"""The Android steps of the Maven build (run by exec-maven-plugin at generate-sources).

1. Links the parts of src/main/java that pom.xml names (compile.parts) into target/parts.
2. Puts the classes of each AAR that maven-dependency-plugin copied (target/aars) on the class path:
   main AARs into target/classes, test-only AARs into target/test-classes.
3. Copies the resources of the app and of each AAR into target/res, rewriting what aapt v1 rejects
   (one definition per attr, <id> tags, forward @id references, -v30+ folders), runs Debian's aapt,
   and writes R (final fields, javadoc stripped) for the app, each AAR package and each in-tree package
   whose R the code uses, plus ButterKnife's R2 where the code uses it, and compiles them. The support
   library's layouts that androidx or Material also define are kept as renamed copies, which the
   support packages' R.layout fields name.
4. Writes Robolectric's test_config.properties.
"""
import fnmatch, glob, hashlib, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(BASE, "src/main/java")
TARGET = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"
SUPPORT_COPY = "%s_support"


def link_parts(spec):
    includes, excludes = [], []
    for line in spec.split("\n"):
        line = line.strip()
        if line and not line.startswith("#"):
            (excludes if line.startswith("!") else includes).append(line.lstrip("!"))
    out = os.path.join(TARGET, "parts")
    shutil.rmtree(out, ignore_errors=True)
    for root, _, files in os.walk(SRC):
        for name in files:
            if not name.endswith((".java", ".kt")):
                continue
            rel = os.path.relpath(os.path.join(root, name), SRC)
            if any(match(rel, p) for p in includes) and not any(match(rel, p) for p in excludes):
                dest = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.symlink(os.path.join(root, name), dest)


def match(rel, pattern):
    if pattern.endswith("/**"):
        return rel.startswith(pattern[:-2])
    return fnmatch.fnmatch(rel, pattern) and rel.count("/") == pattern.count("/")


def aar_files(kind):
    return sorted(glob.glob(os.path.join(TARGET, "aars", kind, "**", "*.aar"), recursive=True))


def extract_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                path = os.path.join(TARGET, "aar-jars", os.path.basename(aar) + "-" + entry.replace("/", "_"))
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as fh:
                    fh.write(z.read(entry))
                with zipfile.ZipFile(path) as jar:
                    for member in jar.namelist():
                        if member.endswith("/") or member.endswith("module-info.class"):
                            continue
                        if member.startswith("META-INF/") and not member.endswith(".kotlin_module"):
                            continue
                        target = os.path.join(dest, member)
                        os.makedirs(os.path.dirname(target), exist_ok=True)
                        with open(target, "wb") as out:
                            out.write(jar.read(member))


def put_aar_classes(main, test_only):
    stamp = os.path.join(TARGET, "aars", "extracted.txt")
    state = "\n".join(main + ["--"] + test_only)
    if os.path.exists(stamp) and open(stamp).read() == state and os.path.isdir(os.path.join(TARGET, "classes")):
        return
    for aar in main:
        extract_classes(aar, os.path.join(TARGET, "classes"))
    for aar in test_only:
        extract_classes(aar, os.path.join(TARGET, "test-classes"))
    with open(stamp, "w") as fh:
        fh.write(state)


def aar_package(aar):
    with zipfile.ZipFile(aar) as z:
        root = ET.fromstring(z.read("AndroidManifest.xml"))
    return root.get("package")


def unpack_res(aar, dest):
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        for n in names:
            path = os.path.join(dest, n[4:])
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as fh:
                fh.write(z.read(n))
    return bool(names)


def too_new(folder):
    return any(re.fullmatch(r"v(\d+)", q) and int(q[1:]) >= 30 for q in folder.split("-")[1:])


class Attrs:
    """Collects every attr definition so that each is defined once, with the union of formats and values."""

    def __init__(self):
        self.formats, self.values, self.kind, self.order = {}, {}, {}, []

    def add(self, attr):
        name = attr.get("name")
        if name.startswith("android:"):
            return
        if name not in self.formats:
            self.formats[name], self.values[name] = set(), {}
            self.order.append(name)
        if attr.get("format"):
            self.formats[name].update(attr.get("format").split("|"))
        for child in attr:
            if child.tag in ("enum", "flag"):
                self.kind.setdefault(name, child.tag)
                if child.tag == self.kind[name]:
                    self.values[name].setdefault(child.get("name"), child.get("value"))

    def write(self, path):
        lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
        for name in self.order:
            fmt = "|".join(sorted(self.formats[name]))
            head = '  <attr name="%s"%s' % (name, ' format="%s"' % fmt if fmt else "")
            if self.values[name]:
                lines.append(head + ">")
                for k, v in self.values[name].items():
                    lines.append('    <%s name="%s" value="%s"/>' % (self.kind[name], k, v))
                lines.append("  </attr>")
            else:
                lines.append(head + "/>")
        lines.append("</resources>")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as fh:
            fh.write("\n".join(lines) + "\n")


def rewrite_values(path, attrs):
    ET.register_namespace("android", ANDROID_NS)
    tree = ET.parse(path)
    root = tree.getroot()
    changed = False
    for element in list(root):
        if element.tag == "attr":
            attrs.add(element)
            root.remove(element)
            changed = True
        elif element.tag == "declare-styleable":
            seen = set()
            for attr in list(element):
                if attr.tag != "attr":
                    continue
                name = attr.get("name")
                if name in seen:
                    element.remove(attr)
                    changed = True
                    continue
                seen.add(name)
                attrs.add(attr)
                if len(attr.attrib) > 1 or len(attr):
                    attr.attrib = {"name": name}
                    for child in list(attr):
                        attr.remove(child)
                    changed = True
        elif element.tag == "id":
            element.tag = "item"
            element.set("type", "id")
            changed = True
    if changed:
        tree.write(path, encoding="utf-8", xml_declaration=True)


def rename_support_layouts(folders, support):
    """Gives the support library its own copies of the layouts that androidx or Material also define
    (their abc_screen_* name androidx's widgets), with the @layout references inside them repointed.
    Returns the renamed layout names."""
    others = {os.path.basename(path)[:-4] for folder in folders[1:] if folder not in support
              for path in glob.glob(os.path.join(folder, "layout*", "*.xml"))}
    paths = [path for folder in support for path in glob.glob(os.path.join(folder, "layout*", "*.xml"))]
    renamed = {os.path.basename(path)[:-4] for path in paths} & others
    for path in paths:
        name = os.path.basename(path)[:-4]
        text = open(path, encoding="utf-8").read()
        fixed = re.sub(r"@layout/(\w+)", lambda m: "@layout/" + (SUPPORT_COPY % m.group(1) if m.group(1) in renamed else m.group(1)), text)
        dest = os.path.join(os.path.dirname(path), SUPPORT_COPY % name + ".xml") if name in renamed else path
        open(dest, "w", encoding="utf-8").write(fixed)
        if dest != path:
            os.remove(path)
    return renamed


def prepare_res(res_dirs, support_labels=()):
    """res_dirs: list of (label, folder). Returns the rewritten folders in priority order and the
    support library's renamed layouts."""
    out_root = os.path.join(TARGET, "res")
    shutil.rmtree(out_root, ignore_errors=True)
    attrs = Attrs()
    result = []
    for i, (label, folder) in enumerate(res_dirs):
        dest = os.path.join(out_root, "%03d-%s" % (i, label))
        for sub in sorted(os.listdir(folder)):
            if too_new(sub) or not os.path.isdir(os.path.join(folder, sub)):
                continue
            shutil.copytree(os.path.join(folder, sub), os.path.join(dest, sub))
        for path in glob.glob(os.path.join(dest, "values*", "*.xml")):
            rewrite_values(path, attrs)
        for path in glob.glob(os.path.join(dest, "layout*", "*.xml")):
            text = open(path, encoding="utf-8").read()
            fixed = re.sub(r'"@id/', '"@+id/', text)
            if fixed != text:
                open(path, "w", encoding="utf-8").write(fixed)
        if os.path.isdir(dest):
            result.append(dest)
    support = [folder for folder in result if os.path.basename(folder).split("-", 1)[1] in support_labels]
    renamed = rename_support_layouts(result, support)
    attrs_dir = os.path.join(out_root, "999-attrs")
    attrs.write(os.path.join(attrs_dir, "values", "attrs.xml"))
    result.append(attrs_dir)
    return result, renamed


def own_r_packages():
    packages, users_of_r2 = set(), set()
    for root, _, files in os.walk(SRC):
        for name in files:
            if not name.endswith((".java", ".kt")):
                continue
            text = open(os.path.join(root, name), encoding="utf-8", errors="replace").read()
            packages.update(re.findall(r"^import\s+([\w.]+)\.R2?;?\s*$", text, re.M))
            users_of_r2.update(re.findall(r"^import\s+([\w.]+)\.R2;?\s*$", text, re.M))
            pkg = re.search(r"^package\s+([\w.]+)", text, re.M)
            imports_r = re.search(r"^import\s+[\w.]+\.R;?\s*$", text, re.M)
            if pkg and not imports_r and re.search(r"(?<![\w.])R\.\w+\.", text):
                packages.add(pkg.group(1))
            if pkg and re.search(r"(?<![\w.])R2\.\w+\.", text):
                users_of_r2.add(pkg.group(1))
    return packages, users_of_r2


def point_layouts_at_copies(text, renamed):
    """R.layout of a support package: each renamed layout's field takes its copy's id."""
    head = text.index("public static final class layout {")
    end = text.index("}", head)
    body = text[head:end]
    ids = dict(re.findall(r"int (\w+)=(0x[0-9a-f]+);", body))
    body = re.sub(r"int (\w+)=(0x[0-9a-f]+);", lambda m: "int %s=%s;" % (
        m.group(1), ids[SUPPORT_COPY % m.group(1)] if m.group(1) in renamed else m.group(2)), body)
    return text[:head] + body + text[end:]


def write_r(packages, users_of_r2, res_folders, support_packages=(), renamed=()):
    out = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-J", out, "-F", os.path.join(TARGET, "resources.ap_")]
    for folder in res_folders:
        cmd += ["-S", folder]
    assets = os.path.join(BASE, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    extra = sorted(p for p in packages if p != "com.weltabex")
    if extra:
        cmd += ["--extra-packages", ":".join(extra)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit("aapt failed:\n" + result.stderr[-20000:])
    for path in glob.glob(os.path.join(out, "**", "R.java"), recursive=True):
        text = open(path, encoding="utf-8").read()
        text = re.sub(r"/\*\*.*?\*/\s*", "", text, flags=re.S)
        text = text.replace("public static int", "public static final int")
        pkg = re.search(r"^package\s+([\w.]+);", text, re.M).group(1)
        if pkg in support_packages:
            text = point_layouts_at_copies(text, renamed)
        open(path, "w", encoding="utf-8").write(text)
        if pkg in users_of_r2:
            r2 = re.sub(r"\bclass R\b", "class R2", text, count=1)
            open(os.path.join(os.path.dirname(path), "R2.java"), "w", encoding="utf-8").write(r2)
    compile_r(out)


def compile_r(out):
    """Compiles R and R2 once into target/classes; again only when the resources change."""
    files = sorted(glob.glob(os.path.join(out, "**", "R*.java"), recursive=True))
    digest = hashlib.sha1()
    for path in files:
        digest.update(open(path, "rb").read())
    stamp = os.path.join(TARGET, "r-classes.sha1")
    if os.path.exists(stamp) and open(stamp).read() == digest.hexdigest() \
            and os.path.exists(os.path.join(TARGET, "classes", "com", "weltabex", "R.class")):
        return
    subprocess.run(["javac", "-nowarn", "--release", "17", "-d", os.path.join(TARGET, "classes")] + files, check=True)
    with open(stamp, "w") as fh:
        fh.write(digest.hexdigest())


def write_test_config():
    path = os.path.join(TARGET, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as fh:
        fh.write("android_merged_manifest=%s\n" % os.path.join(BASE, "src/main/AndroidManifest.xml"))
        fh.write("android_merged_resources=%s\n" % os.path.join(BASE, "src/main/res"))
        fh.write("android_merged_assets=%s\n" % os.path.join(BASE, "src/main/assets"))
        fh.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        fh.write("android_custom_package=com.weltabex\n")


def main():
    link_parts(sys.argv[1] if len(sys.argv) > 1 else "")
    main_aars = aar_files("main")
    names = {os.path.basename(a) for a in main_aars}
    test_only = [a for a in aar_files("all") if os.path.basename(a) not in names]
    put_aar_classes(main_aars, test_only)
    res_dirs = [("app", os.path.join(BASE, "src/main/res"))]
    packages, users_of_r2 = own_r_packages()
    support_labels, support_packages = set(), set()
    # The support library's resources come after androidx's and Material's, which win where both
    # define a name (design_bottom_sheet_dialog ...).
    for aar in sorted(main_aars, key=lambda path: "/com/android/support/" in path):
        label = os.path.basename(aar)[:-4]
        folder = os.path.join(TARGET, "aar-res", label)
        shutil.rmtree(folder, ignore_errors=True)
        packages.add(aar_package(aar))
        if "/com/android/support/" in aar:
            support_labels.add(label)
            support_packages.add(aar_package(aar))
        if unpack_res(aar, folder):
            res_dirs.append((label, folder))
    res_folders, renamed = prepare_res(res_dirs, support_labels)
    write_r(packages, users_of_r2, res_folders, support_packages, renamed)
    write_test_config()


if __name__ == "__main__":
    main()
