#!/bin/sh
# Makes the AARs copied by maven-dependency-plugin (target/aars/<scope>/*.aar) usable without Gradle:
#  - classes.jar (+ libs/*.jar) -> target/classes (target/test-classes for test-scope AARs)
#  - res/ of the app and the AARs -> aapt -> R.java for the app and every AAR package + resources.ap_
#  - com/android/tools/test_config.properties so that Robolectric loads that .ap_
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res="-S src/main/res" pkgs=""
for aar in "$T"/aars/*/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -q "$aar" -d "$d"
  case $d in "$T"/aars/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then  # library code uses an R class of its own package
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=obbenex.stravaanalytics
PROPS
