#!/usr/bin/env bash
# Starts the Matrix homeserver stand-in on 127.0.0.1:8008 and the Minecraft server stand-in with the mod in this
# folder (config in ./config/matrix-bridge/config.yaml; on the first start the mod's defaults, pointed at the
# homeserver stand-in: bot account, room !minecraft:localhost, no session verification).
# The console takes server commands (matrixbridge about, ...) and the stand-in's words: join NAME, chat NAME TEXT,
# die NAME, advancement NAME TITLE, command NAME COMMAND, leave NAME; "stop" stops the server.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q install -DskipTests
mvn -B -q -pl app dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="app/target/classes:$(cat app/target/classpath.txt)"

java -cp "$CP" net.braralia.homeserver.HomeServer 8008 &
HOMESERVER=$!
trap "kill $HOMESERVER" EXIT

CONFIG=config/matrix-bridge/config.yaml
if [ ! -f "$CONFIG" ]; then
    printf 'new net.braralia.matrixbridge.config.Config("%s");\n/exit\n' "$CONFIG" | jshell -q --class-path "$CP" - >/dev/null
    sed -i -e 's#"https://matrix.example.org"#"http://127.0.0.1:8008"#' -e '0,/username: "user"/s//username: "bot"/' \
        -e '0,/password: "pass"/s//password: "botpass"/' -e 's#"!sdfDsdfsA:matrix.example.org"#"!minecraft:localhost"#' \
        -e 's#type: "KEY"#type: "DISABLED"#' "$CONFIG"
fi
java -cp "$CP" net.fabricmc.loader.impl.launch.knot.Knot
