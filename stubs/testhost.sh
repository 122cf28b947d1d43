#!/bin/sh
# Stand-in network for the Ping/ARP scan (root needed): test hosts in network namespaces,
# each on a veth pair joined to the bridge rvbr0, which holds 198.18.67.1/24 on this machine.
#   stubs/testhost.sh add NAME ADDRESS MAC   make test host NAME with ADDRESS/24 and MAC
#   stubs/testhost.sh exec NAME COMMAND...   run a command in it, such as the card stand-in
#   stubs/testhost.sh del NAME               remove it, and the bridge with the last host
set -e
BRIDGE=rvbr0
case "$1" in
  add)
    if ! ip link show "$BRIDGE" >/dev/null 2>&1; then
      ip link add "$BRIDGE" type bridge
      ip addr add 198.18.67.1/24 dev "$BRIDGE"
      ip link set "$BRIDGE" up
    fi
    ip netns add "$2"
    ip link add "rv-$2" type veth peer name eth0 netns "$2"
    ip link set "rv-$2" master "$BRIDGE" up
    ip -n "$2" link set eth0 address "$4"
    ip -n "$2" addr add "$3/24" dev eth0
    ip -n "$2" link set eth0 up
    ip -n "$2" link set lo up
    ;;
  exec)
    name=$2
    shift 2
    exec ip netns exec "$name" "$@"
    ;;
  del)
    ip link del "rv-$2" 2>/dev/null || true
    ip netns del "$2"
    if [ -z "$(ls "/sys/class/net/$BRIDGE/brif" 2>/dev/null)" ]; then
      ip link del "$BRIDGE" 2>/dev/null || true
    fi
    ;;
  *)
    echo "usage: $0 add NAME ADDRESS MAC | exec NAME COMMAND... | del NAME" >&2
    exit 2
    ;;
esac
