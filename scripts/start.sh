#!/usr/bin/env bash
# Starts the program under Robolectric (its host): the local server, then BrowserActivity through the
# launcher intent, or through a VIEW intent when a URL is given. Writes target/screen.png and prints
# the visible texts.  Usage: scripts/start.sh [URL]
cd "$(dirname "$0")/.." || exit 1
exec mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dstart.url="${1:-}" \
  -Dsurefire.printSummary=false -DtrimStackTrace=false
