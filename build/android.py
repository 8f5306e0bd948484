#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for here.

unpack <target>: each AAR of target/aar-files is unpacked to target/aars/<name>/, and its classes go to target/classes.
resources <app target> <libs target>: the libraries' res folders are rewritten so that Debian's aapt (Android 10) links
them, aapt makes R for the app and each library package and the resources package that Robolectric loads, and the
view-binding classes are generated from the app's layouts.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET


def unpack(target):
    src, out, classes = os.path.join(target, "aar-files"), os.path.join(target, "aars"), os.path.join(target, "classes")
    os.makedirs(classes, exist_ok=True)
    for name in sorted(os.listdir(src)):
        dest = os.path.join(out, name[:-4])
        if os.path.isdir(dest):
            continue
        with zipfile.ZipFile(os.path.join(src, name)) as aar:
            aar.extractall(dest)
        libs = os.path.join(dest, "libs")
        jars = [os.path.join(libs, j) for j in os.listdir(libs)] if os.path.isdir(libs) else []
        for jar in [os.path.join(dest, "classes.jar")] + jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if n != "META-INF/MANIFEST.MF"])


FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True, check=True).stdout
    return set(re.findall(r"spec resource 0x\w+ android:attr/(\w+):", out))


def rewrite_libraries(libs, dest):
    """Copies each library's res, rewritten by the rules in ../shared/BUILD-NOTES.md; returns [(res dir, package)]."""
    attrs = framework_attrs()
    macros, folders = {}, []
    for name in sorted(os.listdir(libs)):
        res, manifest = os.path.join(libs, name, "res"), os.path.join(libs, name, "AndroidManifest.xml")
        package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
        if os.path.isdir(res) and os.listdir(res):
            folders.append((res, package, name))
            for values in glob.glob(os.path.join(res, "values*", "*.xml")):
                for m, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(values, encoding="utf-8").read()):
                    macros[m] = v.strip()
    def missing(attr):
        return attr not in attrs
    out = []
    for res, package, name in folders:
        target = os.path.join(dest, name)
        shutil.rmtree(target, ignore_errors=True)
        for folder in os.listdir(res):
            version = re.search(r"-v(\d+)(-|$)", folder)
            if version and int(version.group(1)) >= 30:
                continue
            os.makedirs(os.path.join(target, folder))
            for file in os.listdir(os.path.join(res, folder)):
                src, dst = os.path.join(res, folder, file), os.path.join(target, folder, file)
                if not file.endswith(".xml"):
                    shutil.copy(src, dst)
                    continue
                text = open(src, encoding="utf-8").read()
                text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
                text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
                text = re.sub(r'<attr\s[^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
                text = re.sub(r'<attr\s+name="android:(\w+)"[^>]*?/>', lambda m: "" if missing(m.group(1)) else m.group(0), text)
                text = re.sub(r'<item name="android:(\w+)"[^>]*?>.*?</item>', lambda m: "" if missing(m.group(1)) else m.group(0), text, flags=re.S)
                text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: "" if missing(m.group(1)) else m.group(0), text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
                if folder.startswith("layout"):
                    text = text.replace('"@id/', '"@+id/')
                open(dst, "w", encoding="utf-8").write(text)
        out.append((target, package, name))
    return out


def symbols(r_txt):
    table = {}
    for line in open(r_txt):
        kind, cls, name, value = line.rstrip("\n").split(" ", 3)
        table[(cls, name)] = (kind, value)
    return table


def library_r(package, lib_r_txt, table, gen):
    """The library's R holds the resources its R.txt lists, with the ids aapt gave them for the app."""
    classes = {}
    for line in open(lib_r_txt):
        parts = line.split(" ", 3)
        if len(parts) < 4:
            continue
        # A resource the rewrite dropped (an attr newer than Android 10, a -v30+ folder) keeps its field: a dropped
        # android: attr reads the library's own attr of that name, anything else has no resource (0, or no attrs).
        fallback = table.get((parts[1], parts[2].replace("_android_", "_")), (parts[0], "{ }" if parts[0] == "int[]" else "0"))
        kind, value = table.get((parts[1], parts[2]), fallback)
        classes.setdefault(parts[1], []).append("    public static final %s %s = %s;" % (kind, parts[2], value.strip()))
    body = "".join("  public static final class %s {\n%s\n  }\n" % (cls, "\n".join(fields)) for cls, fields in sorted(classes.items()))
    folder = os.path.join(gen, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, "R.java"), "w").write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))


def camel(name):
    return re.sub(r"_(\w)", lambda m: m.group(1).upper(), name)


def view_class(tag):
    if "." in tag:
        return tag
    return ("android.view." if tag in ("View", "ViewGroup", "ViewStub", "SurfaceView", "TextureView") else "android.widget.") + tag


def bindings(res, gen, package):
    """View binding classes: a field for each view of a layout that has an id, an include's field being its binding."""
    folder = os.path.join(gen, *package.split("."), "databinding")
    os.makedirs(folder, exist_ok=True)
    ns = "{http://schemas.android.com/apk/res/android}"
    for file in sorted(glob.glob(os.path.join(res, "layout", "*.xml"))):
        layout = os.path.basename(file)[:-4]
        cls = camel("_" + layout) + "Binding"
        root = ET.parse(file).getroot()
        root_type = view_class(root.tag)
        fields = []
        for element in root.iter():
            view_id = element.get(ns + "id", "")
            if not view_id.startswith("@+id/"):
                continue
            name = view_id[5:]
            if element.tag == "include":
                included = element.get("layout")[len("@layout/"):]
                fields.append((camel(name), camel("_" + included) + "Binding", name, True))
            else:
                fields.append((camel(name), view_class(element.tag), name, False))
        decl = "".join("  public final %s %s;\n\n" % (t, f) for f, t, _, _ in fields)
        assign = "".join("    this.%s = %s;\n" % (f, f) for f, _, _, _ in fields)
        params = "".join(", %s %s" % (t, f) for f, t, _, _ in fields)
        finds = ""
        for f, t, name, include in fields:
            if include:
                finds += "    %s %s = %s.bind(rootView.findViewById(R.id.%s));\n" % (t, f, t, name)
            else:
                finds += "    %s %s = rootView.findViewById(R.id.%s);\n" % (t, f, name)
        args = "".join(", " + f for f, _, _, _ in fields)
        java = BINDING % dict(package=package, cls=cls, root=root_type, layout=layout, decl=decl, assign=assign,
                              params=params, finds=finds, args=args)
        open(os.path.join(folder, cls + ".java"), "w").write(java)


BINDING = """package %(package)s.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import %(package)s.R;

/** Generated from layout/%(layout)s.xml by build/android.py. */
public final class %(cls)s {
  private final %(root)s rootView;

%(decl)s  private %(cls)s(%(root)s rootView%(params)s) {
    this.rootView = rootView;
%(assign)s  }

  public %(root)s getRoot() {
    return rootView;
  }

  public static %(cls)s inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static %(cls)s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.%(layout)s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static %(cls)s bind(View rootView) {
%(finds)s    return new %(cls)s((%(root)s) rootView%(args)s);
  }
}
"""


def resources(target, libs_target):
    gen = os.path.join(target, "generated-sources", "android")
    work = os.path.join(target, "android")
    shutil.rmtree(gen, ignore_errors=True)
    # dagger-compiler writes its component here on every build; an old copy would count as a source.
    shutil.rmtree(os.path.join(target, "generated-sources", "annotations"), ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(work, exist_ok=True)
    libraries = rewrite_libraries(os.path.join(libs_target, "aars"), os.path.join(work, "lib-res"))
    app_res, manifest = os.path.join(ROOT, "src", "main", "res"), os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
               "-S", app_res] + [a for lib, _, _ in libraries for a in ("-S", lib)] + [
               "-A", os.path.join(ROOT, "src", "main", "assets"), "-I", FRAMEWORK, "-J", work, "-F", os.path.join(target, "resources.ap_"),
               "--output-text-symbols", work]
    subprocess.run(command, check=True)
    shutil.copytree(os.path.join(work, "io"), os.path.join(gen, "io"))
    table = symbols(os.path.join(work, "R.txt"))
    aars = os.path.join(libs_target, "aars")
    for name in sorted(os.listdir(aars)):
        lib_r = os.path.join(aars, name, "R.txt")
        if os.path.isfile(lib_r) and os.path.getsize(lib_r):
            package = re.search(r'package="([^"]+)"', open(os.path.join(aars, name, "AndroidManifest.xml")).read()).group(1)
            # A library R that the sources already hold keeps its committed ids.
            if not os.path.isfile(os.path.join(ROOT, "src", "main", "java", *package.split("."), "R.java")):
                library_r(package, lib_r, table, gen)
    bindings(app_res, gen, "io.taltarel.oraciones")
    config = os.path.join(target, "generated-test-resources", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    open(os.path.join(config, "test_config.properties"), "w").write(
        "android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=io.taltarel.oraciones\n"
        % (os.path.join(target, "resources.ap_"), manifest, os.path.join(ROOT, "src", "main", "assets")))


if __name__ == "__main__":
    {"unpack": unpack, "resources": resources}[sys.argv[1]](*sys.argv[2:])
