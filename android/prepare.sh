#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; exec-maven-plugin runs this in generate-sources,
# after maven-dependency-plugin:build-classpath listed the resolved AARs.
#  1. unpack every AAR; put its classes.jar (and libs/*.jar) contents on the class path:
#     main-scope AARs into target/classes, test-only AARs (androidx.test:monitor, ...) into
#     target/test-classes;
#  2. run Debian's aapt (v1) once over src/main/res + every AAR's res: the app's R.java, its R.txt,
#     and the binary resources apk (resources.ap_) that Robolectric loads;
#  3. write each library package's R.java (the symbols of its R.txt, with the app's ids);
#  4. write com/android/tools/test_config.properties for Robolectric. Its "merged" manifest is the
#     app's own (less attributes newer than framework-res): these libraries declare no component
#     the tests need (a manifest taken from a built APK is merged already).
# Needs: bash, unzip, aapt, android-framework-res (apt-get install -y aapt android-framework-res unzip).
set -euo pipefail

: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
APP_RES=${APP_RES:-$BASEDIR/src/main/res}
APP_ASSETS=${APP_ASSETS:-$BASEDIR/src/main/assets}
HERE=$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)

A=$TARGET/android
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
GEN=$TARGET/generated-sources/r

command -v "$AAPT" >/dev/null 2>&1 || { echo "prepare.sh: '$AAPT' not found; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null 2>&1 || { echo "prepare.sh: unzip not found; run: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "prepare.sh: $FRAMEWORK_RES missing; run: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$A/aar" "$A/res" "$CLASSES" "$TEST_CLASSES"

# The sources compiled: every file of src/main/java but those the README lists between its
# out-of-build markers, and stubs/java, linked into one tree.
SRC=$TARGET/app-src
rm -rf "$SRC"; mkdir -p "$SRC"
sed -n '/<!-- out-of-build -->/,/<!-- \/out-of-build -->/p' "$BASEDIR/README.md" \
  | grep -oE 'src/main/java/[^ `]+' | sort -u > "$A/out-of-build.lst" || true
for root in src/main/java stubs/java; do
  [ -d "$BASEDIR/$root" ] || continue
  (cd "$BASEDIR/$root" && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's#^\./##' | sort |
  while read -r f; do
    grep -qxF "$root/$f" "$A/out-of-build.lst" && continue
    mkdir -p "$SRC/$(dirname "$f")"; ln -s "$BASEDIR/$root/$f" "$SRC/$f"
  done
done

# build-classpath writes one line without a final newline, entries joined by ':'.
split() { { tr ':' '\n' < "$1"; echo; } | sed '/^$/d'; }
split "$A/aars-main.txt" > "$A/main.lst"
split "$A/aars-all.txt"  > "$A/all.lst"
grep -vxFf "$A/main.lst" "$A/all.lst" > "$A/test.lst" || true

# ~/.m2/repository/androidx/core/core/1.6.0/core-1.6.0.aar -> $A/aar/core_core-1.6.0
name_of() {
  local v a g
  v=$(dirname "$1"); a=$(dirname "$v"); g=$(dirname "$a")
  echo "$(basename "$g")_$(basename "$1" .aar)"
}

unpack_aar() { # $1 = .aar file, $2 = where its classes go
  local d j
  d=$A/aar/$(name_of "$1")
  if [ ! -f "$d.unpacked" ] || [ "$1" -nt "$d.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$1" -d "$d"
    touch "$d.unpacked"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}

while read -r aar; do unpack_aar "$aar" "$CLASSES"; done < "$A/main.lst"
while read -r aar; do unpack_aar "$aar" "$TEST_CLASSES"; done < "$A/test.lst"

# Resource directories: the app's first (aapt: the first -S wins, the later ones are overlays),
# then the AARs in Maven's resolution order (a library comes before the libraries it depends on).
res_args=(-S "$APP_RES")
while read -r aar; do
  n=$(name_of "$aar"); d=$A/aar/$n; s=$A/res/$n
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # AAR res is written for aapt2; rewrite the two constructs aapt v1 rejects:
  #  <id name="x"/>                                   -> <item type="id" name="x"/>
  #  <attr format="dimension" name="android:x"/> (in a declare-styleable) -> <attr name="android:x"/>
  if [ ! -f "$s.done" ] || [ "$d.unpacked" -nt "$s.done" ]; then
    rm -rf "$s"; mkdir -p "$s"; cp -r "$d/res/." "$s/"
    find "$s" -path '*/values*/*.xml' -type f -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="\([^"]*\)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e '/<attr [^>]*name="android:/s# format="[^"]*"##' {} +
    touch "$s.done"
  fi
  res_args+=(-S "$s")
done < "$A/main.lst"

# aapt2 accepts references such as @id/x to ids that no file declares with @+id/x before (material's
# layouts have them); aapt v1 does not: declare every id any res file names, in a last overlay.
mkdir -p "$A/res/_ids/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "${res_args[$i]}" 2>/dev/null || true
  done | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$A/res/_ids/values/ids.xml"
res_args+=(-S "$A/res/_ids")

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

# The manifest aapt compiles and Robolectric reads: the app's, less attributes newer than the
# framework-res.apk (Debian 12: API 29) — aapt v1 fails on them ("No resource identifier found
# for attribute 'dataExtractionRules' in package 'android'"). aapt wants the name AndroidManifest.xml.
STRIP_ATTRS=${MANIFEST_STRIP_ATTRS:-dataExtractionRules|enableOnBackInvokedCallback|localeConfig|preserveLegacyExternalStorage|requestRawExternalStorageAccess|allowNativeHeapPointerTagging|gwpAsanMode|autoRevokePermissions|memtagMode|nativeHeapZeroInitialized|attributionTags}
sed -E "s/[[:space:]]android:($STRIP_ATTRS)=\"[^\"]*\"//g" "$MANIFEST" > "$A/AndroidManifest.xml"

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
"$AAPT" package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  -M "$A/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$GEN" \
  --custom-package "$APP_PACKAGE" \
  --output-text-symbols "$A" \
  -F "$A/resources.ap_"
{ set +x; } 2>/dev/null

# Library R classes. AGP gives each library package an R class with the symbols of its R.txt;
# do the same (aapt's --extra-packages would copy the app's whole R, ~2 MB of source, into each).
declare -A rtxt=()
while read -r aar; do
  d=$A/aar/$(name_of "$aar")
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] || continue
  if [ ! -f "$d/R.txt" ]; then rtxt[$p]="${rtxt[$p]:-} $A/R.txt"       # no R.txt: every symbol
  elif [ -s "$d/R.txt" ]; then rtxt[$p]="${rtxt[$p]:-} $d/R.txt"; fi   # empty R.txt: no R class
done < "$A/main.lst"
for p in "${!rtxt[@]}"; do
  mkdir -p "$GEN/${p//.//}"
  # shellcheck disable=SC2086
  awk -v pkg="$p" -f "$HERE/rjava.awk" "$A/R.txt" ${rtxt[$p]} > "$GEN/${p//.//}/R.java"
done

# RobolectricTestRunner reads this class path resource (DefaultManifestFactory).
mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$A/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PACKAGE
EOF

echo "prepare.sh: $(wc -l < "$A/main.lst") main AARs, $(wc -l < "$A/test.lst") test-only AARs, $(( ${#res_args[@]} / 2 )) res dirs, R classes for ${#rtxt[@]} library packages"
