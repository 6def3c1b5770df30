#!/usr/bin/env bash
# Part of the Maven build (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aar, puts their classes in target/classes,
# makes R for the app and for each library with aapt, and writes the test_config.properties
# through which Robolectric finds the app's resources.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar-unpacked
gen=target/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" target/classes target/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for aar in target/aar/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        # aapt 1 knows no <id name="x"/> tag
        { grep -rl "<id name=" "$dir/res" || true; } | xargs -r sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g'
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=apps.orangebd.orangebdedirectory
PROPS
