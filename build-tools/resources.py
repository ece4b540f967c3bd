#!/usr/bin/env python3
"""Android resources for the Maven build, run in generate-sources.

Arguments: the main AAR files and the test-only AAR files, each a path list.
- puts each AAR's classes (classes.jar, libs/*.jar) into target/classes (test-only: target/test-classes);
- copies each AAR's res/ into target/aar-res, rewritten for Debian's aapt (v1);
- runs aapt once over src/main/res and those, writing R for pt.maksu.vvm and the binary resources;
- writes R for each library package and for pt.talrezo.authentication, with the app's final ids;
- writes the test config that Robolectric reads.
"""
import os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(BASE, "src/main/res")
GEN = os.path.join(TARGET, "generated-sources/r")
AAPT_OUT = os.path.join(TARGET, "aapt")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
EXTRA_R_PACKAGES = ["pt.talrezo.authentication"]


def paths(arg):
    return [p for p in arg.split(os.pathsep) if p.strip()]


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with z.open(name) as jar, zipfile.ZipFile(jar) as classes:
                    for entry in classes.namelist():
                        kotlin_module = entry.endswith(".kotlin_module")
                        if (kotlin_module or not entry.startswith("META-INF/")) and not entry.endswith("/"):
                            classes.extract(entry, dest)


def rewrite_values(text):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<attr format=\"[^\"]*\" (name=\"android:)", r"<attr \1", text)
    text = re.sub(r"(<attr name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def copy_res(aar, dest):
    """Copies an AAR's res/ for aapt v1; returns (package, R.txt lines)."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r"package=\"([^\"]+)\"", manifest).group(1)
        rtxt = z.read("R.txt").decode("utf-8").splitlines() if "R.txt" in names else []
        declared = set()
        for name in names:
            if not name.startswith("res/") or name.endswith("/"):
                continue
            folder = name.split("/")[1]
            version = re.search(r"-v(\d+)(-|$)", folder)
            if version and int(version.group(1)) >= 30:
                continue
            data = z.read(name)
            if folder.startswith("values"):
                text = rewrite_values(data.decode("utf-8"))
                declared.update(re.findall(r"<item type=\"id\" name=\"([^\"]+)\"", text))
                data = text.encode("utf-8")
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(data)
    ids = [line.split()[2] for line in rtxt if line.startswith("int id ")]
    missing = [i for i in ids if i not in declared]
    if missing:
        os.makedirs(os.path.join(dest, "res/values"), exist_ok=True)
        with open(os.path.join(dest, "res/values/zz_declared_ids.xml"), "w") as f:
            f.write("<resources>\n")
            f.writelines('  <item type="id" name="%s"/>\n' % i for i in missing)
            f.write("</resources>\n")
    return package, rtxt


def read_symbols(path):
    """R.txt as {(type, name): (java type, value)}."""
    symbols = {}
    with open(path) as f:
        for line in f:
            kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
            symbols[(rtype, name)] = (kind, value)
    return symbols


def write_r(package, entries, app):
    by_type = {}
    for rtype, name in entries:
        if (rtype, name) in app:
            by_type.setdefault(rtype, []).append(name)
    out = os.path.join(GEN, package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write("/* Written by build-tools/resources.py. */\npackage %s;\n\npublic final class R {\n" % package)
        for rtype in sorted(by_type):
            f.write("  public static final class %s {\n" % rtype)
            for name in sorted(set(by_type[rtype])):
                kind, value = app[(rtype, name)]
                if kind == "int[]":
                    f.write("    public static final int[] %s = %s;\n" % (name, value))
                else:
                    f.write("    public static final int %s = %s;\n" % (name, value))
            f.write("  }\n")
        f.write("}\n")


def main():
    main_aars, test_aars = paths(sys.argv[1]), paths(sys.argv[2] if len(sys.argv) > 2 else "")
    aar_res = os.path.join(TARGET, "aar-res")
    shutil.rmtree(aar_res, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(AAPT_OUT, exist_ok=True)
    os.makedirs(GEN, exist_ok=True)
    libraries = []
    for aar in main_aars:
        unpack_classes(aar, os.path.join(TARGET, "classes"))
        dest = os.path.join(aar_res, os.path.basename(aar)[:-4])
        libraries.append((dest,) + copy_res(aar, dest))
    for aar in test_aars:
        unpack_classes(aar, os.path.join(TARGET, "test-classes"))

    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", MANIFEST, "-S", APP_RES]
    for dest, _, _ in libraries:
        if os.path.isdir(os.path.join(dest, "res")):
            command += ["-S", os.path.join(dest, "res")]
    command += ["-I", FRAMEWORK, "-J", GEN, "--output-text-symbols", AAPT_OUT,
                "-F", os.path.join(AAPT_OUT, "resources.ap_")]
    subprocess.run(command, check=True)

    app = read_symbols(os.path.join(AAPT_OUT, "R.txt"))
    packages = {}
    for _, package, rtxt in libraries:
        for line in rtxt:
            parts = line.split(" ", 3)
            if len(parts) == 4:
                packages.setdefault(package, []).append((parts[1], parts[2]))
    for package in EXTRA_R_PACKAGES:
        packages[package] = list(app)
    for package, entries in packages.items():
        if package != "pt.maksu.vvm":
            write_r(package, entries, app)

    config = os.path.join(TARGET, "test-classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(AAPT_OUT, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_custom_package=pt.maksu.vvm\n")


if __name__ == "__main__":
    main()
