#!/bin/bash
# Unpacks the AAR libraries that Maven copied, links the app's and the libraries' resources with
# Debian's aapt into R classes and a resource package, merges the assets and writes the
# configuration that Robolectric reads to load them.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aar="$target/aar"
gen="$target/generated-sources/r"
assets="$target/merged-assets"
rm -rf "$aar/unpacked" "$gen" "$assets"
mkdir -p "$aar/unpacked" "$gen" "$assets" "$target/classes/com/android/tools" "$target/test-classes"
cp -r "$base/src/main/assets/." "$assets/"

res_args=(-S "$base/src/main/res")
packages=()
for scope in main test; do
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    for file in "$aar/$scope"/*.aar; do
        [ -e "$file" ] || continue
        dir="$aar/unpacked/$(basename "$file" .aar)"
        unzip -q -o "$file" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
        [ "$scope" = test ] && continue
        [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -A "$assets" -F "$target/resources.ap_"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$assets
android_custom_package=com.zaldatec.whatsflash
PROPS
