#!/usr/bin/env bash
# Build step that Maven runs at initialize (pom.xml, maven-antrun-plugin), after the dependency
# plugin has copied the AARs to target/aar:
#  1. unpacks each AAR's classes.jar (and libs/*.jar) into target/classes (androidx.test's into
#     target/test-classes) and keeps its res/ for aapt;
#  2. mirrors src/main/java into target/src, less the pom's exclude list (argument 1), which is
#     what kotlinc and javac compile;
#  3. packages src/main/res with the AARs' res/ (and the assets of both) through aapt (v1),
#     writing R.java for the app, the packages the code also uses as R, and every AAR's package,
#     and target/resources.ap_;
#  4. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.calrovel.live
R_PACKAGES=(com.alrato.live com.example.qiyu.comp_cardswipe com.example.qiyu.squaremodel)

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-x"
res_args=()
pkgs=("${R_PACKAGES[@]}")
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-x/$name
  out=$T/classes
  case "$name" in androidx.test.*) out=$T/test-classes ;; esac
  if [ ! -f "$dir/.unpacked" ] || [ ! -f "$out/.aar-$name" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/MANIFEST.MF'
    done
    touch "$dir/.unpacked" "$out/.aar-$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done

rm -rf "$T/src"
cp -as "$ROOT/src/main/java" "$T/src"
(
  cd "$T/src"
  shopt -s nullglob globstar
  for pattern in $1; do
    rm -rf -- $pattern
  done
)

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r" "$ROOT/src/main/assets"
# The assets that the app sees: the AARs' own (e.g. the date picker's font), then the app's.
rm -rf "$T/assets" && mkdir -p "$T/assets"
for dir in "$T"/aar-x/*/assets "$ROOT/src/main/assets"; do
  if [ -d "$dir" ]; then cp -r "$dir/." "$T/assets/"; fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res_args[@]}" \
  -A "$T/assets" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

# The AARs' own R classes go to a javac-only source root: kotlinc, which needs only the app's R,
# fails to resolve support-library nested classes when their packages also come as sources.
rm -rf "$T/generated-sources/r-lib"
mkdir -p "$T/generated-sources/r-lib"
(
  cd "$T/generated-sources/r"
  for f in $(find . -name R.java); do
    pkg=$(dirname "$f" | sed 's|^\./||; s|/|.|g')
    case " $APP_PACKAGE ${R_PACKAGES[*]} " in *" $pkg "*) continue ;; esac
    mkdir -p "$T/generated-sources/r-lib/$(dirname "$f")" && mv "$f" "$T/generated-sources/r-lib/$f"
  done
)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=$APP_PACKAGE
PROPS
