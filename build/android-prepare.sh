#!/bin/bash
# Runs in Maven's initialize phase (after maven-dependency-plugin copied the AARs and tools).
#  0. copy src/main/java less build/excluded-sources.txt to target/src-included
#  1. kotlin-android-extensions.jar: undo the embeddable-compiler relocation (for kotlin-maven-plugin)
#  2. jetify AARs that still use android.support.* (what Gradle's android.enableJetifier=true does)
#  3. unzip each AAR to target/aars/NAME and explode classes.jar + libs/*.jar into target/classes
#     (test AARs into target/test-classes): output dirs are always on Maven's class paths
#  4. Debian aapt: app res + every AAR res -> R.java (app + extra + AAR packages)
#     and target/resources.ap_, and write Robolectric's com/android/tools/test_config.properties
# args: basedir target-dir
set -euo pipefail
BASE=$1; OUT=$2
TOOLS="$OUT/tools/*"
APP_PACKAGE=com.talvovan.exam
APP_EXTRA_PACKAGES="com.talvovan.base:com.talvovan.login:com.talvovan.mine:com.talvovan.web:com.talvovan.pay:com.talvovan.push"

# 0  the sources that compile: src/main/java less the files named in build/excluded-sources.txt
SRC=$OUT/src-included; rm -rf "$SRC"; mkdir -p "$SRC"; cp -r "$BASE/src/main/java/." "$SRC/"
{ grep -v '^\s*\(#\|$\)' "$BASE/build/excluded-sources.txt" || true; } | while read -r f; do rm -f "$SRC/$f"; done

# 1
KAE=$OUT/kotlin-plugins/kotlin-android-extensions.jar
if [ ! -f "$KAE" ]; then
  java -cp "$TOOLS" "$BASE/build/RelocateJar.java" "$OUT/kotlin-plugins/kotlin-android-extensions-embeddable.jar" "$KAE"
fi

# 2 + 3
explode() { # $1 = dir of .aar files, $2 = classes dir
  mkdir -p "$2" "$OUT/aars-jetified"
  local JET=()
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    case "$(basename "$aar")" in androidx.*|com.google.android.material.*) continue;; esac
    out="$OUT/aars-jetified/$(basename "$aar")"
    [ -f "$out" ] && [ "$out" -nt "$aar" ] && continue
    tmp=$(mktemp); unzip -p "$aar" classes.jar > "$tmp" 2>/dev/null || true
    n=$( (unzip -p "$tmp" 2>/dev/null || true) | grep -ac 'android/support/' || true); rm -f "$tmp"
    if [ "${n:-0}" -gt 0 ]; then JET+=("$aar" "$out"); fi
  done
  if [ ${#JET[@]} -gt 0 ]; then echo "jetifying: ${JET[*]}"; java -cp "$TOOLS" "$BASE/build/Jetify.java" "${JET[@]}"; fi
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    src="$aar"; [ -f "$OUT/aars-jetified/$(basename "$aar")" ] && src="$OUT/aars-jetified/$(basename "$aar")"
    name=$(basename "$aar" .aar); dir="$OUT/aars/$name"
    if [ ! -f "$dir/.done" ] || [ "$src" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$src" -d "$dir"
      for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
      done
      touch "$dir/.done"
    fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
explode "$OUT/aar-files/main" "$OUT/classes"
explode "$OUT/aar-files/test" "$OUT/test-classes"

# 4  Debian's aapt (works on Arm and x86): library resources get three rewrites that aapt2 accepts
#    and aapt does not: <id name=..> tags, a format on android: attrs, and forward @id/ references
RES=$OUT/aapt/res; rm -rf "$RES"; mkdir -p "$RES"
S=(); ASSETS=(); PKGS=()
for f in "$OUT"/aar-files/main/*.aar; do
  name=$(basename "$f" .aar); d=$OUT/aars/$name
  [ -d "$d/assets" ] && ASSETS+=("$d/assets")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  cp -r "$d/res" "$RES/$name"
  find "$RES/$name" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  find "$RES/$name" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  S+=(-S "$RES/$name")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# one asset folder for aapt: the libraries' assets, then the app's over them
AS=$OUT/aapt/assets; rm -rf "$AS"; mkdir -p "$AS"
for a in "${ASSETS[@]}" "$BASE/src/main/assets"; do if [ -d "$a" ]; then cp -r "$a/." "$AS/"; fi; done
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${S[@]}" \
  -A "$AS" -I /usr/share/android-framework-res/framework-res.apk -J "$OUT/generated-sources/r" -F "$OUT/resources.ap_" \
  --custom-package "$APP_PACKAGE" --extra-packages "$APP_EXTRA_PACKAGES:$(IFS=:; echo "${PKGS[*]}")"
CFG=$OUT/generated-test-resources/robolectric/com/android/tools; mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "aapt: $(find "$OUT/generated-sources/r" -name R.java | wc -l) R.java, ${#PKGS[@]} AAR res packages"
