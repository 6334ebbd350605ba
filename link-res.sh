#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes in target/classes and links
# all resources and assets with aapt into target/resources.ap_, writing R for the libraries.
set -e
cd target
cap=../node_modules/@capacitor/android/capacitor/src/main
res=(-S ../src/main/res -S $cap/res) pkgs=com.getcapacitor.android
for aar in aar/*.aar; do
  d=${aar%.aar}
  rm -rf $d && unzip -qo $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d classes; done
  if [ -d $d/res ]; then
    # aapt v1 reads no <id name="x"/>.
    sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' $d/res/values/values.xml 2>/dev/null || true
    res+=(-S $d/res) pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  fi
done
rm -rf assets r && mkdir -p assets r && cp -r ../src/main/assets/. $cap/assets/. assets/
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml "${res[@]}" \
  -I android-all-14-robolectric-10818077.jar --extra-packages $pkgs -J r -F resources.ap_ -A assets
# src/main/java holds the app's own R.
rm r/info/melsatia/luchshiykhod/R.java
