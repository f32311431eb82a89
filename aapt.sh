# Makes R and the resource package with Debian's aapt: unzips the AARs, puts their classes on the class path.
set -e
fw=$1; t=$2; mkdir -p $t/classes $t/generated-sources/r
res=(-S src/main/res); pkgs=()
jar() { unzip -qqo "$1" -d $t/classes -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }  # 11: the jar has no META-INF
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && jar $d/classes.jar
  [ -d $d/res ] && res+=(-S $d/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && [ -s $d/R.txt ] && pkgs+=($p)
done
# the module com.lanvitix.vlib and the files of the package unnamed read the app's R under their own package
pkgs+=(com.lanvitix.vlib unnamed)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$fw" \
  -J $t/generated-sources/r ${extra:+--extra-packages $extra} -F $t/resources.ap_ -A src/main/assets
