#!/bin/sh
# Unzips the AARs into the class folders and runs aapt, which writes R.java for the app and
# for each library package, and the resource APK that Robolectric reads.
set -e
cd "$(dirname "$0")"; B=$PWD; T=$B/target; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f $FW ] || {
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null; }
RES=; PKGS=
for f in $T/aar/main/*.aar $T/aar/test/*.aar; do
  [ -f $f ] || continue; d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  case $f in */test/*) out=$T/test-classes ;; *) out=$T/classes
    [ -d $d/res ] && RES="$RES -S $d/res"
    [ -s $d/R.txt ] && PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)" ;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -I $FW -M src/main/AndroidManifest.xml -S src/main/res $RES \
  $([ -d src/main/assets ] && echo -A src/main/assets) -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages $(echo $PKGS | tr ' ' '\n' | sort -u | paste -sd: -)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $B/src/main/AndroidManifest.xml $T/resources.ap_ com.xym.beauty.camera > $T/test-classes/com/android/tools/test_config.properties
