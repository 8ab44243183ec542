#!/usr/bin/env bash
# Starts one Toothfairy phone in a MicroEmulator window: ./toothfairy.sh NAME
# Every phone started on this machine shares one emulated Bluetooth radio
# (BlueCove's emulator server on loopback port TOOTHFAIRY_RADIO_PORT, 8090 by default).
set -e
cd "$(dirname "$0")"
name=${1:?usage: ./toothfairy.sh NAME}
port=${TOOTHFAIRY_RADIO_PORT:-8090}
[ -f target/toothfairy.jar ] && [ -f target/classpath.txt ] || mvn -q package -DskipTests
cp=target/toothfairy.jar:$(cat target/classpath.txt)
if ! (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; then
    nohup java -cp "$cp" com.intel.bluetooth.rmi.Server --port "$port" > target/radio.log 2>&1 &
    for i in 1 2 3 4 5 6 7 8 9 10; do
        sleep 1
        (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break
    done
fi
# MicroEmulator keeps record stores under user.home (its --id comes too late for them)
exec java -Duser.home="$HOME/.toothfairy/$name" -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort="$port" \
    -cp "$cp" org.microemu.app.Main --id "$name" --quit Core.Toothfairy
