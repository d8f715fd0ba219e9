#!/bin/bash
# Build step run by Maven (generate-sources): puts each unpacked AAR's classes on the class path,
# makes R.java and target/resources.ap_ from src/main/res with Debian's aapt, and tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/aar $T/classes $T/test-libs $T/generated-sources/r $T/test-classes/com/android/tools
RES=(-S src/main/res)
PKGS=()
ASSETS=()
for f in $T/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  d=$T/aar/$name/
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  # test-only AARs go on the test class path alone
  case $name in monitor|espresso-idling-resource) out=$T/test-libs ;; *) out=$T/classes ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && [ ! -f "$d.extracted" ] && unzip -qo "$j" -d $out
  done
  touch "$d.extracted"
  [ $out = $T/test-libs ] && continue
  [ -d "$d"assets ] && ASSETS+=(-A "$d"assets)
  # support-compat's attrs clash with androidx core's: its classes only
  [ $name = support-compat ] && continue
  [ -d "$d"res ] && RES+=(-S "$d"res)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
extra=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  --auto-add-overlay --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_custom_package=com.telrilor.telrilor
P
