#!/usr/bin/env bash
# Prepares the Android side of the Maven build: unpacks the AARs that target/aar holds, rewrites the
# support-library ones to androidx, puts their classes on the class path (target/classes), and runs
# aapt over src/main/res and the AARs' res to make R.java, the binary resources and Robolectric's
# test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
jetify="swipy refresh-layout-kernel refresh-header-classics refresh-footer-classics refresh-drawable-paint ucrop"
mkdir -p "$t/aars" "$t/classes" "$t/aar-classes" "$t/test-aar-classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
stamp=$t/aars/.done
if [ -z "${R_OUT:-}" ] && { [ ! -f "$stamp" ] || [ -n "$(find "$t/aar" -newer "$stamp" -name '*.aar')" ]; }; then
  rm -rf "$t/aars" "$t/aar-classes"; mkdir -p "$t/aars" "$t/aar-classes"
  jcp=$(ls "$t"/jetifier/*.jar | tr '\n' ':')
  for a in "$t"/aar/*.aar; do
    n=$(basename "$a" .aar); d=$t/aars/$n
    src=$a
    for j in $jetify; do
      case $n in $j-*) java -cp "$jcp" "$base/build/Jetify.java" "$a" "$t/aars/$n.jetified.aar"; src=$t/aars/$n.jetified.aar;; esac
    done
    mkdir -p "$d"; unzip -q -o "$src" -d "$d"
    for c in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$c" ] && unzip -qq -o "$c" -d "$t/aar-classes" -x 'META-INF/*' 2>/dev/null || true
    done
  done
  for a in "$t"/test-aar/*.aar; do
    unzip -qq -o -p "$a" classes.jar > "$t/aars/test.jar"; unzip -qq -o "$t/aars/test.jar" -d "$t/test-aar-classes" -x 'META-INF/*' 2>/dev/null || true
  done
  touch "$stamp"
fi
[ -n "${R_OUT:-}" ] || cp -r "$t/aar-classes/." "$t/classes/"
res=(); pkgs=com.calnoren.common:com.almevio.library:com.calnoren.opencv
for d in "$t"/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
gen=${R_OUT:-$t/generated-sources/r}; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "${R_OUT:-$t}/resources.ap_" \
  --extra-packages "$pkgs"
[ -n "${R_OUT:-}" ] && exit 0
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.calnoren.saas
P
