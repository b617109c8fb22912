#!/bin/bash
# Generates what the Android build tools would: R classes (Debian's aapt, with every AAR's res/
# as an overlay and an R for each AAR package), the resource package Robolectric loads
# (target/resources.ap_), the merged assets folder, and the binder Java from src/main/aidl (aidl).
# It also builds the native stand-ins (stubs/native) into target/native, the java.library.path of
# the tests, and puts the libraries that DownloadUtils.copySo2Private copies into the assets.
set -e
target="$1"
src=../src/main
deps=../android-deps/target/aar
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/merged-assets"
mkdir -p "$target/merged-assets" "$target/generated-sources/r" "$target/generated-sources/aidl"
[ -d "$src/assets" ] && cp -r "$src/assets/." "$target/merged-assets/"
bash ../stubs/native/build.sh "$target/native"
for so in "$target"/native/lib*.so; do
  case "$(basename "$so")" in
    libyoyouvccap.so|libyoyoactivate.so) ;;
    *) cp "$so" "$target/merged-assets/" ;;
  esac
done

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
