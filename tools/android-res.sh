#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (called by maven-antrun-plugin in generate-sources):
#  1. unpacks every .aar that maven-dependency-plugin copied to $MAIN_AARS into $ANDROID_DIR/aar/<name>/
#     and its classes.jar (+ libs/*.jar) into target/classes; the test-scope .aar files ($TEST_AARS,
#     e.g. androidx.test:monitor needed by Robolectric) only get their classes put in target/test-classes;
#     (aars that still refer to the support library are jetified first, by Jetify.java);
#  2. runs aapt (v1) over the app's res + every aar's res -> R.java (app package, --extra-packages,
#     every aar's package) and a resource apk that Robolectric loads (android_resource_apk).
set -euo pipefail
: "${ANDROID_DIR:?}" "${GEN_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${MAIN_AARS:?}" "${TEST_AARS:?}"
: "${MANIFEST:?}" "${RES_DIR:?}" "${FRAMEWORK_RES:?}" "${JETIFIER_CP:?}"

rm -rf "$ANDROID_DIR/aar" "$GEN_DIR"
mkdir -p "$ANDROID_DIR/aar" "$GEN_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR"

# aars still built against the support library (their classes refer to android.support.*): jetified first
JETIFY_AARS='^(com\.alibaba\.arouter-api|com\.liulishuo\.okdownload\..*|io\.github\.scwang90\..*)-[0-9.]+\.aar$'

# aars are built with aapt2, which accepts a few things aapt v1 rejects; rewrite them in the unpacked copy
aapt1_compat() { # $1 = res dir
  find "$1" -name '*.xml' -path '*/values*' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

res_args=() pkgs=()
unpack() { # $1 = dir of .aar files, $2 = dir that receives the classes, $3 = main|test
  local f d j
  for f in "$1"/*.aar; do
    [[ -f $f ]] || continue
    d="$ANDROID_DIR/aar/$(basename "$f" .aar)"
    if [[ $(basename "$f") =~ $JETIFY_AARS ]]; then
      java -cp "$JETIFIER_CP" "$(dirname "$0")/Jetify.java" "$f" "$d.jetified.aar"
      f="$d.jetified.aar"
    fi
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # exit code 1 = only warnings (e.g. an empty classes.jar, as in Bugly's aar)
      if [[ -f $j ]]; then unzip -qo "$j" -d "$2" || (( $? == 1 )); fi
    done
    if [[ $3 == main ]]; then
      if [[ -d $d/res ]]; then
        aapt1_compat "$d/res"
        res_args+=(-S "$d/res")
      fi
      # only libraries with resources (non-empty R.txt) need an R class
      if [[ -s $d/R.txt ]]; then
        pkgs+=("$(sed -nE 's/.*(^|[[:space:]])package="([^"]+)".*/\2/p' "$d/AndroidManifest.xml" | head -n1)")
      fi
    fi
  done
}
unpack "$MAIN_AARS" "$CLASSES_DIR" main
unpack "$TEST_AARS" "$TEST_CLASSES_DIR" test

extra=$(IFS=:; echo "${EXTRA_PACKAGES:+$EXTRA_PACKAGES:}${pkgs[*]}")
# assets: the app's fonts (TypefaceUtil: fonts/bobby_*.ttf) are Debian's DejaVu fonts (package fonts-dejavu-core)
assets_dir="$ANDROID_DIR/assets"
rm -rf "$assets_dir" && mkdir -p "$assets_dir/fonts"
[[ -n ${ASSETS_DIR:-} && -d ${ASSETS_DIR:-/nonexistent} ]] && cp -r "$ASSETS_DIR"/. "$assets_dir"
dejavu=/usr/share/fonts/truetype/dejavu
cp "$dejavu/DejaVuSans.ttf" "$assets_dir/fonts/bobby_regular.ttf"
cp "$dejavu/DejaVuSans.ttf" "$assets_dir/fonts/bobby_medium.ttf"
cp "$dejavu/DejaVuSans-Bold.ttf" "$assets_dir/fonts/bobby_bold.ttf"
assets=(-A "$assets_dir")

# -S order = priority: the app's res first, then the libraries (overlays, --auto-add-overlay).
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" -S "$RES_DIR" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$GEN_DIR" -F "$ANDROID_DIR/resources.ap_"
cp "$MANIFEST" "$ANDROID_DIR/AndroidManifest.xml"
echo "aapt: $(( ${#res_args[@]} / 2 )) aar res dirs, R packages: $(awk -F: '{print NF}' <<< "$extra")+1"
