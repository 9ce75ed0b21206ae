#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR and apklib dependencies onto the class
# paths, compiles the app's resources with every library's into target/resources.ap_ with Debian's
# aapt, writes R for the app and for each library or other R package, and writes BuildConfig.
set -euo pipefail
target=$1; framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aars/unpacked
rm -rf "$unpacked" "$target/generated-sources/r" "$target/generated-sources/apklib"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/generated-sources/apklib"

ress=(-S "$base/src/main/res")
packages=(ir.welsator.ourlibs com.onesignal)
unpack() { # $1 aar, $2 classes dir
  local dir=$unpacked/$(basename "$1" .aar)
  unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then ress+=(-S "$dir/res"); fi
  local pkg; pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  return 0
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
# tess-two's Leptonica classes that stubs/ replaces (their native code cannot load on the JVM).
rm -f "$target"/classes/com/googlecode/leptonica/android/{Pix,ReadFile,GrayQuant,WriteFile}.class
# Test-only AARs (androidx.test): classes only, onto the test class path.
for aar in "$target"/aars/test/*.aar; do
  [ -f "$target/aars/main/$(basename "$aar")" ] && continue
  dir=$unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir" && unzip -qo "$dir/classes.jar" -d "$target/test-classes"
done

# apklib (ViewPagerIndicator): sources are compiled with the app, its res goes to aapt. Its
# bundled android-support-v4.jar is left out: it would shadow support 28.
for apklib in "$target"/aars/main/*.apklib; do
  dir=$unpacked/$(basename "$apklib" .apklib)
  unzip -qo "$apklib" -d "$dir"
  cp -r "$dir/src/." "$target/generated-sources/apklib/"
  ress+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# API 35's LinearLayout has a protected hasDividerBeforeChildAt: the copy may not narrow it.
find "$target/generated-sources/apklib" -name IcsLinearLayout.java \
  -exec sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' {} +

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.DRATENO.keyboard$' | sort -u | paste -sd:)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${ress[@]}" "${assets[@]}" -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"

# BuildConfig of the "normal" flavor.
cat > "$target/generated-sources/r/com/DRATENO/keyboard/BuildConfig.java" <<'JAVA'
package com.DRATENO.keyboard;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.DRATENO.keyboard";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "normal";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
JAVA
