#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aars by maven-dependency-plugin) onto the
# class path, and runs aapt over the app's and the libraries' resources: R sources for the app,
# the libraries and the packages the code imports R from, plus the resource table Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$GEN"
res_args=(-S src/main/res)
pkgs=com.minetia.core:com.minetia.commonuilib:com.facebook
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
    touch "$dir"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J "$GEN" -F "$T/resources.ap_" --extra-packages "$pkgs"
# The first commit holds its own Manifest class and com.alipay.wapper.R.
rm -f "$GEN/com/minetia/tasklabels/Manifest.java" "$GEN/com/alipay/wapper/R.java"
top=$(pwd)
case $T in /*) ;; *) T=$top/$T ;; esac
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$top/src/main/assets
android_custom_package=com.minetia.tasklabels
PROPS
