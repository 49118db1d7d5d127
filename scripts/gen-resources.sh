#!/usr/bin/env bash
# Builds R.java (final ids) and resources.ap_ from res/ and assets/ with aapt, and writes the
# file through which Robolectric finds them. Called by Maven in generate-sources.
set -eu
top=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$top/target}
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools" "$top/assets"
aapt package -f -m -J "$out/generated-sources/r" -M "$top/AndroidManifest.xml" -S "$top/res" -A "$top/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/AndroidManifest.xml
android_custom_package=com.belrerio.android.browser
PROPS
