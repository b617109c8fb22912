#!/bin/bash
# Unzips each AAR in $1/aars: its classes.jar and libs/*.jar into $1/classes,
# its res/ and AndroidManifest.xml into $1/aar/NAME (read by library/android-gen.sh).
set -e
target="$1"
mkdir -p "$target/classes" "$target/aar"
for f in "$target"/aars/*.aar; do
  name=$(basename "$f" .aar)
  out="$target/aar/$name"
  if [ ! -f "$out/.done" ] || [ "$f" -nt "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"
    unzip -qo "$f" -d "$out"
    touch "$out/.done"
  fi
  for j in "$out/classes.jar" "$out"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
  done
done
exit 0
