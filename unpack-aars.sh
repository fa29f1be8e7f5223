#!/usr/bin/env bash
# Maven cannot put an .aar on a class path: unpack each AAR's classes into target/classes (the
# test-only ones into target/test-classes), then let aapt make R for the app and every library
# package, and the resource package Robolectric reads (target/app.ap_).
set -euo pipefail
T=target
main=$(tr ':' '\n' < $T/main-aars.txt)
rm -rf $T/aars; mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r
res=(); pkgs=()
for aar in $main; do
    d=$T/aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
for aar in $(tr ':' '\n' < $T/test-aars.txt | grep -vxF "$main"); do
    unzip -p "$aar" classes.jar > $T/aars/test.jar
    unzip -qo $T/aars/test.jar -d $T/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/app.ap_
