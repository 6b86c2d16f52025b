#!/usr/bin/env bash
# Builds the AMR codec's JNI library (src/main/jni, over Debian's libopencore-amrnb) into <target>/native.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" "$base/src/main/jni/amr_codec.c" \
  -o "$target/native/libamr-codec.so" -lopencore-amrnb
