#!/usr/bin/env bash
# Build step run by Maven (generate-sources): copies the sources that are in the build, unpacks the
# AndroidX AARs onto the class path, generates R with Debian's aapt, and tells Robolectric where the
# app's manifest and resources are. Argument: the exclude list of pom.xml (paths under src/main/java).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk

# 1. The sources in the build: src/main/java less the excluded paths.
rm -rf "$target/src-main" && mkdir -p "$target/src-main"
excludes=()
for path in ${1:-}; do excludes+=("--exclude=./$path"); done
tar -C "$root/src/main/java" -cf - "${excludes[@]}" . | tar -C "$target/src-main" -xf -

# 2. AARs: classes onto the class path, resources and packages for aapt.
mkdir -p "$target/classes" "$target/test-classes"
res_dirs=()
packages="com.dorvalia.common:com.zenvivel.dtcommon:com.zenvivel.switchmodel"
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir="${aar%.aar}"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # Debian's aapt does not know the <id name="..."/> tag.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

# 3. R for the app and every other R package the code imports.
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_dirs[@]}" \
  $( [ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets" ) -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_"

# 4. Robolectric's binary resource mode reads these.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dorvalia.battery
PROPS
