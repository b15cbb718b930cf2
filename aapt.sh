#!/usr/bin/env bash
# Run by Maven: unpacks the AARs it copied (classes to the class path, the test ones that
# Robolectric brings to the test class path, res/ to aapt), has aapt write R and the resource apk,
# and points Robolectric at them.
set -e
t=target
pkg=com.brinedor.solitaireplugin
rm -rf $t/aar/x
mkdir -p $t/aar/x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
extra=
for a in $t/aar/*.aar; do
    d=$t/aar/x/$(basename "$a" .aar)
    out=$t/classes
    case $a in */androidx.test.*) out=$t/test-classes;; esac
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && extra+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --custom-package $pkg --extra-packages "${extra#:}" -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" $pkg \
    > $t/test-classes/com/android/tools/test_config.properties
