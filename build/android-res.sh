#!/bin/sh
# Unpacks the AAR dependencies (their classes into the build's classes, their res/ for aapt) and
# compiles the app's resources with Debian's aapt: R.java for the app and each library package.
# androidx.fragment's R is the first commit's own src/main/java/androidx/fragment/R.java.
# $1: the build directory (target by default).
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/classes $T/generated-sources/aapt
pkgs=""
resdirs=""
for f in $T/aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d"; unzip -o -q "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -o -q "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ "$p" = androidx.fragment ] || pkgs="$pkgs${pkgs:+:}$p"
  # aapt1 knows ids declared as <item type="id">, not the newer <id> tag
  [ -d "$d/res" ] && sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' $d/res/values/*.xml 2>/dev/null || true
  [ -d "$d/res" ] && resdirs="$resdirs -S $d/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $resdirs \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/aapt -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
for f in $T/test-aar/*.aar; do unzip -o -q -p "$f" classes.jar > $T/test-aar/c.jar && unzip -o -q $T/test-aar/c.jar -d $T/test-classes; done
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$(realpath $T/resources.ap_)" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
