set -e
command -v aapt2 || (apt-get update && apt-get install -y aapt)
npm ci
mvn -q dependency:copy-dependencies
c=../../node_modules/@capacitor/android/capacitor/src/main
m=../../src/main
cd target/dependency
for a in *.aar; do unzip -qo $a -d ${a%.aar}; done
for j in */classes.jar */libs/*.jar; do unzip -qo $j -d ../classes; done
for r in */res $c/res $m/res; do aapt2 compile --dir $r -o $((n+=1)).zip; done
p=$(grep -hoP 'package="\K[^"]*' */AndroidManifest.xml | tr '\n' :)com.getcapacitor.android
awk '/class/{t=$5} /int/{t=="style"&&gsub("_",".",$4); printf "com.alrivex.ohapd:%s/%s = 0x%x\n",t,$4,$6}' $m/java/com/alrivex/ohapd/R.java >ids
aapt2 link -o ../app.apk -I android-all-*.jar --manifest $m/AndroidManifest.xml -A $m/assets -A $c/assets \
  --stable-ids ids --java ../src --extra-packages $p *.zip
cp -r $m/java/. $c/java/. ../src
cd ../.. && mvn -q test
