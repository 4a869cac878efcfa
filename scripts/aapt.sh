#!/bin/sh
# Unpacks the AAR dependencies (classes onto the class path, res for aapt) and runs aapt:
# R for cn.laibiji.hz and each library package, and the resource apk Robolectric loads.
set -e
T=target
RES=""
PKGS=""
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
for aar in "$T"/aar/*/*.aar; do
    [ -f "$aar" ] || continue
    scope=$(basename "$(dirname "$aar")")
    x="$T/aar-x/$(basename "$aar" .aar)"
    rm -rf "$x" && mkdir -p "$x" && unzip -qo "$aar" -d "$x"
    dest="$T/classes"
    [ "$scope" = test ] && dest="$T/test-classes"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    [ "$scope" = test ] && continue
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then RES="$RES -S $x/res"; fi
    if [ -s "$x/R.txt" ]; then
        PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)"
    fi
done
PKGS=$(echo $PKGS | tr ' ' '\n' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$PKGS" -F "$T/resources.ap_"
