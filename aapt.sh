#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin in generate-sources).
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files/
#     into target/aars/<name>/ and its classes.jar (+ libs/*.jar) into target/classes,
#     so kotlinc, javac and surefire all see the library classes;
#  2. runs Debian's aapt (v1) over src/main/res + every AAR's res/:
#     R.java for the app package (final ids) and for every AAR package (--extra-packages)
#     into target/generated-sources/aapt, and the resource APK target/app-resources.ap_
#     that Robolectric loads (see src/test/config/com/android/tools/test_config.properties).
# usage: aapt.sh <project.basedir> <project.build.directory> [framework res: .apk, or a Robolectric android-all .jar]
set -euo pipefail
BASE=$1
TARGET=$2
FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
CLASSES=$TARGET/classes
AARS=$TARGET/aars
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/app-resources.ap_

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
case "$FRAMEWORK" in
  *.jar) # android-all jar: aapt cannot open its zip64 container, so repack the two entries it needs
    FW_APK=$TARGET/framework-res/$(basename "$FRAMEWORK" .jar).apk
    if [ ! -f "$FW_APK" ] || [ "$FRAMEWORK" -nt "$FW_APK" ]; then
      rm -rf "$TARGET/framework-res" && mkdir -p "$TARGET/framework-res/x"
      (cd "$TARGET/framework-res/x" && jar xf "$FRAMEWORK" resources.arsc AndroidManifest.xml \
        && jar cf0M "$FW_APK" resources.arsc AndroidManifest.xml)
      rm -rf "$TARGET/framework-res/x"
    fi
    FRAMEWORK=$FW_APK ;;
esac

unzip_to() { # <zip> <dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

# AAR res/ is written for aapt2; make it acceptable to aapt v1:
#  <id name="x"/>                       -> <item type="id" name="x"/>
#  <attr name="android:foo" format=".."/> -> <attr name="android:foo"/>  (no re-declaring framework attrs)
#  "@id/x" in layouts etc.               -> "@+id/x"
fix_res() {
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' {} +
  # forward @id/ references to ids that a layout declares further down: let aapt v1 create them
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

mkdir -p "$CLASSES" "$AARS"
for aar in "$TARGET"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  d=$AARS/$(basename "$aar" .aar)
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    rm -rf "$d"
    unzip_to "$aar" "$d"
    if [ -d "$d/res" ]; then fix_res "$d/res"; fi
    touch "$d/.unpacked"
  fi
  # every run (target/classes may have been cleaned on its own)
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip_to "$j" "$CLASSES"; fi
  done
done

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
args=()
# the app's own res first: the leftmost -S wins where resources clash
if [ -d "$BASE/src/main/res" ]; then args+=(-S "$BASE/src/main/res"); fi
pkgs=()
for d in "$AARS"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs+=("$p"); fi
  fi
done
if [ -d "$BASE/src/main/assets" ]; then args+=(-A "$BASE/src/main/assets"); fi
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi

rm -rf "$GEN"
mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" -J "$GEN" -F "$APK" "${args[@]}"
echo "aapt: R.java for $APP_PKG + ${#pkgs[@]} library packages, resource APK $APK"
