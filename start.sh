#!/usr/bin/env bash
# Starts the app under Robolectric through its launcher: bash start.sh [screen] [seconds]
# screen is a drawer row, 0 Home to 10 Radio; the launcher prints the texts on screen and
# writes target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dscreen="${1:-0}" -Dseconds="${2:-3}"
