#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the resources with Debian's aapt:
# R for the app and every library package, and target/app.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar/unpacked" "$T/res-app" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

res_args=() packages=()
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$T"/aar/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    # the test scope lists the main AARs too: only the test-only ones are unpacked there
    [ "$scope" = test ] && [ -e "$T/aar/main/$(basename "$aar")" ] && continue
    dir="$T/aar/unpacked/$scope/$(basename "$aar" .aar)"
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest"; done
    [ "$scope" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt v1 rejects <id name="x"/> in values
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"

# This aapt wants attr as type 0x01, the code pins anim there: link with the two swapped,
# then swap them back in the linked package and in R.
cp -r src/main/res "$T/res-app"
find "$T/res-app" -path '*/values*/*.xml' -exec sed -i -E 's/0x7f01/0x7fXX/g; s/0x7f03/0x7f01/g; s/0x7fXX/0x7f03/g' {} +
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${assets[@]}" \
  -S "$T/res-app" "${res_args[@]}" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/app.ap_"
java build/SwapTypes.java "$T/app.ap_" "$T/generated-sources/r"
