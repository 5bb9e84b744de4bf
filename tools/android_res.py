"""Build step run by Maven (generate-sources), for a build without Gradle.

Unpacks every AAR that Maven copied to target/aar, puts its classes into target/classes, and
runs Debian's aapt once over the app's and the AARs' resources. aapt is the older tool, so
forms that only aapt2 reads are rewritten first: <id> tags, <macro> values and fractions written
as dimens; android:lStar, which framework 29 lacks, is dropped and its styleable index pointed at
the library's own lStar; folders for Android versions past 29 and the time picker layouts, which
need the left-out ConstraintLayout, are removed. It writes R.java for the app and for each library package, the resource APK,
and the config that tells Robolectric where the APK and the manifest are.
"""
import glob, os, re, shutil, subprocess, zipfile

T = "target"
FW = "/usr/share/android-framework-res/framework-res.apk"
os.makedirs(f"{T}/classes", exist_ok=True)
os.makedirs(f"{T}/generated-sources/r", exist_ok=True)
os.makedirs(f"{T}/test-classes/com/android/tools", exist_ok=True)
res, pkgs = ["-S", "src/main/res"], []
for aar in sorted(glob.glob(f"{T}/aar/*.aar")):
    d = aar[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(d)
    for jar in glob.glob(f"{d}/classes.jar") + glob.glob(f"{d}/libs/*.jar"):
        with zipfile.ZipFile(jar) as z:
            z.extractall(f"{T}/classes")
    for sub in glob.glob(f"{d}/res/*-v[0-9]*"):
        if int(re.search(r"-v(\d+)", sub).group(1)) > 29:
            shutil.rmtree(sub)
    files = glob.glob(f"{d}/res/**/*.xml", recursive=True)
    macros = {}
    for f in files:
        text = open(f, encoding="utf-8").read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value
    for f in files:
        text = open(f, encoding="utf-8").read()
        if "/layout" in f and "constraint" in text:
            os.remove(f)
            continue
        new = text.replace('"@id/', '"@+id/') if "/layout" in f else text
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                     r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        new = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", new)
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
        new = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], new)
        if new != text:
            open(f, "w", encoding="utf-8").write(new)
    if os.path.isdir(f"{d}/res"):
        res += ["-S", f"{d}/res"]
    m = re.search(r'package="([^"]+)"', open(f"{d}/AndroidManifest.xml", encoding="utf-8").read())
    if m:
        pkgs.append(m.group(1))
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
                *res, "-I", FW, "-J", f"{T}/generated-sources/r", "-F", f"{T}/resources.ap_",
                "--extra-packages", ":".join(pkgs)], check=True)
for r in glob.glob(f"{T}/generated-sources/r/**/R.java", recursive=True):
    text = open(r, encoding="utf-8").read()
    extra = "".join(f"public static final int {s}_android_lStar=styleable.{s}_lStar;\n"
                    for s in re.findall(r"int (\w+)_lStar\s*=", text))
    open(r, "w", encoding="utf-8").write(text.replace("public static final class styleable {",
                                                      "public static final class styleable {\n" + extra))
with open(f"{T}/test-classes/com/android/tools/test_config.properties", "w") as out:
    here = os.getcwd()
    out.write(f"android_merged_manifest={here}/src/main/AndroidManifest.xml\n"
              f"android_resource_apk={here}/{T}/resources.ap_\n"
              "android_custom_package=com.example.androidemptyproject\n")
