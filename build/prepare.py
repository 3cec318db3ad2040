#!/usr/bin/env python3
"""Build step (generate-sources) for the Maven build; Maven has no Android plugin here.

1. Mirrors src/main/java, less the pom's one exclusion list (<app.excludes>), into target/app-src.
2. Unpacks each AAR that maven-dependency-plugin copied to target/aars: classes.jar and libs/*.jar into
   target/classes (test-scope AARs into target/test-classes), res into target/aar-res with the rewrites
   that AAPT1 needs.
3. Puts into target/classes copies of the few android-all classes whose hidden (@hide) members clash with the
   app's own members (Context.getUserId() against MainApp.getUserId()), without those members, so the
   compilers see the public API; `prepare.py BASE --after-compile` removes them again before the tests,
   which run on the real android-all.
4. Generates a view binding class (com.cynerix.app.databinding.<Layout>Binding) for each layout of the app, as
   the Android Gradle plugin's viewBinding option does, into target/generated-sources/r.
5. Runs Debian's aapt once over the app's and the AARs' res: every R class (the app's and, through
   --extra-packages, the libraries') with the same ids, and target/resources.ap_ for Robolectric.
6. Compiles the stand-in native layers in stubs/android/native (C over JNI) into target/classes/native.
"""
import fnmatch, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
src = os.path.join(base, "src", "main", "java")


def excludes():
    pom = open(os.path.join(base, "pom.xml"), encoding="utf-8").read()
    block = re.search(r"<app\.excludes>(.*?)</app\.excludes>", pom, re.S).group(1)
    block = re.sub(r"<!--.*?-->", "", block, flags=re.S)
    return [l.strip() for l in block.splitlines() if l.strip()]


def glob_to_re(pattern):
    out, i = "", 0
    while i < len(pattern):
        if pattern.startswith("**/", i):
            out, i = out + "(?:.*/)?", i + 3
        elif pattern.startswith("**", i):
            out, i = out + ".*", i + 2
        elif pattern[i] == "*":
            out, i = out + "[^/]*", i + 1
        else:
            out, i = out + re.escape(pattern[i]), i + 1
    return re.compile(out + "$")


def mirror():
    pats = [glob_to_re(p + "**" if p.endswith("/") else p) for p in excludes()]
    dest = os.path.join(target, "app-src")
    wanted = set()
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src).replace(os.sep, "/")
            if f.endswith((".java", ".kt")) and not any(p.match(rel) for p in pats):
                wanted.add(rel)
    for root, _, files in os.walk(dest):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), dest).replace(os.sep, "/")
            if rel not in wanted:
                os.remove(os.path.join(root, f))
    for rel in wanted:
        link = os.path.join(dest, rel)
        if not os.path.lexists(link):
            os.makedirs(os.path.dirname(link), exist_ok=True)
            os.symlink(os.path.join(src, rel), link)
    print(f"prepare: {len(wanted)} source files in the build")


def unzip_jar(data, out):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for n in jar.namelist():
            if n.endswith("/") or n.endswith("module-info.class") or \
                    (n.startswith("META-INF/") and not n.endswith(".kotlin_module")):
                continue
            p = os.path.join(out, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            data = jar.read(n)
            if n.endswith(".class") and b"android/support/" in data:
                data = jetify(data)
            with open(p, "wb") as f:
                f.write(data)


# What the Android toolchain's Jetifier does for a served library still built on the support library
# (AHBottomNavigation 2.2.0): its class references point at the AndroidX/Material classes. Longest first.
JETIFIER = [
    ("android/support/annotation/", "androidx/annotation/"),
    ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
    ("android/support/design/widget/FloatingActionButton",
     "com/google/android/material/floatingactionbutton/FloatingActionButton"),
    ("android/support/design/widget/Snackbar", "com/google/android/material/snackbar/Snackbar"),
    ("android/support/design/widget/TabLayout", "com/google/android/material/tabs/TabLayout"),
    ("android/support/v4/view/animation/", "androidx/interpolator/view/animation/"),
    ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
    ("android/support/v4/view/", "androidx/core/view/"),
    ("android/support/v4/content/", "androidx/core/content/"),
    ("android/support/v4/graphics/drawable/", "androidx/core/graphics/drawable/"),
    ("android/support/v7/content/res/", "androidx/appcompat/content/res/"),
    ("android/support/v7/widget/PopupMenu", "androidx/appcompat/widget/PopupMenu"),
]


def jetify(data):
    """Returns the class file with the support-library names of its constant pool mapped by JETIFIER."""
    import struct
    pos, i, out = 10, 1, [data[:10]]
    count = struct.unpack(">H", data[8:10])[0]
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + n]
            if b"android/support/" in text:
                for old, new in JETIFIER:
                    text = text.replace(old.encode(), new.encode())
            out.append(b"\x01" + struct.pack(">H", len(text)) + text)
            pos += 3 + n
        else:
            size = {3: 5, 4: 5, 9: 5, 10: 5, 11: 5, 12: 5, 17: 5, 18: 5, 5: 9, 6: 9,
                    7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 15: 4}.get(tag)
            if size is None:
                raise ValueError("constant pool tag %d" % tag)
            out.append(data[pos:pos + size])
            pos += size
            if tag in (5, 6):
                i += 1
        i += 1
    out.append(data[pos:])
    return b"".join(out)


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+)", out))


def fix_res(resdir, known):
    """AAPT1 rewrites for a library's res copy. A styleable's attribute that API 29 lacks (android:lStar)
    becomes a local attribute android_X: its R field keeps its name (Styleable_android_X) and, as no
    resource sets it, reads as unset, as on an API 29 device."""
    macros, ids, newer = {}, set(), set()
    for d in list(os.listdir(resdir)):
        m = re.search(r"-v(\d+)(?:-|$)", d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(resdir, d))
    files = [os.path.join(r, f) for r, _, fs in os.walk(resdir) for f in fs if f.endswith(".xml")]
    texts = {}
    for p in files:
        t = open(p, encoding="utf-8", errors="replace").read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t):
            macros[name] = value
        texts[p] = t
    for p, t in texts.items():
        t = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", t)
        t = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), t)
        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<attr (format="[^"]*" )?name="(android:[^"]+)"( format="[^"]*")?\s*/>',
                   r'<attr name="\2"/>', t)
        t = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in known
                   else (newer.add(m.group(1)) or f'<attr name="android_{m.group(1)}"/>'), t)
        t = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                   r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
        t = re.sub(r'\s+android:(\w+)="[^"]*"',
                   lambda m: m.group(0) if m.group(1) in known else "", t)
        t = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                   lambda m: m.group(0) if m.group(1) in known else "", t)
        t = re.sub(r'<item name="android:(\w+)"[^>]*/>',
                   lambda m: m.group(0) if m.group(1) in known else "", t)
        ids.update(re.findall(r"@id/([\w.]+)", t))
        if t != texts[p]:
            open(p, "w", encoding="utf-8").write(t)
    if newer:
        attrs = os.path.join(target, "aar-res", "zz-newer-android-attrs", "res", "values", "attrs.xml")
        have = set(re.findall(r'name="android_(\w+)"', open(attrs).read())) if os.path.exists(attrs) else set()
        os.makedirs(os.path.dirname(attrs), exist_ok=True)
        with open(attrs, "w") as f:
            f.write("<resources>\n" + "".join(f'<attr name="android_{a}" format="reference|string|integer|float|boolean|color|dimension|fraction"/>\n'
                                             for a in sorted(have | newer)) + "</resources>\n")
    os.makedirs(os.path.join(resdir, "values"), exist_ok=True)
    with open(os.path.join(resdir, "values", "zz_declared_ids.xml"), "w") as f:
        f.write("<resources>\n" + "".join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) + "</resources>\n")


def unpack_aars():
    res_dirs, packages, known = [], [], None
    for scope in ("compile", "provided", "runtime", "test"):
        folder = os.path.join(target, "aars", scope)
        if not os.path.isdir(folder):
            continue
        classes = os.path.join(target, "test-classes" if scope == "test" else "classes")
        for aar in sorted(os.listdir(folder)):
            if not aar.endswith(".aar"):
                continue
            name = aar[:-4]
            work = os.path.join(target, "aar-res", name)
            stamp = os.path.join(target, "aar-res", name + ".done")
            with zipfile.ZipFile(os.path.join(folder, aar)) as z:
                if not os.path.exists(stamp):
                    for n in z.namelist():
                        if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                            unzip_jar(z.read(n), classes)
                    if scope != "test" and any(n.startswith("res/") and not n.endswith("/") for n in z.namelist()):
                        for n in z.namelist():
                            if (n.startswith("res/") or n in ("AndroidManifest.xml", "R.txt")) and not n.endswith("/"):
                                z.extract(n, work)
                        if known is None:
                            known = framework_attrs()
                        fix_res(os.path.join(work, "res"), known)
                    os.makedirs(os.path.dirname(stamp), exist_ok=True)
                    open(stamp, "w").close()
                elif not os.path.exists(stamp + "-jetifier"):
                    # Unpacked before the Jetifier step: its classes once more.
                    for n in z.namelist():
                        if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                            unzip_jar(z.read(n), classes)
                open(stamp + "-jetifier", "w").close()
            resdir = os.path.join(work, "res")
            rtxt = os.path.join(work, "R.txt")
            if os.path.isdir(resdir):
                res_dirs.append(resdir)
                if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
                    manifest = open(os.path.join(work, "AndroidManifest.xml"), encoding="utf-8").read()
                    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    newer = os.path.join(target, "aar-res", "zz-newer-android-attrs", "res")
    if os.path.isdir(newer):
        res_dirs.append(newer)
    return res_dirs, packages


def aapt(res_dirs, packages):
    out_r = os.path.join(target, "generated-sources", "r")
    os.makedirs(out_r, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(base, "src", "main", "res")]
    assets = os.path.join(base, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for d in res_dirs:
        cmd += ["-S", d]
    # com.facebook.R: the Facebook SDK's R package, which the app's code imports; its 16.x AARs
    # name finer packages (com.facebook.core, .common, .login), so it is named here.
    # butterknife.R: ButterKnife's R package, which the app's own view holders import for their ids.
    packages = packages + ["com.facebook", "butterknife"]
    extra = [p for p in dict.fromkeys(packages) if p != "com.cynerix.app"]
    cmd += ["--extra-packages", ":".join(extra), "-J", out_r, "-F", os.path.join(target, "resources.ap_")]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)


HIDDEN = {"android/content/Context.class": ("getUserId", "()I"),
          "android/content/ContextWrapper.class": ("getUserId", "()I")}


def strip_method(data, name, desc):
    """Returns the class file without the method name+desc."""
    import struct
    pos, pool, i = 10, {}, 1
    count = struct.unpack(">H", data[8:10])[0]
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            pool[i] = data[pos + 3:pos + 3 + n].decode("utf-8", "replace")
            pos += 3 + n
        elif tag in (3, 4, 9, 10, 11, 12, 17, 18):
            pos += 5
        elif tag in (5, 6):
            pos, i = pos + 9, i + 1
        elif tag in (7, 8, 16, 19, 20):
            pos += 3
        elif tag == 15:
            pos += 4
        else:
            raise ValueError("constant pool tag %d" % tag)
        i += 1
    pos += 6
    interfaces = struct.unpack(">H", data[pos:pos + 2])[0]
    pos += 2 + 2 * interfaces

    def member_end(p):
        attrs = struct.unpack(">H", data[p + 6:p + 8])[0]
        p += 8
        for _ in range(attrs):
            p += 6 + struct.unpack(">I", data[p + 2:p + 6])[0]
        return p
    fields = struct.unpack(">H", data[pos:pos + 2])[0]
    pos += 2
    for _ in range(fields):
        pos = member_end(pos)
    methods_at = pos
    methods = struct.unpack(">H", data[pos:pos + 2])[0]
    pos += 2
    kept = []
    for _ in range(methods):
        end = member_end(pos)
        n, d = struct.unpack(">HH", data[pos + 2:pos + 6])
        if not (pool.get(n) == name and pool.get(d) == desc):
            kept.append(data[pos:end])
        pos = end
    return data[:methods_at] + struct.pack(">H", len(kept)) + b"".join(kept) + data[pos:]


def android_all():
    m2 = os.environ.get("M2_REPO") or os.path.join(os.path.expanduser("~"), ".m2", "repository")
    pom = open(os.path.join(base, "pom.xml"), encoding="utf-8").read()
    version = re.search(r"<artifactId>android-all</artifactId>\s*<version>([^<]+)</version>", pom).group(1)
    return os.path.join(m2, "org", "robolectric", "android-all", version, f"android-all-{version}.jar")


def public_api(add):
    for entry, (name, desc) in HIDDEN.items():
        out = os.path.join(target, "classes", entry)
        if add:
            with zipfile.ZipFile(android_all()) as z:
                data = strip_method(z.read(entry), name, desc)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            open(out, "wb").write(data)
        elif os.path.exists(out):
            os.remove(out)


VIEW_PACKAGES = {"View", "ViewStub", "SurfaceView", "TextureView", "ViewGroup"}
NS = "{http://schemas.android.com/apk/res/android}"


def camel(name, upper=False):
    parts = [p for p in re.split(r"[_.]", name) if p]
    out = "".join(p[:1].upper() + p[1:] for p in parts)
    return out if upper else out[:1].lower() + out[1:]


def view_type(el):
    tag = el.get("class") if el.tag == "view" else el.tag
    if "." in tag:
        return tag
    if tag in VIEW_PACKAGES:
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def view_bindings():
    import xml.etree.ElementTree as ET
    out = os.path.join(target, "generated-sources", "r", "com", "cynerix", "app", "databinding")
    os.makedirs(out, exist_ok=True)
    layout_dir = os.path.join(base, "src", "main", "res", "layout")
    for f in sorted(os.listdir(layout_dir)) if os.path.isdir(layout_dir) else []:
        if not f.endswith(".xml"):
            continue
        try:
            root = ET.parse(os.path.join(layout_dir, f)).getroot()
        except ET.ParseError:
            continue
        if root.tag == "layout":
            root = next((c for c in root if c.tag != "data"), None)
            if root is None:
                continue
        merge = root.tag == "merge"
        root_type = "android.view.View" if merge else view_type(root)
        fields = {}
        for el in root.iter():
            vid = el.get(NS + "id", "")
            if not vid.startswith(("@+id/", "@id/")) or el.tag in ("fragment", "requestFocus"):
                continue
            name = vid.split("/", 1)[1]
            if el.tag == "include":
                typ = camel(el.get("layout", "").split("/")[-1], True) + "Binding"
                fields.setdefault(camel(name), (typ, name, True))
            elif el is root:
                fields.setdefault(camel(name), (root_type, name, False))
            else:
                fields.setdefault(camel(name), (view_type(el), name, False))
        cls = camel(f[:-4], True) + "Binding"
        decl = "".join(f"    public final {t} {n};\n" for n, (t, _, _) in fields.items())
        params = ", ".join([f"{root_type} rootView"] + [f"{t} {n}" for n, (t, _, _) in fields.items()])
        assign = "".join(f"        this.{n} = {n};\n" for n in fields)
        finds = "".join(
            (f"        {t} {n} = {t}.bind(rootView.findViewById(com.cynerix.app.R.id.{i}));\n" if inc else
             f"        {t} {n} = ({t}) rootView.findViewById(com.cynerix.app.R.id.{i});\n")
            for n, (t, i, inc) in fields.items())
        args = ", ".join([f"({root_type}) rootView"] + list(fields))
        inflate = (f"""    public static {cls} inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {{
        inflater.inflate(com.cynerix.app.R.layout.{f[:-4]}, parent);
        return bind(parent);
    }}
""" if merge else f"""    public static {cls} inflate(android.view.LayoutInflater inflater) {{
        return inflate(inflater, null, false);
    }}

    public static {cls} inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {{
        android.view.View root = inflater.inflate(com.cynerix.app.R.layout.{f[:-4]}, parent, false);
        if (attachToParent) {{
            parent.addView(root);
        }}
        return bind(root);
    }}
""")
        src = f"""// Generated by build/prepare.py from res/layout/{f}.
package com.cynerix.app.databinding;

public final class {cls} implements androidx.viewbinding.ViewBinding {{
    private final {root_type} rootView;
{decl}
    private {cls}({params}) {{
        this.rootView = rootView;
{assign}    }}

    @Override
    public {root_type} getRoot() {{
        return rootView;
    }}

{inflate}
    public static {cls} bind(android.view.View rootView) {{
{finds}        return new {cls}({args});
    }}
}}
"""
        path = os.path.join(out, cls + ".java")
        if not os.path.exists(path) or open(path).read() != src:
            open(path, "w").write(src)


def native_standins():
    srcdir = os.path.join(base, "stubs", "android", "native")
    homes = [os.environ.get("JAVA_HOME", ""), os.path.dirname(os.path.dirname(os.path.realpath(shutil.which("javac") or "/")))]
    inc = next((os.path.join(h, "include") for h in homes if os.path.isfile(os.path.join(h, "include", "jni.h"))), "")
    out = os.path.join(target, "classes", "native")
    os.makedirs(out, exist_ok=True)
    for f in sorted(os.listdir(srcdir)):
        if f.endswith(".c"):
            subprocess.run(["gcc", "-shared", "-fPIC", "-O2", "-I" + inc, "-I" + os.path.join(inc, "linux"),
                            "-o", os.path.join(out, "lib" + f[:-2] + ".so"), os.path.join(srcdir, f)], check=True)


if "--after-compile" in sys.argv:
    public_api(False)
    sys.exit(0)
mirror()
res = unpack_aars()
public_api(True)
aapt(*res)
view_bindings()
native_standins()
