#!/usr/bin/env bash
# Prepares this machine: PostgreSQL installed and running, database aiopsdb with the schema;
# Chromium, ChromeDriver and the chart scripts of the root-cause mail.
set -euo pipefail
cd "$(dirname "$0")"

if ! command -v pg_ctlcluster >/dev/null 2>&1; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
version=$(ls /etc/postgresql | sort -n | tail -n 1)
if ! pg_lsclusters -h | awk -v v="$version" '$1 == v && $2 == "main" && $4 == "online"' | grep -q .; then
  pg_ctlcluster --skip-systemctl-redirect "$version" main start
fi
for i in $(seq 1 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done

export PGOPTIONS="-c client_min_messages=warning"
psql="psql -h 127.0.0.1 -U postgres -v ON_ERROR_STOP=1 -q"
if [ -z "$($psql -d postgres -tAc "select 1 from pg_database where datname = 'aiopsdb'")" ]; then
  $psql -d postgres -c "create database aiopsdb"
fi
$psql -d aiopsdb -f 010_db/src/main/resources/db/schema.sql

# self-signed key of the monitoring-server stand-in's HTTPS port
if [ ! -f stubs/data/monitoring.jks ]; then
  keytool -genkeypair -alias monitoring -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=127.0.0.1" \
    -ext "SAN=ip:127.0.0.1,dns:localhost" -keystore stubs/data/monitoring.jks -storetype JKS \
    -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
fi

# root-cause mail (003): Debian's chromium and chromedriver for the dashboard capture and the
# PhantomJS stand-in; as root chromium needs --no-sandbox; the ChromeDriver path that
# zalsaTor.SeleniumCaptureImage names; jquery.js and highcharts.js for the chart pages
if ! command -v chromium >/dev/null 2>&1 || ! command -v chromedriver >/dev/null 2>&1; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q chromium chromium-driver
fi
if [ ! -f /etc/chromium.d/no-sandbox ]; then
  echo 'export CHROMIUM_FLAGS="$CHROMIUM_FLAGS --no-sandbox"' > /etc/chromium.d/no-sandbox
fi
mkdir -p /home/appuser/work/DashMon/test/chrome
ln -sfn /usr/bin/chromedriver /home/appuser/work/DashMon/test/chrome/chromedriver
if [ ! -f config/mailConfig/config/jquery.js ] || [ ! -f config/mailConfig/config/highcharts.js ]; then
  npmdir=$(mktemp -d)
  npm install --prefix "$npmdir" --no-save --no-audit --no-fund --silent jquery@3.7.1 highcharts@11.4.8 >/dev/null
  cp "$npmdir/node_modules/jquery/dist/jquery.min.js" config/mailConfig/config/jquery.js
  cp "$npmdir/node_modules/highcharts/highcharts.js" config/mailConfig/config/highcharts.js
  rm -rf "$npmdir"
fi

# RCA engine (005): its host's details; workDir (work/ of this checkout, as an absolute path, since
# the mail's chart pages load config/'s scripts by that path) holds the config folder that the
# engine's mail and debug replay read as <workDir>/config/
mkdir -p work && ln -sfn ../config work/config
cat > config/sysConfig/hostDetails.conf <<EOF
hostName=127.0.0.1
dbName=aiopsdb
dbUserName=postgres
dbPassWord=postgres
workDir=$PWD/work
metricDataInterval=1
tomcatPort=8443
protocol=https
testRun=556677
EOF

# REST API (002): its host's details, read through webapps/aiopsWeb/hostWebInf.conf; workDir is this
# checkout as an absolute path, since the mail's chart pages load config/'s scripts by that path
mkdir -p webapps/aiopsWeb/config/sysConfig
cat > webapps/aiopsWeb/config/sysConfig/hostDetails.conf <<EOF
hostName=127.0.0.1
dbName=aiopsdb
dbUserName=postgres
dbPassWord=postgres
tomcatPort=8080
protocol=http
workDir=$PWD
EOF

echo "setup: PostgreSQL $version running, database aiopsdb ready"
