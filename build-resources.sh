#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/, puts their classes on the class path (test-scope
# ones on the test class path) and compiles the app's resources with aapt into R classes and a
# resource APK, which Robolectric finds through com/android/tools/test_config.properties.
set -euo pipefail
t="$PWD/target"
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for f in "$t"/aars/*.aar; do
    name=$(basename "$f" .aar)
    d="$t/aar/$name"
    unzip -qo "$f" -d "$d"
    dest="$t/classes"
    [ -e "$t/aars-main/$name.aar" ] || dest="$t/test-classes"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*'
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -S src/main/res "${res[@]}"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.peldenor.americandadquiz
PROPS
