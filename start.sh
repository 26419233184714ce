#!/usr/bin/env bash
# Starts the replacement server (stubs/server) with the sample data (stubs/data), then the app
# under Robolectric through its launcher, and stops the server when the launcher ends:
#   bash start.sh [screen] [seconds]
# screen is a drawer row, 0 Home to 10 Radio; the launcher prints the texts on screen and
# writes target/screen.png. The server takes ports 80, 443, 9001 and 9002 on 127.0.0.1.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -ntp test-compile dependency:build-classpath -Dmdep.outputFile=target/test.classpath
java -cp "target/test-classes:$(cat target/test.classpath)" stubs.StubServer --data stubs/data \
  --schema src/main/sql --work target/stub-server --truststore target/stub-server/truststore.jks \
  > target/stub-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
until grep -qs '^ready' target/stub-server.log; do
  kill -0 $server 2>/dev/null || { cat target/stub-server.log; exit 1; }
  sleep 0.2
done
mvn -q -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dscreen="${1:-0}" -Dseconds="${2:-3}" \
  -Dapp.jvm="-Djavax.net.ssl.trustStore=$PWD/target/stub-server/truststore.jks -Djavax.net.ssl.trustStorePassword=changeit"
