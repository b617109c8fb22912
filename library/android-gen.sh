#!/bin/bash
# Generates what the Android build tools would: R classes (Debian's aapt, with every AAR's res/
# as an overlay and an R for each AAR package), the resource package Robolectric loads
# (target/resources.ap_), the merged assets folder, and the binder Java from src/main/aidl (aidl).
set -e
target="$1"
src=../src/main
deps=../android-deps/target/aar
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/merged-assets" "$target/generated-sources/r" "$target/generated-sources/aidl"
[ -d "$src/assets" ] && cp -r "$src/assets/." "$target/merged-assets/"

overlays=(); packages=()
for d in "$deps"/*/; do
  [ -d "$d/res" ] && overlays+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay \
  -M "$src/AndroidManifest.xml" -I "$framework" \
  -S "$src/res" "${overlays[@]}" \
  -A "$target/merged-assets" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"

if [ -d "$src/aidl" ]; then
  find "$src/aidl" -name '*.aidl' | while read -r f; do
    grep -q '^\s*parcelable ' "$f" && continue
    aidl --lang=java -I"$src/aidl" -o"$target/generated-sources/aidl" "$f"
  done
fi
