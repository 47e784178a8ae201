#!/usr/bin/env bash
# Puts the AAR libraries' classes on the class path and compiles the app's and the libraries'
# resources with Debian's aapt v1 into R.java files and target/android/resources.ap_ (read by Robolectric).
# Arguments: project dir, build dir (target), folder for the generated R.java files.
set -euo pipefail
base="$1"; target="$2"; gen="$3"
framework=/usr/share/android-framework-res/framework-res.apk
work="$target/aar-unpacked"
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$target/android" "$work"

packages=()
resdirs=()
unpack() { # aar, classes destination
  local aar="$1" dest="$2" name dir
  name=$(basename "$aar" .aar); dir="$work/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir.tmp" && unzip -qo "$aar" -d "$dir.tmp"
    # aapt v1 rewrites of the library resources (copies in target/ only)
    if [ -d "$dir.tmp/res" ]; then
      find "$dir.tmp/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+)%</dimen>#<item type="fraction" name="\1">\2%</item>#g'
      find "$dir.tmp/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r perl -0pi -e \
        's{(<declare-styleable\b.*?</declare-styleable>)}{ my $s=$1; $s =~ s/(<attr\b[^>]*name="android:[^"]*"[^>]*>)/ (my $a=$1) =~ s{\s+format="[^"]*"}{}; $a /ge; $s }gse'
      find "$dir.tmp/res" -name '*.xml' -path '*/layout*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    fi
    mv "$dir.tmp" "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*'; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  return 0
}

for aar in "$target"/aar/main/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/classes"; done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$target/aar/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$target/test-classes"
done

extra=$(printf '%s\n' mate.bluetoothprint "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" -J "$gen" -F "$target/android/resources.ap_"
