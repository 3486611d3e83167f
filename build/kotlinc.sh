#!/usr/bin/env bash
# Build step that Maven runs at compile, before javac (pom.xml, maven-antrun-plugin): compiles
# the Kotlin sources of target/src and stubs/sdk, with the Java sources beside them and the
# generated R, into target/classes. kotlinc writes to target/kotlin-classes first: with its
# output directory on its own class path it fails to find nested classes of the AARs there. Argument 1 is the compiler's class path (the plugin's
# dependencies), argument 2 the project's compile class path. The Kotlin Android Extensions
# plugin reads src/main/res for the kotlinx.android.synthetic imports. android-all marks the
# framework nullable (findViewById...), which the app was not written against: those marks are
# ignored.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
extensions=$(tr ':' '\n' <<<"$1" | grep '/kotlin-android-extensions-[^/]*\.jar$')
rm -rf "$ROOT/target/kotlin-classes"
java -cp "$1" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -nowarn -jvm-target 1.8 -Xskip-metadata-version-check -module-name live \
  -Xnullability-annotations=@android.annotation:ignore \
  -cp "$2" -d "$ROOT/target/kotlin-classes" \
  -Xplugin="$extensions" \
  -P plugin:org.jetbrains.kotlin.android:package=com.calrovel.live \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$ROOT/src/main/res" \
  "$ROOT/target/src" "$ROOT/stubs/sdk" "$ROOT/target/generated-sources/r" 2>&1 | tee "$ROOT/target/kotlinc.log"
cp -r "$ROOT/target/kotlin-classes/." "$ROOT/target/classes/"
