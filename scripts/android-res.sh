#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# <target>/aar (their classes go to <target>/classes, androidx.test's to <target>/test-classes; uCrop and Picasso
# are jetified first), makes R and the resource apk with aapt, writes Robolectric's test_config.properties, and
# compiles the native stand-in.
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/native"
res_args=()
packages=com.ironsource.sdk.mediation
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        case "$name" in
            # built on the support library: rewritten to AndroidX, as a Gradle build's Jetifier does
            ucrop-*|picasso-2*)
                java -cp "$target/jetifier/*" "$root/scripts/Jetify.java" "$aar" "$target/jetified.aar"
                mv "$target/jetified.aar" "$aar" ;;
        esac
        unzip -q -o "$aar" -d "$dir"
    fi
    out="$target/classes"
    case "$name" in monitor-*) out="$target/test-classes" ;; esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages:$package"
    fi
done
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "$packages" \
    -J "$target/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
    "${res_args[@]}" -A "$root/src/main/assets" -I "$framework" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=sweet.snap.art.filters.snapchat
PROPS
gcc -shared -fPIC -o "$target/native/libNativeImageProcessor.so" "$root/stubs/native/NativeImageProcessor.c"
