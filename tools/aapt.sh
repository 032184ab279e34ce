#!/usr/bin/env bash
# Android resource step for a plain Maven build (no Gradle, no Android SDK).
# Input: AARs (and apklibs) copied by maven-dependency-plugin into target/aar-files/main (compile scope)
#        and target/aar-files/test (all scopes).
#  1. unzip every AAR into target/aar/<file-name>/
#  2. unzip classes.jar of main AARs into target/classes, of test-only AARs into target/test-classes
#  3. run Debian's aapt over src/main/res + res/ of the main AARs: R.java for the app package and
#     for every library package (--extra-packages) into target/generated-sources/r, and
#     target/resources.ap_ (resources.arsc + compiled XML + assets) for Robolectric.
# usage: tools/aapt.sh <project.basedir> <project.build.directory>
set -euo pipefail
BASE=$1
OUT=$2
AAR_DIR=$OUT/aar
GEN=$OUT/generated-sources/r
APK=$OUT/resources.ap_
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

extract() { # zip destdir [exclude-glob]
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -qo "$1" -d "$2" ${3:+-x "$3"} || [ $? -eq 11 ]   # 11: exclude pattern matched nothing
  else                                            # no unzip: use the JDK's jar tool
    local t; t=$(mktemp -d "$OUT/unzip.XXXXXX")
    (cd "$t" && jar xf "$1")
    [ -n "${3:-}" ] && rm -rf "$t/META-INF"
    cp -a "$t/." "$2/" && rm -rf "$t"
  fi
}

unpack() { # aar classes-dest
  local d=$AAR_DIR/$(basename "$1" .aar)
  if [ ! -f "$d/.stamp" ] || [ "$1" -nt "$d/.stamp" ]; then
    rm -rf "$d"
    extract "$1" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then extract "$j" "$2" 'META-INF/*'; fi
    done
    touch "$d/.stamp"
  fi
}

main_aars=()
for f in "$OUT"/aar-files/main/*.aar; do
  [ -e "$f" ] || continue
  unpack "$f" "$OUT/classes"
  main_aars+=("$AAR_DIR/$(basename "$f" .aar)")
done
for f in "$OUT"/aar-files/test/*.aar; do
  [ -e "$f" ] || continue
  if [ -e "$OUT/aar-files/main/$(basename "$f")" ]; then continue; fi   # already on the main class path
  unpack "$f" "$OUT/test-classes"
done

# PullToRefresh comes as an apklib (a zip of src/, res/, AndroidManifest.xml): its src compiles with the app
pkgs=()
res_args=(-S "$BASE/src/main/res")        # app first: left-most -S wins on conflicts
for f in "$OUT"/aar-files/main/*.apklib; do
  [ -e "$f" ] || continue
  if [ ! -f "$OUT/apklib/.stamp" ] || [ "$f" -nt "$OUT/apklib/.stamp" ]; then
    rm -rf "$OUT/apklib" && extract "$f" "$OUT/apklib" && touch "$OUT/apklib/.stamp"
  fi
  res_args+=(-S "$OUT/apklib/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$OUT/apklib/AndroidManifest.xml" | head -n1)")
done
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args+=(-A "$BASE/src/main/assets")
for d in "${main_aars[@]}"; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  # every library with a non-empty R.txt gets its own R class (its code references <libpkg>.R)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# skip aapt if nothing changed since the last run
if [ -f "$APK" ] && [ -d "$GEN" ] && \
   [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/assets" "$MANIFEST" "$OUT/aar-files/main" "$0" -newer "$APK" -print -quit 2>/dev/null)" ]; then
  echo "aapt: up to date"
  exit 0
fi

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  -F "$APK.tmp"
mv -f "$APK.tmp" "$APK"
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, $APK"
