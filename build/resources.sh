#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR dependencies that dependency:build-classpath
# listed, compiles src/main/res with them through Debian's aapt into R.java and a resources apk,
# and writes the config through which Robolectric finds that apk and the manifest.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
AARS=$T/aars
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/generated-sources/r"
mkdir -p "$AARS" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# Each AAR once: its classes go to the main output, or to the test output for test-only AARs.
unpack() {
    for aar in $(tr ':' ' ' < "$1"); do
        dir=$AARS/$(basename "$aar" .aar)
        [ -d "$dir" ] && continue
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        # aapt v1 reads neither android: attrs with a format in a declare-styleable, nor <id>.
        [ -d "$dir/res" ] || continue
        find "$dir/res" -path '*/values*' -name '*.xml' | xargs -r perl -pi -e '
            s{<attr\b([^>]*name="android:[^>]*)>}{my $a = $1; $a =~ s/\s+format="[^"]*"//; "<attr$a>"}ge;
            s{<id name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;'
        # Ids that the library names only in R.txt are declared for aapt.
        if [ -f "$dir/R.txt" ] && [ -d "$dir/res/values" ]; then
            { grep -rhoE '@\+id/\w+|type="id" name="\w+' "$dir/res" || true; } | sed -E 's#.*[/"]##' | sort -u > "$dir/ids.have"
            awk '$2 == "id" {print $3}' "$dir/R.txt" | sort -u | comm -23 - "$dir/ids.have" |
                awk 'BEGIN {print "<resources>"} {print "<item type=\"id\" name=\"" $1 "\"/>"} END {print "</resources>"}' \
                > "$dir/res/values/r-txt-ids.xml"
        fi
    done
}
unpack "$T/aar-main.txt" "$T/classes"
unpack "$T/aar-test.txt" "$T/test-classes"

resources=(-S src/main/res)
packages=com.brareto.md.scoreview
for dir in "$AARS"/*/; do
    [ -d "$dir/res" ] && resources+=(-S "$dir/res")
    [ -f "$dir/AndroidManifest.xml" ] &&
        packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resources[@]}" \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$packages" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.brareto.keos.mytarget
EOF
