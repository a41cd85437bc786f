#!/bin/bash
# usage: android-res.sh <target dir> <class path holding asm + asm-commons>   (run from the project basedir)
set -euo pipefail
T=${1:-target}
rm -rf "$T/aars" "$T/generated-sources/r"; mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r"
RES=(); PKGS=()
for f in "$T"/aar-files/*.aar; do
  d="$T/aars/$(basename "$f" .aar)"; unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt2-style values that aapt 10 rejects: <id name=.../> and formats re-declared on android: attrs
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    # aapt2 allows forward references "@id/x"; aapt 10 needs "@+id/x"
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
set +x
# rewrite android.support.* references of non-migrated AARs to AndroidX (uses ASM from the test class path)
java -cp "$2" "$(dirname "$0")/Jetify.java" "$T/classes"
