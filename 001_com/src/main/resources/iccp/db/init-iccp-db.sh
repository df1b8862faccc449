#!/bin/sh
# Creates the four iccp databases (cmdb, mtdb, alarmagentdb, timerservicerdb) where they are
# missing and loads their schema from the .sql files beside this script. Every statement is
# "IF NOT EXISTS", so running it again changes nothing. Connection: PGHOST (127.0.0.1),
# PGPORT (5432), PGUSER (postgres); the server is expected to trust local connections.
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
export PGHOST="${PGHOST:-127.0.0.1}" PGPORT="${PGPORT:-5432}" PGUSER="${PGUSER:-postgres}"
for db in cmdb mtdb alarmagentdb timerservicerdb; do
    if [ "$(psql -d postgres -Atc "select 1 from pg_database where datname = '$db'")" != "1" ]; then
        createdb "$db"
    fi
    PGOPTIONS="-c client_min_messages=warning" psql -d "$db" -q -v ON_ERROR_STOP=1 -f "$DIR/$db.sql"
done
echo "iccp databases ready on $PGHOST:$PGPORT"
