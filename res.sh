# Unpacks the AARs (classes into target/classes) and has Debian's aapt compile res/ and assets with
# their resources into the apk Robolectric reads, generating R.
set -e
M=src/main/AndroidManifest.xml T=target S= P=
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $T/classes
  if [ -n "$(ls $d/res 2>/dev/null)" ]; then
    S="$S -S $d/res"
    P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  fi
done
mkdir -p $T/gen $T/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M $M -S src/main/res $S -A src/main/assets -J $T/gen -F $T/res.ap_ \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:}
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
  "$PWD/$T/res.ap_" "$PWD/$M" > $T/classes/com/android/tools/test_config.properties
