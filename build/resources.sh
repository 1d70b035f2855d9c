#!/usr/bin/env bash
# Unpacks the AARs (classes into the class folders, res for aapt) and runs Debian's aapt to make
# R.java and the resource package target/resources.ap_ that Robolectric loads.
set -euo pipefail
T=${1:-target}   # the build folder (pom: ${project.build.directory})
X=$T/aars-x
mkdir -p $X $T/classes $T/test-classes/com/android/tools $T/generated-sources/r/app $T/generated-sources/r/libs
for scope in main test; do
  [ -d $T/aars/$scope ] || continue
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in $(find $T/aars/$scope -name '*.aar' | sort); do
    d=$X/$(dirname "${aar#$T/aars/$scope/}" | tr / .)
    [ -f $d/.done ] && continue
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d" -x 'aapt/*'
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $dest -x 'META-INF/*'
    done
    echo $scope > $d/.done
  done
done
res=(-S src/main/res)
[ -d stubs/res ] && res+=(-S stubs/res)
pkgs=()
for d in $(ls -d $X/*/ | sort); do
  grep -q main $d/.done || continue
  [ -d $d/res ] && res+=(-S $d/res)
  if [ -s $d/R.txt ]; then
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
[ -f stubs/res/r-packages ] && pkgs+=($(cat stubs/res/r-packages))
aapt_run() {
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "$@"
}
# A developer's compile check (build/check.sh) only wants the R classes, in its own folder.
if [ -n "${CHECK_DIR:-}" ]; then mkdir -p "$CHECK_DIR"; aapt_run -J "$CHECK_DIR"; exit; fi
gen=$T/generated-sources/r/new
rm -rf $gen; mkdir -p $gen
aapt_run -J $gen -F $T/resources.ap_
# Copy each R.java only when it changed, so that an unchanged R compiles no class again.
(cd $gen && find . -name R.java) | while read -r f; do
  case $f in ./com/pelviren/montu/R.java) out=$T/generated-sources/r/app ;; *) out=$T/generated-sources/r/libs ;; esac
  mkdir -p "$out/$(dirname "$f")"
  cmp -s "$gen/$f" "$out/$f" || cp "$gen/$f" "$out/$f"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.pelviren.montu
P
