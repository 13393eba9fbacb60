#!/usr/bin/env bash
# Links the app's resources with Debian's aapt: unpacks each AAR (classes.jar into target/classes,
# res/ as an extra resource dir), then writes R.java for the app and for every AAR with an R.txt,
# and target/resources.ap_ for Robolectric.
#   tools/aapt.sh <file with the AAR class path> <generated R dir>
set -eu
cd "$(dirname "$0")/.."
aars_file=$1; gen=$2
out=target/aars; classes=target/classes
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out" "$classes" "$gen"
res_args=(); pkgs=()
IFS=: read -r -a aars < <(tr -d "\n" <"$aars_file") || true
for aar in "${aars[@]}"; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$out/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # old aapt rejects the <id name=.../> shorthand
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    touch "$dir/.done"
  fi
  [ -f "$dir/classes.jar" ] && (cd "$classes" && unzip -qo "../../$dir/classes.jar")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$gen" -F target/resources.ap_ ${extra:+--extra-packages "$extra"}
