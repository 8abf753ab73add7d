#!/usr/bin/env bash
# Build step (called by the pom at generate-sources): unpacks each AAR, puts its classes on the class path,
# makes R for the app and its libraries and target/resources.ap_ with one aapt call, and writes the
# test_config.properties through which Robolectric finds the manifest and the resources.
set -euo pipefail
base=$1 framework=$2
target=$base/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
res_args=() packages=()
for file in "$target"/aar-files/*.aar; do
  dir=$target/aar/$(basename "$file" .aar)
  [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$file")
done
for aar in "$target"/aar/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  rm -rf "$target/classes/META-INF"
  if [ -d "$aar"res ] && [ -f "$aar"AndroidManifest.xml ]; then
    res_args+=(-S "${aar}res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" --auto-add-overlay --extra-packages "$extra" \
  -I "$framework" -F "$target/resources.ap_"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lormetor.feigeshangjia
PROPS
