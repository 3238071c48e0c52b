#!/bin/bash
# Installs (once) and starts the INN news server from Debian's packages on 127.0.0.1:119, with
# the groups the tests and tries use. Run as root. "stop" as first argument shuts it down.
set -e
CTLINND=/usr/lib/news/bin/ctlinnd

if [ "$1" = "stop" ]; then
  su news -s /bin/sh -c "$CTLINND shutdown x" || true
  exit 0
fi

if ! dpkg -s inn2 2>/dev/null | grep -q '^Status: install ok installed'; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  # the package must not start the daemon before it is configured
  printf '#!/bin/sh\nexit 101\n' > /usr/sbin/policy-rc.d
  chmod +x /usr/sbin/policy-rc.d
  # the first install stops at the missing domain; it is set, then the install finishes
  apt-get install -y -qq -o Dpkg::Options::=--force-confmiss inn2 > /tmp/inn2-install.log 2>&1 || true
  sed -i 's/^#*domain:.*/domain:                      localdomain/' /etc/news/inn.conf
  grep -q '^domain:' /etc/news/inn.conf || echo 'domain: localdomain' >> /etc/news/inn.conf
  dpkg --configure -a >> /tmp/inn2-install.log 2>&1
  rm -f /usr/sbin/policy-rc.d
fi

# old article dates are accepted, inews posts to this server, and local clients are readers
# (the default "peer ME" block makes them feeds, which answer GROUP with 401 MODE-READER)
sed -i 's/^#*artcutoff:.*/artcutoff:                   0/; s/^#*server:.*/server:                      127.0.0.1/' /etc/news/inn.conf
sed -i '/^peer ME {/,/^}/d' /etc/news/incoming.conf
grep -q 'access: RPA' /etc/news/readers.conf || cat >> /etc/news/readers.conf <<'CONF'
auth "localhost" {
    hosts: "localhost, 127.0.0.1, ::1, stdin"
    default: "<localhost>"
}
access "localhost" {
    users: "<localhost>"
    newsgroups: "*"
    access: RPA
}
CONF

# connections made to 127.0.0.2 must log in (AUTHINFO) as tester, password secret
perl -e 'print "tester:", crypt("secret", q($6$galnedor$)), "\n"' > /etc/news/passwd.galnedor
grep -q 'passwd.galnedor' /etc/news/readers.conf || cat >> /etc/news/readers.conf <<'CONF'
auth "login" {
    localaddress: "127.0.0.2"
    auth: "ckpasswd -f /etc/news/passwd.galnedor"
}
access "login" {
    users: "tester"
    newsgroups: "*"
    access: RPA
}
CONF

if ! su news -s /bin/sh -c "$CTLINND mode" > /dev/null 2>&1; then
  # pid files left by a server that no longer runs would stop rc.news
  rm -f /run/news/innd.pid /run/news/innwatch.pid /run/news/LOCK.innwatch
  su news -s /bin/sh -c /usr/lib/news/bin/rc.news > /tmp/rc.news.log 2>&1
fi
for i in $(seq 1 60); do
  su news -s /bin/sh -c "$CTLINND mode" > /dev/null 2>&1 && break
  sleep 1
done
su news -s /bin/sh -c "$CTLINND mode" > /dev/null

for group in local.galnedor local.galnedor.two local.galnedor.three; do
  su news -s /bin/sh -c "$CTLINND newgroup $group y" > /dev/null
done
echo "news server ready on 127.0.0.1:119"
