#!/usr/bin/env bash
# Starts the stand-in server (stubs/server), then the game in MicroEmulator's window, pointed at
# the stand-in by game.jad. Where there is no display it runs under Xvfb (xvfb-run).
set -eu
cd "$(dirname "$0")"
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
# The game's sounds need a sound device: a null one where the machine has none.
export ALSA_CONFIG_PATH=/usr/share/alsa/alsa.conf:$PWD/stubs/asound.conf
java -cp target/test-classes server.StandInServer 8888 8889 &
server=$!
trap 'kill $server' EXIT
run=()
[ -n "${DISPLAY:-}" ] || run=(xvfb-run -a -s "-screen 0 640x480x24")
"${run[@]}" java -cp "target/classes:$(cat target/classpath.txt)" org.microemu.app.Main \
  --resizableDevice 240 320 b.coreLG.TerrainMidlet --propertiesjad game.jad
