#!/usr/bin/env bash
# Quick whole-tree compile check for developers (no tests): regenerates R into a private folder and
# runs javac over the app, stubs/src and the backend; prints javac's errors. Usage: bash build/check.sh [grep pattern]
set -uo pipefail
cd "$(dirname "$0")/.."
tmp=$(mktemp -d)
CHECK_DIR=$tmp/r bash build/resources.sh || exit 1
cp=$(ls -d target/classes):$(ls ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar)
cp=$cp:$(find ~/.m2/repository/com/squareup ~/.m2/repository/io/reactivex ~/.m2/repository/com/google/code/gson ~/.m2/repository/com/github/bumptech ~/.m2/repository/org/greenrobot ~/.m2/repository/com/jakewharton/butterknife-annotations ~/.m2/repository/android/arch ~/.m2/repository/com/android/support -name '*.jar' | tr '\n' ':')
find src/main/java stubs/src stubs/backend $tmp/r -name '*.java' > $tmp/files 2>/dev/null
javac -nowarn -proc:none -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -d $tmp/out -cp "$cp" @$tmp/files 2> $tmp/err
grep -E '\.java:[0-9]+: error' $tmp/err | grep -E "${1:-.}" | sed "s#^$PWD/##"
echo "errors: $(grep -cE '\.java:[0-9]+: error' $tmp/err) total"
rm -rf $tmp
