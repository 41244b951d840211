#!/usr/bin/env bash
# Installs MariaDB from Debian's packages where it is missing, starts it unless it runs, and
# creates the database and user that the tests and the example write to. DB_NAME, DB_USER and
# DB_PASSWORD override the defaults; the Java side reads DB_URL, DB_USER and DB_PASSWORD.
set -eu
DB_NAME=${DB_NAME:-repast_test}
DB_USER=${DB_USER:-repast}
DB_PASSWORD=${DB_PASSWORD:-repast}
SUDO=$([ "$(id -u)" = 0 ] || echo sudo)

if [ ! -x /usr/sbin/mariadbd ]; then
  $SUDO apt-get update -qq
  $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! $SUDO mariadb-admin ping >/dev/null 2>&1; then
  $SUDO service mariadb start >/dev/null
fi
$SUDO mariadb -e "CREATE DATABASE IF NOT EXISTS \`$DB_NAME\`;
  CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASSWORD';
  GRANT ALL ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';"
