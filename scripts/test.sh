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
  Xvfb :99 -screen 0 1280x1024x24 > /dev/null 2>&1 &
  sleep 2
fi
mvn -B package
