#!/bin/sh
# Run by Maven in generate-sources, from the project's folder. Unpacks the AARs that Maven copied
# to target/aar (and target/aar-test), puts their classes on the class paths (target/classes and
# target/test-classes), compiles src/main/res together with their res through Debian's aapt, and
# writes the file through which Robolectric finds the compiled resources.
set -eu
here=$(pwd)
t=$here/target
gen=$t/generated-sources/r
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$gen"
res_args=
packages=
for aar in "$t"/aar/*.aar "$t"/aar-test/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  case $aar in
    */aar-test/*) classes=$t/test-classes ;;
    *) classes=$t/classes ;;
  esac
  if [ -f "$dir/classes.jar" ]; then (cd "$classes" && jar xf "$dir/classes.jar"); fi
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || continue
  # aapt reads the AARs' aapt2-style values only after these rewrites; android:lStar is an API 31
  # attribute that the framework apk lacks, so core gets a local attribute of the same field name.
  for values in "$dir"/res/values*/*.xml; do
    [ -f "$values" ] && sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"/>|<attr name="\1"/>|g' \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' \
      "$values"
  done
  res_args="$res_args -S $dir/res"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # The R classes of these packages are committed.
  case $package in
    androidx.navigation.common | androidx.cardview) ;;
    *) packages="$packages:$package" ;;
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res_args \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "${packages#:}" -F "$t/resources.ap_"
# The app's R class is committed.
rm "$gen/com/evtetix/solarsnap/R.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$t/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_custom_package=com.evtetix.solarsnap
PROPERTIES
