#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs listed in target/aars.txt: their classes go to
# target/classes, their res/ folders to Debian's aapt, which writes R.java for the app and each
# library, and target/resources.ap_, which Robolectric loads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
IFS=: read -ra aars < "$T/aars.txt" || true
for aar in "${aars[@]}"; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
    done
    if [ -d "$d/res" ]; then
      # aapt v1 reads no <id name=""/>, no format= on android: attributes, and no @id/ reference
      # to an id declared later, so each id in R.txt is declared once more.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
      mkdir -p "$d/res/values"
      declared=$(cat "$d"/res/values*/*.xml 2>/dev/null | grep -o 'type="id" name="[^"]*"' | sed 's/.*name="//; s/"//' || true)
      { echo '<resources>'
        awk '$2 == "id" { print $3 }' "$d/R.txt" 2>/dev/null | grep -vxF -f <(echo "$declared") \
          | sed 's#.*#<item type="id" name="&"/>#' || true
        echo '</resources>'; } > "$d/res/values/aar_ids.xml"
    fi
  fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -m -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.ralsalin.app
PROPS
