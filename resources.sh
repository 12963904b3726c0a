#!/usr/bin/env bash
# Run by Maven (generate-sources) after copy-dependencies has put the AARs in target/aar.
# Unpacks each AAR, puts its classes on the class path (target/classes, or target/test-classes
# for the test AARs), compiles src/main/res with the AARs' res into target/resources.ap_ with
# Debian's aapt, writes R.java for the app and the libraries that read their own R, and tells
# Robolectric where the compiled resources and the manifest are.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=()
# The glob sorts androidx.* before com.android.support.*, so support's classes win over
# androidx.core's copies in android.support.
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    case $(basename "$dir") in
        androidx.test*) classes=$target/test-classes ;;
        *) classes=$target/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
    # support-compat's attrs clash with androidx.core's, which has the same ones.
    case $(basename "$dir") in
        com.android.support.support-compat-*) ;;
        *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;;
    esac
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:androidx.core:androidx.media:com.google.android.exoplayer2.ui \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.nornelin.roaltv
PROPS
