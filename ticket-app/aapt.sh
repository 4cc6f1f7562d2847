#!/bin/sh
# Runs Debian's aapt over the app's resources and the AARs': R.java for the app, the SwissPass and tracking SDKs
# and each AAR package that has resources, and resources.ap_ for Robolectric. Debian's aapt is the
# old one: an AAR's <id name=".."/> becomes <item type="id" ../>, and a format given again on an
# android: attribute is dropped. The resources of preference need recyclerview and are left out
# (the code in use, PreferenceManager, reads none of them).
set -e
out=$1; aars=$2
args=""; pkgs="ch.sbb.swisspass:com.zalririx.sdk"
rm -rf "$out/aar-res"
for d in "$aars"/*/; do
  name=$(basename "$d")
  [ -d "$d/res" ] && case "${name%%-[0-9]*}" in preference) false;; esac || continue
  mkdir -p "$out/aar-res/$name" && cp -r "$d/res" "$out/aar-res/$name/"
  find "$out/aar-res/$name/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  args="$args -S $out/aar-res/$name/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  [ "$pkg" = com.scottyab.rootbeer ] || pkgs="$pkgs:$pkg"
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -J "$out/generated-sources/r" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res $args \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
