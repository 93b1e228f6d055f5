#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes; the test-only ones in target/test-classes), links the app's res with
# theirs through Debian's aapt, compiles the R classes and writes Robolectric's test config.
set -e
T=target; A=$T/aar; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $A $T/classes $T/test-classes/com/android/tools $T/r
unpack() { # aar, class folder
  local d=$A/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    find "$d" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find "$d" -path '*/values*/*.xml' -exec perl -0pi -e 's#(<attr[^>]*name="android:[^"]*")\s+format="[^"]*"#$1#g; s#(<attr)\s+format="[^"]*"(\s+name="android:[^"]*")#$1$2#g' {} +
    find "$d" -path '*/layout*/*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
  fi
  return 0
}
for f in $T/aars/*.aar; do unpack "$f" $T/classes; done
for f in $T/aars/test/*.aar; do unpack "$f" $T/test-classes; done
python3 scripts/jetify.py $T/classes/com/tmall # the served UltraViewPager still names the support library
res=(); pk=()
for d in $A/*/; do
  case "$d" in *monitor*|*espresso*) continue;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk+=("$p")
done
rm -rf $T/r && mkdir -p $T/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pk[*]}")" -I $FW -J $T/r -F $T/rosetta.ap_
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/rosetta.ap_
android_custom_package=com.talvazo.rosetta
P
