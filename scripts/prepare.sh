#!/usr/bin/env bash
# Build step run by Maven in generate-sources (pom.xml, exec-maven-plugin):
#  1. unpacks the classes.jar of each AAR that Maven copied to target/aar/{main,test} into the class folders;
#  2. makes R with Debian's aapt for the manifest's package and every other package whose R the code imports;
#  3. writes Robolectric's test_config.properties;
#  4. makes the stand-in server's HTTPS key and builds the native stand-in (stubs/).
set -euo pipefail
base=$1
target=$2
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # $1 folder of unpacked AARs, $2 class folder
  [ -d "$1" ] || return 0
  local dest
  dest=$(cd "$2" && pwd)
  local work=$target/aar/unpacked
  for aar in "$1"/*.aar; do
    rm -rf "$work" && mkdir -p "$work"
    (cd "$work" && jar xf "$aar" classes.jar)
    if [ -f "$work/classes.jar" ]; then (cd "$dest" && jar xf "$work/classes.jar"); fi
  done
  rm -rf "$work"
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

packages=com.fenredor.cloudgame.jx3:com.tencent.wegame.opensdk.base:com.tencent.wegame.opensdk.auth:com.tencent.wegame.opensdk.nativelogin:com.quanotor.author

# The AARs' own resources, and an R in each AAR's package (their classes read it, e.g. androidx.core's
# view tags). Debian's aapt predates two things in them, which are rewritten in the copy: <id> tags
# (as <item type="id">) and the API 31 attribute android:lStar (dropped).
library_res=()
rm -rf "$target/aar/res" && mkdir -p "$target/aar/res"
for aar in "$target"/aar/main/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "$target/aar/res/$name"
  (cd "$target/aar/res/$name" && jar xf "$aar" AndroidManifest.xml && { jar xf "$aar" res 2>/dev/null || true; })
  package=$(grep -o 'package="[^"]*"' "$target/aar/res/$name/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
  [ -n "$package" ] && packages="$packages:$package"
  if [ -d "$target/aar/res/$name/res" ]; then
    find "$target/aar/res/$name/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' -e 's# android:lStar="[^"]*"##g' {} +
    library_res+=(-S "$target/aar/res/$name/res")
  fi
done

mkdir -p "$base/src/main/assets"
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${library_res[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" \
  --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.fenredor.cloudgame.jx3Nostalgic
PROPS

# The stand-in server's HTTPS key (stubs/server): one certificate for every host in stubs/hosts,
# and a trust store holding it that the tests use.
standin=$target/standin
if [ ! -f "$standin/trust.jks" ] || [ "$base/stubs/hosts" -nt "$standin/trust.jks" ]; then
  rm -rf "$standin" && mkdir -p "$standin"
  san=$(grep -v '^#' "$base/stubs/hosts" | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=${san}ip:127.0.0.1" -keystore "$standin/server.jks" -storetype JKS \
    -storepass standin -keypass standin >/dev/null 2>&1
  keytool -exportcert -alias standin -keystore "$standin/server.jks" -storepass standin \
    -file "$standin/standin.cer" >/dev/null 2>&1
  keytool -importcert -noprompt -alias standin -file "$standin/standin.cer" -storetype JKS \
    -keystore "$standin/trust.jks" -storepass standin >/dev/null 2>&1
fi

# The native stand-in for the streaming library (stubs/jni), loaded as core-common.
mkdir -p "$target/native"
if ls "$base"/stubs/jni/*.c >/dev/null 2>&1; then
  jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O1 -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/libcore-common.so" "$base"/stubs/jni/*.c
fi
