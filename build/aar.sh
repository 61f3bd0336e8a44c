#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go on the class path (the
# test-only ones to target/test-classes), their res/ goes to Debian's aapt with the app's own.
# aapt makes R for the app and each library package that uses its own R, and the resources
# package that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
framework=$1
top=$(cd "$(dirname "$0")/.." && pwd)
target=$top/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case $name in
        monitor|espresso-idling-resource) out=$target/test-classes ;;
        *) out=$target/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.design:android.support.transition:android.support.v7.recyclerview:com.liulishuo.filedownloader \
    -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.cymelio.screenapp
PROPS
