#!/usr/bin/env bash
# Unpacks each AAR (classes into target/classes, res/ for linking), then links the app's resources with Debian's
# aapt, writing R for the app and every library package plus target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
out=target; mkdir -p $out/classes $out/generated-sources/r $out/aar-x
res_args=(); packages=()
for aar in $out/aar/*.aar; do
    dir=$out/aar-x/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $out/classes
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    case "$pkg" in android.support.*) continue ;; esac
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); packages+=("$pkg"); fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r -F $out/resources.ap_ \
    --extra-packages "$extra"
