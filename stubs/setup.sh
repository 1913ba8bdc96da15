#!/usr/bin/env bash
# Stand-in setup: a hosts file that points every *.example host the app calls (and localhost) at this
# machine, a TLS key for the stand-in server naming all of them, and a trust store holding its certificate.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out"
hosts=$(grep -rohE 'https?://[a-z0-9.-]+\.example' "$base/src" "$base/stubs/lib" | sed 's|.*://||' | sort -u)
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > "$out/hosts.new"
if ! cmp -s "$out/hosts.new" "$out/hosts" || [ ! -s "$out/trust.p12" ]; then
  mv "$out/hosts.new" "$out/hosts"
  rm -f "$out/server.p12" "$out/trust.p12" "$out/server.crt"
  san=$(for h in localhost $hosts; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=${san%,}" -storetype PKCS12 -keystore "$out/server.p12" -storepass standin -keypass standin >/dev/null 2>&1
  keytool -exportcert -alias standin -keystore "$out/server.p12" -storepass standin -file "$out/server.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias standin -file "$out/server.crt" -storetype PKCS12 \
    -keystore "$out/trust.p12" -storepass standin >/dev/null 2>&1
else
  rm -f "$out/hosts.new"
fi
