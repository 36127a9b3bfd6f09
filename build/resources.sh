#!/usr/bin/env bash
# Unpacks each AAR's classes into target/classes, makes R (the app's and each AAR's) with aapt,
# and writes the test_config.properties through which Robolectric finds the resources.
# A third argument, the stand-in CMS server's port, takes the place of the one in cms_settings.xml.
set -euo pipefail
base=$1
target=$2
port=${3:-}
aars=$target/aar
out=$target/aar-unpacked
mkdir -p "$out" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
port_res=()
if [ -n "$port" ]; then
  mkdir -p "$target/res-cms/values"
  sed "s/:18765\//:$port\//" "$base/src/main/res/values/cms_settings.xml" > "$target/res-cms/values/cms_settings.xml"
  port_res=(-S "$target/res-cms")
fi
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    # exit 11: a jar that holds only META-INF (support-v4 is such an umbrella)
    unzip -qq -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$base/src/main/res"
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M "$base/src/main/AndroidManifest.xml" \
  "${port_res[@]}" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS
