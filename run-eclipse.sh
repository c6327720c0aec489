#!/bin/bash
# Starts the Eclipse IDE workbench (org.eclipse.ui.ide.workbench), assembled from Maven Central jars, with this
# plug-in (target/classes) installed, on $DISPLAY.
#   ./run-eclipse.sh WORKSPACE_DIR [more Eclipse arguments]
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
WORKSPACE=$(mkdir -p "${1:?usage: run-eclipse.sh WORKSPACE_DIR}" && cd "$1" && pwd); shift
OUT=$HERE/target
cd "$HERE"
mvn -B -q compile resources:resources
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile="$OUT/runtime-cp.txt"
OSGI_JAR=$(tr ':' '\n' < "$OUT/runtime-cp.txt" | grep '/org.eclipse.osgi-[0-9]')
# configuration/config.ini: every runtime jar as a bundle (non-OSGi jars wrapped), this plug-in first
java "$HERE/src/test/java/com/obvelin/uml/testhost/EquinoxHost.java" \
  --write-config "$OUT/configuration" --classpath-file "$OUT/runtime-cp.txt" \
  --bundle "$OUT/classes" --application org.eclipse.ui.ide.workbench
exec java ${JAVA_OPTS:-} -cp "$OSGI_JAR" org.eclipse.core.runtime.adaptor.EclipseStarter \
  -configuration "file:$OUT/configuration/" -data "$WORKSPACE" -consoleLog "$@"
