#!/usr/bin/env bash
# Starts or stops the NetMeter stand-in (NetMeterServer.java) on this machine's ports 80 and 443;
# "run COMMAND..." starts it, runs the command, stops it and exits with the command's status.
# start makes its self-signed certificate with keytool (once) and the truststore the tests use.
set -euo pipefail
cd "$(dirname "$0")/.."
run=stubs/run
case "${1:-}" in
start)
    mkdir -p "$run"
    if [ ! -f "$run/keystore.p12" ]; then
        keytool -genkeypair -alias netmeter -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
            -keystore "$run/keystore.p12" -storepass changeit -dname "CN=netmeter.example" \
            -ext "SAN=dns:netmeter.example,dns:speedcheck.example,dns:localhost" >/dev/null 2>&1
        keytool -exportcert -alias netmeter -keystore "$run/keystore.p12" -storepass changeit -file "$run/netmeter.crt" >/dev/null 2>&1
        keytool -importcert -noprompt -alias netmeter -file "$run/netmeter.crt" -keystore "$run/truststore.jks" \
            -storetype JKS -storepass changeit >/dev/null 2>&1
    fi
    # the log of an earlier run goes first: its "listening" line must not count for this one
    rm -f "$run/server.log"
    nohup java stubs/NetMeterServer.java "$run" >"$run/server.log" 2>&1 &
    echo $! >"$run/server.pid"
    for _ in $(seq 1 100); do
        grep -q listening "$run/server.log" 2>/dev/null && exit 0
        sleep 0.2
    done
    cat "$run/server.log" >&2
    exit 1
    ;;
stop)
    if [ -f "$run/server.pid" ]; then
        kill "$(cat "$run/server.pid")" 2>/dev/null || true
        while kill -0 "$(cat "$run/server.pid")" 2>/dev/null; do sleep 0.1; done
        rm -f "$run/server.pid"
    fi
    ;;
run)
    shift
    "$0" start
    status=0
    "$@" || status=$?
    "$0" stop
    exit $status
    ;;
*)
    echo "usage: stubs/netmeter.sh start|stop|run COMMAND..." >&2
    exit 2
    ;;
esac
