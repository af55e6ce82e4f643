#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs' classes onto the class path, pins every
# resource in src/main/res to the id the first commit's R.java gives it (public.xml), and packages the
# manifest, res/ and assets/ with Debian's aapt into target/app.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
R=src/main/java/com/ralteren/easybreakfast/R.java
RES=src/main/res
mkdir -p $T/classes $T/test-aar-classes $T/aar-tmp $T/generated-res/values

# 1. AAR classes: the app's into target/classes, the test libraries' into target/test-aar-classes
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  case "${aar##*/}" in androidx.*) dest=$T/test-aar-classes ;; *) dest=$T/classes ;; esac
  tmp=$T/aar-tmp/$(basename "$aar" .aar)
  rm -rf "$tmp"; mkdir -p "$tmp"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$dest" || [ $? = 11 ]; fi
  done
done

# 2. public.xml from R.java, for the resources res/ really holds; every id is declared in ids.xml
pub=$T/generated-res/values/public.xml
ids=$T/generated-res/values/ids.xml
echo '<?xml version="1.0" encoding="utf-8"?><resources>' > "$pub"
echo '<?xml version="1.0" encoding="utf-8"?><resources>' > "$ids"
values=$(cat $RES/values/*.xml)
awk '/static final class [a-z]+ /{t=$5} /static final int [A-Za-z0-9_]+=0x/{sub(/.*int /,""); sub(/;.*/,""); split($0,a,"="); print t, a[1], a[2]}' $R |
while read -r type name id; do
  case $type in
    id)
      echo "<item type=\"id\" name=\"$name\"/>" >> "$ids"
      echo "<public type=\"id\" name=\"$name\" id=\"$id\"/>" >> "$pub" ;;
    layout|drawable|mipmap|raw|anim|menu)
      if ls $RES/$type*/"$name".* >/dev/null 2>&1; then
        echo "<public type=\"$type\" name=\"$name\" id=\"$id\"/>" >> "$pub"
      fi ;;
    style)
      real=$(grep -o "<style name=\"[^\"]*\"" <<<"$values" | sed 's/.*name="//;s/"//' | awk -v n="$name" '{k=$0; gsub(/\./,"_",k); if (k==n) print $0}' | head -1)
      [ -n "$real" ] && echo "<public type=\"style\" name=\"$real\" id=\"$id\"/>" >> "$pub" ;;
    string|color|dimen|attr|array)
      tag=$type; [ $type = array ] && tag=string-array
      if grep -q "<$tag name=\"$name\"" <<<"$values"; then
        echo "<public type=\"$type\" name=\"$name\" id=\"$id\"/>" >> "$pub"
      fi ;;
  esac
done
echo '</resources>' >> "$pub"
echo '</resources>' >> "$ids"

# 3. package
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/generated-res -S $RES \
  -A src/main/assets -I "$FRAMEWORK" -F $T/app.ap_
