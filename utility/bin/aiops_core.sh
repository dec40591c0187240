#!/bin/sh
# Restarts (1) or stops (0) the RCA engine of this work folder, com.dorrerio.autoRca.Main with
# config/; the REST API's /updateConfig runs "sh <workDir>/utility/bin/aiops_core.sh 1" after it
# rewrites ConstantsFile.txt. Needs the build of README (target/classes, target/dependency).
cd "$(dirname "$0")/../.." || exit 1
pidfile=work/aiops_core.pid
if [ -f "$pidfile" ]; then
  kill "$(cat "$pidfile")" 2>/dev/null && echo "RCA engine stopped, pid $(cat "$pidfile")"
  rm -f "$pidfile"
fi
if [ "$1" = "1" ]; then
  mkdir -p work
  OPENS="--add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED --add-opens java.base/java.math=ALL-UNNAMED --add-opens java.base/java.util.concurrent=ALL-UNNAMED --add-opens java.base/java.net=ALL-UNNAMED --add-opens java.base/java.text=ALL-UNNAMED --add-opens java.sql/java.sql=ALL-UNNAMED"
  nohup java $OPENS -cp "target/classes:target/dependency/*" com.dorrerio.autoRca.Main config/ >work/aiops_core.log 2>&1 &
  echo $! >"$pidfile"
  echo "RCA engine started, pid $!, log work/aiops_core.log"
fi
