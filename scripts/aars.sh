#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (Maven puts no AAR on a class path): each
# classes.jar goes into target/classes (main) or target/test-classes (test), and each res/ folder
# goes to aapt, which makes R.java for the app and every library package that has resources, and
# the resource apk that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
# Usage: scripts/aars.sh FRAMEWORK_RES_APK, from the project's root.
set -euo pipefail
framework=$1
root=$PWD
res=(-S src/main/res)
packages=()
for scope in main test; do
    classes=target/classes
    [ "$scope" = test ] && classes=target/test-classes
    mkdir -p "$classes"
    for aar in target/aar/$scope/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "../$(basename "$aar")")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$classes" && jar xf "$root/$dir/classes.jar")
        fi
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
mkdir -p target/generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$extra" -I "$framework" -J target/generated-sources/r -F target/resources.ap_
