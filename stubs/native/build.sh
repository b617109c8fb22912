#!/bin/sh
# Builds the native stand-ins (see the top comment of each .c file) for this machine into
# OUTDIR, under the names the Java code loads. Needs gcc and libjpeg (Debian libjpeg-dev).
set -eu

out=${1:?usage: build.sh OUTDIR}
src=$(cd "$(dirname "$0")" && pwd)
if [ -z "${JAVA_HOME:-}" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"

# build LIB SOURCES... [-- LIBS...]: compiles when LIB is missing or older than a source.
build() {
    lib=$out/$1
    shift
    files=
    while [ $# -gt 0 ] && [ "$1" != -- ]; do
        files="$files $src/$1"
        shift
    done
    [ $# -gt 0 ] && shift
    stale=
    for f in $files "$src/frame.h" "$src/build.sh"; do
        [ "$lib" -nt "$f" ] || stale=1
    done
    [ -n "$stale" ] || return 0
    # shellcheck disable=SC2086
    gcc -std=c11 -shared -fPIC -O2 -Wall -Wextra -fvisibility=hidden -Wl,--no-undefined \
        -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$lib.tmp" $files "$@" -lpthread
    mv "$lib.tmp" "$lib"
}

build libyoyouvccap.so uvccap.c frame.c -- -ljpeg
build libliteenginecommon.so liteengine.c frame.c -- -ljpeg
build libyoyomaprule.so maprule.c
build libyoyoactivate.so activate.c
for name in libc++_shared.so libMNN.so libandroid_mnn.so libmaprule.so; do
    build "$name" placeholder.c
done
