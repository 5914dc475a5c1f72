#!/usr/bin/env bash
# Resource step of the Maven build (maven-antrun-plugin runs it in generate-sources, see shared/BUILD.md):
# unpacks the .aar libraries that Maven copied to target/aars, puts their classes into target/classes
# (the test-only ones' into target/test-classes), patches their resources for Debian's aapt (v1),
# then makes target/resources.ap_ and the R classes:
# the app's R, and for com.zenvavio.lib.adutils and each library package an R whose classes extend the app's.
set -euo pipefail
fw=$1
app=com.pelrivex.waktusolatbrunei
gen=target/generated-sources/r
mkdir -p target/classes "$gen"
res=(-S src/main/res)
pkgs=(com.zenvavio.lib.adutils)
for aar in target/aars/*.aar; do
  d=${aar%.aar}
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi
  done
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    rm -rf "$d"/res/*-v3[0-9]*
    find "$d/res" -name '*.xml' -print0 | xargs -0 sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
    find "$d/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
    res+=(-S "$d/res")
  fi
done
for aar in target/test-aars/*.aar; do
  mkdir -p target/test-classes && unzip -qo "$aar" classes.jar -d "${aar%.aar}" && unzip -qo "${aar%.aar}/classes.jar" -d target/test-classes
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" "${res[@]}" "${assets[@]}" \
  -J "$gen" -F target/resources.ap_
r="$gen/${app//.//}/R.java"
sed -i 's/public static final class/public static class/' "$r"
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$app" ] && continue
  mkdir -p "$gen/${p//.//}"
  {
    echo "package $p;"
    echo "public final class R {"
    grep -oE 'public static class \w+' "$r" | awk -v a="$app" '{print "    public static class " $4 " extends " a ".R." $4 " {}"}'
    echo "}"
  } > "$gen/${p//.//}/R.java"
done
