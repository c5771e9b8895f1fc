#!/usr/bin/env bash
# Unpacks the AARs (and the test AARs' classes), makes R with Debian's aapt, puts the AARs' classes in target/classes,
# and makes the key the stand-in server's HTTPS speaks with (for the names in stubs/hosts).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
mkdir -p "$target/classes" "$target/generated-sources/r"
packages=()
resdirs=()
for f in "$aar"/*.aar; do
    d=${f%.aar}
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
        rm -rf "$d" && mkdir -p "$d" && (cd "$d" && unzip -qo "$f")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages+=("$pkg")
    case $pkg in
        androidx.*) ;;
        *) if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs+=(-S "$d/res"); fi ;;
    esac
    if [ -f "$d/classes.jar" ]; then
        (cd "$target/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
    fi
done
mkdir -p "$target/test-classes"
for f in "$target"/test-aar/*.aar; do
    [ -f "$f" ] && unzip -p "$f" classes.jar > "$target/test-aar.jar" && (cd "$target/test-classes" && unzip -qo "$target/test-aar.jar" -x 'META-INF/*')
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
if [ ! -f "$target/stub.jks" ] && [ -f "$base/stubs/hosts" ]; then
    san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' "$base/stubs/hosts")
    keytool -genkeypair -keystore "$target/stub.jks" -storepass changeit -keypass changeit \
        -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
        -ext "SAN=$san,ip:127.0.0.1" >/dev/null 2>&1
fi
