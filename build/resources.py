#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).

Unpacks every AAR that copy-dependencies left in target/aars: its classes.jar and libs/*.jar go
into target/classes, its res/ into target/aar-res/<name> with the rewrites aapt v1 needs. Then
Debian's aapt v1 links the app's resources with the libraries' against the framework, writes the
app's R.java, an R.java per library package from that library's R.txt with the app's ids, and the
test_config.properties that tells Robolectric where the resources, manifest and assets are.
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'org.zensarix.sambhota'

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
target = os.path.join(base, 'target')
aars, classes = os.path.join(target, 'aars'), os.path.join(target, 'classes')
res_root, gen = os.path.join(target, 'aar-res'), os.path.join(target, 'generated-sources', 'r')
symbols = os.path.join(target, 'symbols')
for d in (res_root, gen, symbols):
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)
os.makedirs(classes, exist_ok=True)


def rewrite(path, values):
    with open(path, encoding='utf-8') as f:
        text = f.read()
    if values:
        text = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
        text = re.sub(r'<id name=("[^"]*")>', r'<item type="id" name=\1>', text).replace('</id>', '</item>')
        text = re.sub(r'(<attr[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"', r'\1', text)
        text = re.sub(r'(<attr[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]*")', r'\1\2', text)
    else:
        text = text.replace('"@id/', '"@+id/')
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


libraries = []  # (package, R.txt text)
library_res = []
for name in sorted(os.listdir(aars)):
    if not name.endswith('.aar'):
        continue
    with zipfile.ZipFile(os.path.join(aars, name)) as aar:
        names = aar.namelist()
        for jar in [n for n in names if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]:
            with zipfile.ZipFile(aar.open(jar)) as inner:
                inner.extractall(classes)
        package = re.search(r'package="([^"]+)"', aar.read('AndroidManifest.xml').decode()).group(1)
        if 'R.txt' in names:
            libraries.append((package, aar.read('R.txt').decode()))
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if res:
            out = os.path.join(res_root, name[:-4])
            for n in res:
                aar.extract(n, out)
                if n.endswith('.xml'):
                    rewrite(os.path.join(out, n), n.split('/')[1].startswith('values'))
            library_res.append(os.path.join(out, 'res'))

command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-I', FRAMEWORK,
           '-A', os.path.join(base, 'src/main/assets'), '-S', os.path.join(base, 'src/main/res')]
for d in library_res:
    command += ['-S', d]
command += ['-J', gen, '--output-text-symbols', symbols, '-F', os.path.join(target, 'resources.ap_')]
subprocess.run(command, check=True)

# The app's ids by (type, name), from aapt's R.txt.
app = {}
with open(os.path.join(symbols, 'R.txt'), encoding='utf-8') as f:
    for line in f:
        kind, rtype, rname, value = line.rstrip('\n').split(' ', 3)
        app[(rtype, rname)] = (kind, value)

for package, text in libraries:
    if package == PACKAGE:
        continue
    groups = {}
    for line in text.splitlines():
        parts = line.split(' ', 3)
        if len(parts) < 4 or (parts[1], parts[2]) not in app:
            continue
        kind, value = app[(parts[1], parts[2])]
        groups.setdefault(parts[1], []).append(
            f'    public static {kind} {parts[2]} = {value.replace("{", "new int[]{") if kind == "int[]" else value};')
    folder = os.path.join(gen, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    body = ''.join(f'  public static final class {t} {{\n' + '\n'.join(v) + '\n  }\n' for t, v in groups.items())
    with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
        f.write(f'package {package};\n\npublic final class R {{\n{body}}}\n')

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as f:
    f.write(f'android_resource_apk={target}/resources.ap_\n'
            f'android_merged_manifest={base}/src/main/AndroidManifest.xml\n'
            f'android_merged_assets={base}/src/main/assets\n'
            f'android_custom_package={PACKAGE}\n')
