#!/usr/bin/env bash
# WiFiSyncTest's LAN: one app instance (a Robolectric JVM running WiFiSyncTest$Device) per role given,
# each in a network namespace of its own whose only interface, eth0 (10.200.0.N/24), is bridged in a
# further namespace made here. Nothing is joined to the machine's own interfaces: no packet leaves it.
# Usage (as root): wifisync-lan.sh DIR ROLE...   env DEVICE_JAVA (java command), DEVICE_CP (class path)
set -u
if [ "${WIFISYNC_LAN:-}" != 1 ]; then exec env WIFISYNC_LAN=1 unshare -n bash "$0" "$@"; fi
dir=$1; shift
ip link set lo up && ip link add br0 type bridge && ip link set br0 up || exit 1
n=1; pids=()
for role in "$@"; do
	n=$((n + 1))
	unshare -n sh -c 'until ip -4 addr show dev eth0 2>/dev/null | grep -q inet; do sleep 0.1; done; exec "$@"' sh \
		"$DEVICE_JAVA" -Xmx1g -XX:TieredStopAtLevel=1 -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
		-cp "$DEVICE_CP" -Dwifisync.role="$role" -Dwifisync.dir="$dir" -Dwifisync.devices=$# \
		org.junit.runner.JUnitCore 'com.billing.system.WiFiSyncTest$Device' >"$dir/$role.log" 2>&1 &
	pid=$!; pids+=("$pid")
	while [ "$(readlink /proc/$pid/ns/net)" = "$(readlink /proc/$$/ns/net)" ]; do kill -0 "$pid" || exit 1; sleep 0.05; done
	ip link add "v$n" type veth peer name eth0 netns "$pid" && ip link set "v$n" master br0 up &&
		nsenter -t "$pid" -n sh -c "ip link set lo up && ip addr add 10.200.0.$n/24 brd + dev eth0 && ip link set eth0 up" || exit 1
done
status=0
for pid in "${pids[@]}"; do wait "$pid" || status=1; done
exit $status
