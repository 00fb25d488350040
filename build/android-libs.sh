#!/usr/bin/env bash
# Build step run by Maven (initialize): unpacks the AARs and the pull-to-refresh apklib that
# copy-dependencies left in $1, puts their classes on the class path, and has aapt make R.java
# (for the app and each library package whose code reads its own R) and the resource APK.
set -euo pipefail
libs=$1 target=$2 framework=$3
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/assets"
res_args=() packages=()
for scope in main test; do
    into="$target/classes"; [ "$scope" = test ] && into="$target/test-classes"
    for aar in "$libs/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="${aar%.aar}"
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        # exit 11: a classes.jar with nothing but META-INF
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$into" -x 'META-INF/*' || [ $? -eq 11 ]; fi
        if [ "$scope" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
apklib=$(ls "$libs"/main/*.apklib | head -n 1)
rm -rf "$libs/pulltorefresh" && unzip -qo "$apklib" -d "$libs/pulltorefresh"
res_args+=(-S "$libs/pulltorefresh/res")
packages+=(com.handmark.pulltorefresh.library)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
