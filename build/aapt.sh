#!/usr/bin/env bash
# Runs in the build directory, before compiling: unpacks the AARs that Maven copied into aar/ and
# aar-test/, puts their classes on the class paths, and makes R and the resource apk with aapt.
# Arguments: the project folder, the framework-res.apk to link against.
set -euo pipefail
project=$1 framework=$2
rm -rf aarx && mkdir -p aarx classes test-classes generated-sources/r
for a in aar/*.aar aar-test/*.aar; do
    name=$(basename "$a" .aar)
    [ -d "aarx/$name" ] && continue
    unzip -qo "$a" -d "aarx/$name"
    # Test-only AARs go to the test classes; the others to the main classes.
    out=classes; [ "${a%%/*}" = aar-test ] && [ ! -e "aar/$name.aar" ] && out=test-classes
    for jar in "aarx/$name/classes.jar" aarx/"$name"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
    done
done
# aapt v1 reads neither aapt2's <id name="x"/> shorthand nor the API 31 attribute android:lStar.
find aarx -path '*/res/values*/*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' \
    -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' {} +
res=(-S "$project/src/main/res")
for d in aarx/*/res; do res+=(-S "$d"); done
aapt package -f -m --auto-add-overlay -M "$project/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$project/src/main/assets" -I "$framework" \
    --extra-packages androidx.activity:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.startup \
    -J generated-sources/r -F resources.ap_
