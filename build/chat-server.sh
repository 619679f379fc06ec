#!/bin/bash
# Starts Debian's prosody as the app's chat (XMPP) server on 127.0.0.1:5222, XMPP domain
# "localhost" (the app config's xmpp_host "localhost:5222"), with STARTTLS on a self-signed
# certificate for localhost. Under the work folder $1 (default target/chat) it writes the config,
# the certificate, a JVM trust store holding it (truststore.p12, password changeit: run the JVM
# with -Djavax.net.ssl.trustStore=<it> -Djavax.net.ssl.trustStorePassword=changeit) and prosody's
# data, registers one account per user of the stand-in server's seed (its "jid" local part and
# "jid_pass"), starts prosody in the background and waits until it listens.
# "stop" as $2 stops the server that this folder's pid file names.
set -e
cd "$(dirname "$0")/.."
D=$(realpath -m "${1:-target/chat}")
SEED=stubs/server/seed.json

if [ "$2" = stop ]; then
  [ -f "$D/prosody.pid" ] && kill "$(cat "$D/prosody.pid")" 2>/dev/null || true
  exit 0
fi

command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install -y prosody)" >&2; exit 1; }
mkdir -p "$D/data"

if [ ! -f "$D/localhost.crt" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" \
    -addext "subjectAltName=DNS:localhost,IP:127.0.0.1" \
    -keyout "$D/localhost.key" -out "$D/localhost.crt" 2>/dev/null
  chmod 644 "$D/localhost.key"
  rm -f "$D/truststore.p12"
  keytool -importcert -noprompt -alias chat-localhost -file "$D/localhost.crt" \
    -keystore "$D/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null
fi

cat > "$D/prosody.cfg.lua" <<EOF
run_as_root = true
pidfile = "$D/prosody.pid"
data_path = "$D/data"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_enabled = { "disco"; "roster"; "saslauth"; "tls"; "ping"; "offline" }
modules_disabled = { "s2s" }
authentication = "internal_plain"
log = { info = "$D/prosody.log" }
VirtualHost "localhost"
  ssl = { key = "$D/localhost.key"; certificate = "$D/localhost.crt" }
EOF

# One user object a line in the seed: its "jid" (local part; a domain after @ is dropped) and
# "jid_pass" name the account.
sed -n 's/.*"jid":"\([^"@]*\)[^"]*".*"jid_pass":"\([^"]*\)".*/\1 \2/p' "$SEED" | sort -u |
while read -r user pass; do
  [ -n "$user" ] && prosodyctl --config "$D/prosody.cfg.lua" register "$user" localhost "$pass" >/dev/null 2>&1
done

if [ -f "$D/prosody.pid" ] && kill -0 "$(cat "$D/prosody.pid")" 2>/dev/null; then
  exit 0
fi
nohup prosody --config "$D/prosody.cfg.lua" -F > "$D/prosody.out" 2>&1 &
for i in $(seq 1 50); do
  (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && { echo "chat server listening on 127.0.0.1:5222"; exit 0; }
  sleep 0.2
done
echo "chat server did not start, see $D/prosody.out and $D/prosody.log" >&2
exit 1
