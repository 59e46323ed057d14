#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs and jars that Maven copied to target/aar onto the
# class path (target/classes), links the manifest, resources and assets with Debian's aapt into
# target/app.ap_ with R for the app and for each library, and tells Robolectric where the .ap_ is.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/r
mkdir -p $t/aar-x $t/r $t/classes $t/test-classes/com/android/tools
res=() pkgs=com.hjq.base
for a in $t/aar/*; do
  case $a in *.jar) unzip -qo "$a" -d $t/classes; continue ;; esac
  d=$t/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  if [ -d "$d/res" ]; then
    # this aapt reads ids only in the older <item type="id"/> form
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay --debug-mode -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res \
  "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/r -F $t/app.ap_ --extra-packages "$pkgs"
javac -nowarn -encoding UTF-8 -d $t/classes $(find $t/r -name R.java)
echo "android_resource_apk=$PWD/$t/app.ap_" > $t/test-classes/com/android/tools/test_config.properties
