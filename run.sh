#!/bin/bash
# Start command of the prescription diary.
#   ./run.sh [args...]            builds if needed, prepares $RUN_DIR and starts prescription.Main with args
#                                 (e.g. ./run.sh update runs only the database upgrade)
#   ./run.sh derby-server start|shutdown   Derby Network Server on localhost:1527 for the network version;
#                                 its database is $RUN_DIR/server/PrescriptionDB (created when absent)
# Environment: RUN_DIR (default ./run), APPDATA (default $RUN_DIR/appdata), DISPLAY (kept),
#   VENDOR_PORT (HTTP proxy port on 127.0.0.1 for the licence module), UPDATE_URL and UPDATE_KEY (laid
#   into a new _options.dat), CLASSES + DEPS (a compiled classes folder and the jar class path: used
#   as they are, without building), EXTRA_JAVA_OPTS (more JVM options, e.g. -Djava.util.prefs.userRoot=DIR).
set -e
ROOT="$(cd "$(dirname "$0")" && pwd)"
RUN_DIR="$(mkdir -p "${RUN_DIR:-$ROOT/run}" && cd "${RUN_DIR:-$ROOT/run}" && pwd)"
RES="$ROOT/001_unnamed/src/main/resources"

if [ -z "$CLASSES" ]; then
    CLASSES="$ROOT/target/classes"
    if [ ! -f "$ROOT/target/classpath.txt" ] || [ ! -d "$CLASSES" ] || \
       [ -n "$(find "$ROOT"/00*/src/main "$ROOT/pom.xml" -newer "$ROOT/target/classpath.txt" -type f | head -1)" ]; then
        (cd "$ROOT" && mvn -q -B -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt)
    fi
    DEPS="${DEPS:-$(cat "$ROOT/target/classpath.txt")}"
fi
CP="$CLASSES:$RES:$ROOT/002_galrivo/src/main/resources:$ROOT/003_unnamed/src/main/resources:$DEPS"
DB_PASSWORD=DB_PASSWORD_PLACEHOLDER

# Creates the Derby database $1 (a folder) from the shipped schema and seed SQL with Derby's ij.
create_db() {
    printf "connect 'jdbc:derby:%s;create=true;user=dbuser;password=%s';\nrun '%s';\nrun '%s';\ndisconnect;\nexit;\n" \
        "$1" "$DB_PASSWORD" "$RES/prescription/db/schema.sql" "$RES/prescription/db/seed.sql" |
        java -Dderby.ui.codeset=UTF-8 -Dderby.stream.error.file="$RUN_DIR/derby.log" -cp "$CP" org.apache.derby.tools.ij >"$RUN_DIR/ij.log" 2>&1
    if grep -q 'ERROR' "$RUN_DIR/ij.log"; then cat "$RUN_DIR/ij.log" >&2; exit 1; fi
}

if [ "$1" = "derby-server" ]; then
    mkdir -p "$RUN_DIR/server"
    [ -d "$RUN_DIR/server/PrescriptionDB" ] || [ "$2" != "start" ] || create_db "$RUN_DIR/server/PrescriptionDB"
    cd "$RUN_DIR/server"
    if [ "$2" = "start" ]; then
        nohup java -Dderby.system.home="$RUN_DIR/server" -cp "$CP" org.apache.derby.drda.NetworkServerControl \
            start -h localhost -p 1527 >"$RUN_DIR/server/server.log" 2>&1 &
        for i in $(seq 50); do
            java -cp "$CP" org.apache.derby.drda.NetworkServerControl ping -h localhost -p 1527 >/dev/null 2>&1 && exit 0
            sleep 0.2
        done
        echo "Derby Network Server did not start, see $RUN_DIR/server/server.log" >&2; exit 1
    fi
    exec java -cp "$CP" org.apache.derby.drda.NetworkServerControl "${2:-ping}" -h localhost -p 1527
fi

cd "$RUN_DIR"
if [ ! -e options.dat ] && [ ! -e _options.dat ]; then
    cat >_options.dat <<EOF
#Options
PROGRAMM_NAME=Prescription
UPDATE_KEY=${UPDATE_KEY:-1.0.12}
UPDATE_URL=${UPDATE_URL:-http://127.0.0.1:18081/prescription/update}
USE_SERVER=FALSE
SERVER_IP=localhost
DEFAULT_DB_PATH=PrescriptionDB
SERVER_DB_PATH=PrescriptionDB
EOF
fi
if [ ! -e PrescriptionDB ] && [ ! -e _PrescriptionDB ] && ! grep -qi '^USE_SERVER=TRUE' options.dat 2>/dev/null; then
    create_db "$RUN_DIR/_PrescriptionDB"
fi
export APPDATA="${APPDATA:-$RUN_DIR/appdata}"
export PATH="$ROOT/stubs:$PATH"   # the browser stand-in
JAVA_OPTS=(-Duser.language=ru -Duser.country=RU -Djava.locale.providers=COMPAT,CLDR -Dfile.encoding=UTF-8)
[ -n "$VENDOR_PORT" ] && JAVA_OPTS+=(-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$VENDOR_PORT")
exec java "${JAVA_OPTS[@]}" $EXTRA_JAVA_OPTS -cp "$CP" prescription.Main "$@"
