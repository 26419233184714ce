#!/usr/bin/env bash
# Unpacks the support library AARs, makes the empty database assets from their schema, and
# has Debian's aapt make R and the resource package that Robolectric reads.
set -euo pipefail
t=target
mkdir -p $t/classes $t/assets $t/generated-sources/r $t/test-classes/com/android/tools
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' || [ $? = 11 ]
  fi
done
for db in sf tcr; do
  rm -f $t/assets/$db.db && sqlite3 $t/assets/$db.db < src/main/sql/sf.sql
done
a=$t/aar/com.android.support
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res \
  -S $a.appcompat-v7/res -S $a.support-compat/res -S $a.coordinatorlayout/res -S $a.support-media-compat/res \
  --auto-add-overlay \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat \
  -I /usr/share/android-framework-res/framework-res.apk -A $t/assets \
  -J $t/generated-sources/r -F $t/resources.ap_
root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/$t/assets
android_custom_package=jp.cyvonex.superformula
PROPS
