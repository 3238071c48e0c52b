#!/bin/bash
# Builds GalneDor and runs all tests: installs and starts what they need (Xvfb, the INN news
# server on 127.0.0.1:119), then runs Maven under the virtual display.
set -e
cd "$(dirname "$0")/.."
if ! command -v Xvfb > /dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb xauth > /dev/null
fi
bash scripts/news-server.sh
export DISPLAY=:99
if ! pgrep -f "Xvfb :99" > /dev/null; then
  # a lock left by a display that no longer runs would stop Xvfb
  rm -f /tmp/.X99-lock /tmp/.X11-unix/X99
  Xvfb :99 -screen 0 1280x1024x24 > /dev/null 2>&1 &
  for i in $(seq 1 30); do
    [ -e /tmp/.X11-unix/X99 ] && break
    sleep 1
  done
fi
mvn -B package
