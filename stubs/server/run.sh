#!/bin/sh
# Compiles and starts the backend stand-in on 127.0.0.1: run.sh [port (8080)] [data folder (stubs/server/data)]
set -e
cd "$(dirname "$0")/../.."
GSON="${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.3.1/gson-2.3.1.jar}"
mkdir -p target/standin
javac -d target/standin -cp "$GSON" stubs/server/java/standin/server/*.java
exec java -cp "target/standin:$GSON" standin.server.StandIn "$@"
