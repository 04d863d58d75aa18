#!/usr/bin/env bash
# Starts the Matrix homeserver stand-in on 127.0.0.1:8008 and the Minecraft server stand-in with the mod in this
# folder (config in ./config/matrix-bridge/config.yaml; on the first start the mod's defaults, pointed at the
# homeserver stand-in: bot account, room !minecraft:localhost, no session verification). The homeserver keeps its state
# in ./config/homeserver-state.json (seeded on the first start). The seed only invites the bot to that room, so the
# script accepts the invite as the bot (the bridge checks that its room is joined).
# The console takes server commands (matrixbridge about, ...) and the stand-in's words: join NAME, chat NAME TEXT,
# die NAME, advancement NAME TITLE, command NAME COMMAND, leave NAME; "stop" stops the server.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q install -DskipTests
mvn -B -q -pl app dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -DexcludeTypes=pom
CP="app/target/classes:$(cat app/target/classpath.txt)"

mkdir -p config
java -cp "$CP" -Dhomeserver.state=config/homeserver-state.json net.braralia.homeserver.HomeServer 8008 &
HOMESERVER=$!
trap "kill $HOMESERVER" EXIT
URL=http://127.0.0.1:8008/_matrix/client/v3
for i in $(seq 50); do curl -sf $URL/login >/dev/null && break; sleep 0.2; done
TOKEN=$(curl -sf -X POST $URL/login -d '{"type":"m.login.password","user":"bot","password":"botpass"}' | sed 's/.*"access_token":"\([^"]*\)".*/\1/')
curl -sf -X POST -H "Authorization: Bearer $TOKEN" "$URL/rooms/%21minecraft:localhost/join" >/dev/null

CONFIG=config/matrix-bridge/config.yaml
if [ ! -f "$CONFIG" ]; then
    printf 'new net.braralia.matrixbridge.config.Config("%s");\n/exit\n' "$CONFIG" | jshell -q --class-path "$CP" - >/dev/null
    sed -i -e 's#"https://matrix.example.org"#"http://127.0.0.1:8008"#' -e '0,/username: "user"/s//username: "bot"/' \
        -e '0,/password: "pass"/s//password: "botpass"/' -e 's#"!sdfDsdfsA:matrix.example.org"#"!minecraft:localhost"#' \
        -e 's#type: "KEY"#type: "DISABLED"#' "$CONFIG"
fi
java -cp "$CP" net.fabricmc.loader.impl.launch.knot.Knot
