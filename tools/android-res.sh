#!/usr/bin/env bash
# The Android step of the Maven build (generate-sources), in place of the Android Gradle plugin:
#  1. unpacks every AAR of the class path: its classes into target/classes (test-only ones into
#     target/test-classes), its res/ for aapt;
#  2. rewrites the few aapt2-only constructs of library resources into what aapt v1 reads;
#  3. builds a stub "android" package with the public framework resources newer than Debian's
#     framework-res (API 29), under their API-35 ids read from android-all;
#  4. runs aapt v1 over the manifest, src/main/res, the library res and src/main/assets into
#     target/resources.ap_ and R.java, and writes an R for each library and module package;
#  5. writes the config through which Robolectric finds the manifest and the resources.
# Usage: android-res.sh <basedir> <target dir> <android-all jar>
set -euo pipefail
base=$1
target=$2
android_all=$3
app_pkg=com.elrelin.documentreader
# Packages of the project's own modules, whose code names an R of its own.
module_pkgs="com.lanbenix.adsmodule com.lanbenix.billing languagepicker app.billing app"
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar
gen=$target/generated-sources/r

cp_main=$(cat "$target/classpath-compile.txt")
cp_test=$(cat "$target/classpath-test.txt")
key=$(printf '%s\n%s\n' "$cp_main" "$cp_test" | md5sum | cut -d' ' -f1)

# 1 + 2 + 3: only when the class path changed.
if [ ! -f "$work/.done" ] || [ "$(cat "$work/.done")" != "$key" ]; then
  rm -rf "$work" "$target/classes" "$target/test-classes"
  mkdir -p "$work/x" "$target/classes" "$target/test-classes"
  : > "$work/packages.txt"
  : > "$work/resdirs.txt"
  unpack() { # aar, class output dir
    local d
    d=$work/x/$(basename "$1" .aar)
    mkdir -p "$d"
    unzip -q -o "$1" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$2"; fi
    if [ -d "$d/libs" ]; then
      for j in "$d"/libs/*.jar; do unzip -q -o "$j" -d "$2"; done
    fi
  }
  IFS=: read -ra main_entries <<< "$cp_main"
  for f in "${main_entries[@]}"; do
    case $f in
      *.aar)
        unpack "$f" "$target/classes"
        d=$work/x/$(basename "$f" .aar)
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$work/packages.txt"
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then echo "$d/res" >> "$work/resdirs.txt"; fi
        ;;
    esac
  done
  IFS=: read -ra test_entries <<< "$cp_test"
  for f in "${test_entries[@]}"; do
    case $f in
      *.aar) if [ ! -d "$work/x/$(basename "$f" .aar)" ]; then unpack "$f" "$target/test-classes"; fi ;;
    esac
  done

  # 2. aapt2-only syntax in library res.
  python3 - "$work/resdirs.txt" <<'PY'
import os, re, sys
dirs = [l.strip() for l in open(sys.argv[1]) if l.strip()]
files = [os.path.join(r, f) for d in dirs for r, _, fs in os.walk(d) for f in fs if f.endswith('.xml')]
macros = {}
for p in files:
    if os.path.basename(os.path.dirname(p)).startswith('values'):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(p, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2).strip()
for p in files:
    s = open(p, encoding='utf-8').read()
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', t)
    t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
    t = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', t)
    t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
    t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], t)
    if os.path.basename(os.path.dirname(p)).startswith('layout'):
        t = t.replace('"@id/', '"@+id/')
    if t != s:
        open(p, 'w', encoding='utf-8').write(t)
PY

  # 3. The stub android package: public API-35 names that framework-res (API 29) lacks.
  stub=$work/stub
  mkdir -p "$stub/res/values"
  aapt dump resources "$framework" 2>/dev/null \
    | sed -n 's/^ *spec resource 0x[0-9a-f]* android:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p' \
    | tr '.' '_' | sort -u > "$stub/have.txt"
  classes=$(unzip -Z1 "$android_all" 'android/R$*.class' | sed 's/\.class$//; s#/#.#g')
  : > "$stub/want.txt"
  for c in $classes; do
    type=${c#android.R\$}
    javap -constants -classpath "$android_all" "$c" \
      | sed -n 's/.* static final int \([A-Za-z0-9_]*\) = \(-\{0,1\}[0-9]*\);/\1 \2/p' \
      | while read -r name id; do echo "$type $name $id"; done >> "$stub/want.txt"
  done
  python3 - "$stub" <<'PY'
import sys
stub = sys.argv[1]
have = set(l.strip() for l in open(stub + '/have.txt'))
kinds = {
    'attr': '<attr name="{n}"/>',
    'color': '<color name="{n}">#ff000000</color>',
    'string': '<string name="{n}">{n}</string>',
    'id': '<item type="id" name="{n}"/>',
    'dimen': '<dimen name="{n}">0dp</dimen>',
    'bool': '<bool name="{n}">false</bool>',
    'integer': '<integer name="{n}">0</integer>',
    'array': '<array name="{n}"/>',
    'drawable': '<drawable name="{n}">#00000000</drawable>',
    'style': '<style name="{n}" parent=""/>',
}
out = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for line in open(stub + '/want.txt'):
    t, n, i = line.split()
    if t not in kinds or (t + ' ' + n) in have:
        continue
    name = n.replace('_', '.') if t == 'style' else n
    out.append('  ' + kinds[t].format(n=name))
    out.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, name, int(i) & 0xffffffff))
out.append('</resources>')
open(stub + '/res/values/stub.xml', 'w').write('\n'.join(out) + '\n')
PY
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n' > "$stub/AndroidManifest.xml"
  aapt package -f -x -M "$stub/AndroidManifest.xml" -S "$stub/res" -F "$stub/stub.apk" > "$stub/aapt.log" 2>&1 \
    || { cat "$stub/aapt.log"; exit 1; }
  echo "$key" > "$work/.done"
fi

# 4. aapt over the app and the libraries.
rm -rf "$gen"
mkdir -p "$gen"
res_args=()
if [ -d "$base/src/main/res" ]; then res_args+=(-S "$base/src/main/res"); fi
while read -r d; do res_args+=(-S "$d"); done < "$work/resdirs.txt"
asset_args=()
if [ -d "$base/src/main/assets" ]; then asset_args+=(-A "$base/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
  -I "$work/stub/stub.apk" -I "$framework" -J "$gen" -F "$target/resources.ap_" > "$target/aapt.log" 2>&1 \
  || { grep -v 'entry index beyond' "$target/aapt.log" | tail -40; exit 1; }
app_r=$gen/${app_pkg//.//}/R.java
sed -i 's/public static final class /public static class /' "$app_r"
inner=$(sed -n 's/^    public static class \([a-z_]*\) {/\1/p' "$app_r")
for p in $(sort -u "$work/packages.txt") $module_pkgs; do
  [ "$p" = "$app_pkg" ] && continue
  f=$gen/${p//.//}/R.java
  mkdir -p "$(dirname "$f")"
  {
    echo "package $p;"
    echo "public final class R {"
    for c in $inner; do echo "  public static final class $c extends $app_pkg.R.$c {}"; done
    echo "}"
  } > "$f"
done

# 5. Robolectric's view of the app.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
EOF
