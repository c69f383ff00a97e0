#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin at generate-sources, after
# maven-dependency-plugin has copied the AARs into target/aar):
# - unpacks each AAR and puts the classes of its classes.jar into target/classes,
# - runs aapt once over src/main/res and every AAR's res: target/resources.ap_ and the R classes in
#   target/generated-sources/r (a generated R whose package has a committed R.java is dropped),
# - tells Robolectric where the resources are (target/test-classes/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT="$(pwd)"
T="$ROOT/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$ROOT/src/main/AndroidManifest.xml"
GEN="$T/generated-sources/r"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$T/aar-unpacked" "$GEN"
mkdir -p "$T/aar-unpacked" "$T/classes" "$GEN"

own_pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
pkgs=()
res_args=(-S "$ROOT/src/main/res")
for aar in "$T"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/aar-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$T/classes"
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$pkg" ] && [ "$pkg" != "$own_pkg" ]; then
        pkgs+=("$pkg")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt1 knows no <id name="x"/> tag: write it as the equal <item type="id" name="x"/>
        { grep -rlZ '<id ' "$dir/res" || true; } | xargs -0 -r sed -i -E 's#<id( [^>]*)/>#<item type="id"\1/>#g'
        res_args+=(-S "$dir/res")
    fi
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -d "$ROOT/src/main/assets" ] && asset_args=(-A "$ROOT/src/main/assets")

aapt package -f -m --auto-add-overlay \
    ${extra:+--extra-packages "$extra"} \
    -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}" \
    -I "$FRAMEWORK" -F "$T/resources.ap_" -J "$GEN"

# committed R classes stay; drop the generated ones of the same packages
for src in src/main/java stubs; do
    [ -d "$src" ] || continue
    find "$src" -name R.java | while IFS= read -r committed; do
        rm -f "$GEN/${committed#"$src"/}"
    done
done

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MANIFEST
PROPS
