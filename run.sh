#!/bin/bash
# Starts an application of the runtime that `mvn -B verify` assembles, in a new workspace:
#   ./run.sh example.app [DB|ServerEJB|ApplicationEJB|JMSQueue|JMSTopic|JMSQueueAndTopic|JMSConnectionFactory]
#   ./run.sh tests.app
# It needs a display; without one, start it under xvfb-run -a.
set -u
here=$(cd "$(dirname "$0")" && pwd)
rt=$here/runtime/target
ws=$(mktemp -d)
rm -rf "$rt/eclipse/configuration/org.eclipse.osgi"
java -Xmx1g -Dexample.home="$here/example" -Dwls.home="$rt/wls" \
  -jar "$rt"/launcher/org.eclipse.equinox.launcher-*.jar \
  -install "$rt/eclipse" -configuration "file:$rt/eclipse/configuration" -data "$ws" \
  -application "$1" -consoleLog -clearPersistedState "${@:2}"
rc=$?
rm -rf "$ws"
exit $rc
