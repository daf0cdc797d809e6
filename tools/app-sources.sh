#!/usr/bin/env bash
# Copies src/main/java into <build-dir>/app-src, leaving out the files named in pending.txt (first-commit sources
# that don't compile yet; one path a line, '#' starts a comment). The build compiles app-src, not src/main/java.
# Usage: app-sources.sh <basedir> <build-dir>
set -euo pipefail
BASE=$1; OUT=$2/app-src
rm -rf "$OUT"; mkdir -p "$OUT"
cp -rp "$BASE/src/main/java/." "$OUT/"
[ -f "$BASE/pending.txt" ] || exit 0
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/pending.txt" | while read -r f; do
  [ -n "$f" ] || continue
  [ -f "$BASE/$f" ] || { echo "pending.txt names a missing file: $f" >&2; exit 1; }
  rm -f "$OUT/${f#src/main/java/}"
done
