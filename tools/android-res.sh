#!/usr/bin/env bash
# Build step: unpacks the AARs that Maven copied, puts their classes on the class path
# and makes the resource table and every R.java with Debian's aapt.
set -euo pipefail
out=$1
aars=$out/aar; x=$out/aar-x; gen=$out/generated-sources/r
rm -rf "$x" "$gen"; mkdir -p "$x" "$gen" "$out/classes"
res=(); pkgs=()
for a in "$aars"/*.aar; do
  d=$x/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$out/classes" -x 'META-INF/MANIFEST.MF'
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$gen" -F "$out/resources.ap_" --output-text-symbols "$out"
