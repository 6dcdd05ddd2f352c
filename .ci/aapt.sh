#!/usr/bin/env bash
# Build step (generate-sources): unpacks the aars that Maven can't put on a classpath and makes R with aapt.
set -euo pipefail
repo=$1; fresco=$2
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/aar $t/generated-sources/r $t/test-classes/com/android/tools
for a in fresco drawee imagepipeline imagepipeline-base fbcore; do
  aar=$repo/com/facebook/fresco/$a/$fresco/$a-$fresco.aar
  rm -rf $t/aar/$a && mkdir -p $t/aar/$a
  unzip -q -o "$aar" -d $t/aar/$a
  unzip -q -o $t/aar/$a/classes.jar -d $t/classes -x 'META-INF/*'
done
rm -rf $t/aar/monitor && mkdir -p $t/aar/monitor
unzip -q -o "$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" -d $t/aar/monitor
cp $t/aar/monitor/classes.jar $t/aar/monitor.jar
aapt package -f -m --auto-add-overlay --extra-packages com.facebook.drawee:com.senba.lib \
  -J $t/generated-sources/r -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res -S $t/aar/drawee/res \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.android.senba
EOT
