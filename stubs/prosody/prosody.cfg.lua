-- Config of Debian's prosody as the app's push (XMPP) server on this machine, on the port XmppConnManager names:
-- in-band registration and the legacy (non-SASL) sign-in that Smack uses with SASL off, no TLS, loopback only.
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5225 }
s2s_ports = { }
data_path = "/tmp/tsou-prosody"
certificates = "/tmp/tsou-prosody"
pidfile = "/tmp/tsou-prosody/prosody.pid"
log = { info = "/tmp/tsou-prosody/prosody.log" }
modules_enabled = { "roster", "saslauth", "legacyauth", "register", "disco", "ping", "posix" }
modules_disabled = { "s2s", "tls" }
allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
VirtualHost "127.0.0.1"
