#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): unpacks the Android libraries that
# maven-dependency-plugin copied to target/android-libs (AARs and the viewpagerindicator apklib),
# puts their classes on the class path (target/classes), and makes R for the app and every
# library package, plus the resource APK Robolectric reads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
libs=target/android-libs
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "build-android.sh: needs Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2
  exit 1
}
mkdir -p target/classes target/generated-sources/r target/generated-sources/apklib/com/viewpagerindicator
res_args=()
packages=()
for archive in "$libs"/*.aar "$libs"/*.apklib; do
  dir="${archive%.*}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$archive" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# Of the apklib's sources only these two compile against API 35.
src="$libs/com.viewpagerindicator.library/src/com/viewpagerindicator"
cp "$src/CirclePageIndicator.java" "$src/PageIndicator.java" target/generated-sources/apklib/com/viewpagerindicator/
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework" -J target/generated-sources/r \
  --extra-packages "$extra" -F target/resources.ap_
