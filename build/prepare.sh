#!/usr/bin/env bash
# Build step before compiling (run by Maven from the project root, see pom.xml):
# puts the unpacked AARs' classes on the class path (target/classes), makes the R classes and the
# resource package with Debian's aapt, links the sources that are in the build into
# target/src-included (all of src/main/java and stubs/ but the files named in $1), and writes
# Robolectric's test_config.properties.
set -euo pipefail
excluded="${1:-}"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/test-aar-classes $T/aar-res $T/generated-sources/r

packages=de.blinkt.openvpn.core
res_args=()
for f in $T/aar-files/*.aar; do
  name=$(basename "$f" .aar); d=$T/aars/$name
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 rejects three forms in today's AAR resources: rewrite a copy.
    rm -rf "$T/aar-res/$name"; cp -r "$d/res" "$T/aar-res/$name"
    find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$T/aar-res/$name" -path '*/layout*' -name '*.xml' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
    res_args+=(-S "$T/aar-res/$name")
  fi
done
for f in $T/test-aar-files/*.aar; do unzip -qo "$f" classes.jar -d $T/test-aars && unzip -qo $T/test-aars/classes.jar -d $T/test-aar-classes; done

aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$packages"

rm -rf $T/src-included
for root in src/main/java stubs/java; do
  [ -d $root ] || continue
  (cd $root && find . -type f \( -name '*.java' -o -name '*.kt' \)) | while read -r f; do
    f=${f#./}
    case " $(echo $excluded) " in *" $f "*) continue;; esac
    mkdir -p "$T/src-included/$(dirname "$f")"
    ln -sf "$PWD/$root/$f" "$T/src-included/$f"
  done
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=vpn.turkey
PROPS
