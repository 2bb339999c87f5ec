#!/usr/bin/env bash
# Android part of the Maven build (no Gradle, no Android SDK), run by exec-maven-plugin in generate-sources.
#  1. unpack the AARs that maven-dependency-plugin copied to target/aar-files/<scope>/
#  2. put their classes.jar (+ libs/*.jar) into target/classes (test-scope AARs: target/test-classes)
#  3. patch the AARs' res/ so Debian's aapt (Android 10 tools, API-29 framework-res) accepts them
#  4. aapt: R.java for the app package + every AAR package, and the compiled resources apk for Robolectric
# Needs: bash, unzip, perl, Debian packages aapt + android-framework-res.
# Usage: android-prep.sh <app package> <AndroidManifest.xml> <res dir> <target dir> [assets dir] [extra R packages a:b:c]
set -euo pipefail
PKG=$1 MANIFEST=$2 RES=$3 TARGET=$4 ASSETS=${5:-} EXTRA_R=${6:-}
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$TARGET/aar-files WORK=$TARGET/aar GEN=$TARGET/generated-sources/r
APK=$TARGET/app-resources.apk STAMP=$TARGET/aar/.stamp
for t in aapt unzip perl; do
  command -v $t >/dev/null || { echo "android-prep: '$t' missing (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-prep: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }
shopt -s nullglob

# ---- 1+2: AARs (redone only when the set of AAR files changed) ---------------------------------------------
state=$( (cd "$AARS" && ls -lR --time-style=+%s .) 2>/dev/null | md5sum | cut -c1-32)
if [ "$(cat "$STAMP" 2>/dev/null)" != "$state" ] || [ ! -d "$TARGET/aar-classes" ]; then
  rm -rf "$WORK" "$TARGET/aar-classes" "$TARGET/aar-test-classes"
  mkdir -p "$WORK" "$TARGET/aar-classes" "$TARGET/aar-test-classes"
  for f in "$AARS"/*/*.aar; do
    scope=$(basename "$(dirname "$f")"); name=$(basename "$f" .aar)
    d=$WORK/$name; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    if [ "$scope" = test ]; then touch "$d/.test"; dest=$TARGET/aar-test-classes; else dest=$TARGET/aar-classes; fi
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # META-INF/<artifactId>_release.kotlin_module can clash between two AARs; kotlinc needs both
      skip=()
      while read -r e; do
        [ -e "$dest/$e" ] && { unzip -p "$jar" "$e" > "$dest/META-INF/$name.kotlin_module"; skip+=("$e"); }
      done < <(unzip -Z1 "$jar" | grep '^META-INF/.*\.kotlin_module$' || true)
      if [ ${#skip[@]} -gt 0 ]; then unzip -q -o "$jar" -x "${skip[@]}" -d "$dest"; else unzip -q -o "$jar" -d "$dest"; fi
    done
  done

  # ---- 3: make AAR resources digestible for aapt 1 (aapt2-only syntax, API > 29 references) ---------------
  # resource dirs for API >= 30 reference framework resources missing from API-29 framework-res (system_neutral1_600, ...)
  find "$WORK"/*/res -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} + 2>/dev/null || true
  vals=("$WORK"/*/res/values*/*.xml)
  xmls=("$WORK"/*/res/*/*.xml)
  if [ ${#xmls[@]} -gt 0 ]; then
    # <macro> (material 1.11+): inline every @macro/x, drop the definitions
    perl -0777 -ne 'while (/<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/sg) { print "$1\t$2\n" }' "${vals[@]}" > "$WORK/macros.tsv"
    MACROS=$WORK/macros.tsv perl -i -pe '
      BEGIN { open F, $ENV{MACROS}; while (<F>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v } }
      $_ = "" if /^\s*<macro\s+name="[^"]+"\s*>.*<\/macro>\s*$/;                                   # one per line in AARs
      s/\@macro\/([A-Za-z0-9_.]+)/exists $m{$1} ? $m{$1} : die "unknown macro $1\n"/ge;
      if ($ARGV =~ m{/values[^/]*/[^/]+$}) {
        s/<id\s+name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;                              # aapt2 <id> tag
        s/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/<attr name="$1"/g;                      # no format= on android: attrs
        s/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/<attr name="$1"/g;
        s/<dimen\s+name="([^"]+)"\s*>([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;  # fractions
        $_ = "" if /<attr name="android:lStar"\s*\/>/;                          # API-31 attr in a styleable: alias in R below
      } else {
        s/\s*android:lStar="[^"]*"//g;                                          # API-31 attribute in color state lists
        s/="\@id\//="\@+id\//g;                                                 # aapt1 cannot forward-reference ids in a file
      }' "${xmls[@]}"
    grep -q '<macro' "${vals[@]}" && { echo "android-prep: a multi-line <macro> survived" >&2; exit 1; }
  fi
  echo "$state" > "$STAMP"
fi
if [ "$(cat "$TARGET/classes/.aar-stamp" 2>/dev/null)" != "$state" ]; then   # (after mvn clean, or new AARs)
  mkdir -p "$TARGET/classes" "$TARGET/test-classes"
  cp -rf "$TARGET/aar-classes/." "$TARGET/classes/"
  cp -rf "$TARGET/aar-test-classes/." "$TARGET/test-classes/"
  echo "$state" > "$TARGET/classes/.aar-stamp"
fi

# ---- 4: aapt -------------------------------------------------------------------------------------------------
S=(-S "$RES"); P=(); AA=()                   # leftmost -S wins: the app's res first
for d in "$WORK"/*/; do
  [ -e "$d/.test" ] && continue
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -d "$d/assets" ] && AA+=(-A "$d/assets")  # AAR assets too (libphonenumber's metadata), as the Android build merges them
  if [ -s "$d/R.txt" ]; then                 # AARs whose code reads R fields get an R class
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && P+=("$p")
  fi
done
[ -n "$EXTRA_R" ] && IFS=: read -r -a X <<< "$EXTRA_R" && P+=("${X[@]}")
A=(); if [ -n "$ASSETS" ] && [ -d "$ASSETS" ]; then A=(-A "$ASSETS"); fi; A+=("${AA[@]}")
NEW=$TARGET/r-new; rm -rf "$NEW"; mkdir -p "$NEW" "$GEN"
extra=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${S[@]}" "${A[@]}" \
  -I "$FRAMEWORK" -J "$NEW" -F "$APK" ${extra:+--extra-packages "$extra"}
# R.java: drop the javadoc (2 MB per package otherwise); re-add the styleable index removed above under its old name
find "$NEW" -name R.java -print0 | xargs -0 -n 4 -P 4 perl -i -ne '
  if (m{^\s*/\*\*}) { $c = 1 } print unless $c; $c = 0 if $c && m{\*/};
  print "$1public static final int ColorStateListItem_android_lStar = $2;\n" if /^(\s*)public static final int ColorStateListItem_lStar\s*=\s*(\d+);/'
# replace only the R.java files that changed, so that javac does not recompile unchanged ones
(cd "$NEW" && find . -name R.java) | while read -r f; do
  cmp -s "$NEW/$f" "$GEN/$f" || { mkdir -p "$(dirname "$GEN/$f")"; cp "$NEW/$f" "$GEN/$f"; }
done
(cd "$GEN" && find . -name R.java) | while read -r f; do [ -e "$NEW/$f" ] || rm -f "$GEN/$f"; done
rm -rf "$NEW"
echo "android-prep: $(find "$GEN" -name R.java | wc -l) R.java, $(du -h "$APK" | cut -f1) $APK"
