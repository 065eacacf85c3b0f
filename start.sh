#!/usr/bin/env bash
# The start command: builds when needed, starts the API server replacement on this machine, then launches the app's
# launcher activity through its own application class under Robolectric and takes the steps given, printing the
# screen (activity and visible texts) and saving a PNG of it after the launch and after each step.
#
#   ./start.sh [step ...]        steps: see README "Start" (tap:, tap:<view>*<n>, type:, sms:, back, wait:, link:,
#                                relaunch, home, swipe:, press:, release:, network:, screen:, push:, pushclick, js:,
#                                wechat:cancel, alipay:cancel)
#   START_URI='qkd://video.selvirel.com?data={"destClass":"about_us"}' ./start.sh     (a deep link)
# Screens go to 001_com/target/start/NN.png.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-18080}
mvn -B -q -ntp test-compile
GSON=$(find ~/.m2/repository/com/google/code/gson/gson/2.8.5 -name 'gson-2.8.5.jar' | head -1)
java -cp "stubs/target/classes:$GSON" stubs.server.ApiServer "$PORT" > target-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
sleep 1
STEPS=$(IFS=';'; echo "$*")
mvn -B -q -o -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -DtrimStackTrace=false -Dsurefire.useFile=false \
  -Dselvirel.api.baseUrl="http://127.0.0.1:$PORT" -Dstart.steps="$STEPS" -Dstart.uri="${START_URI:-}" \
  -Dstart.sms="$(pwd)/target-server.log"   -Dstart.out="$(pwd)/001_com/target/start" 2>&1 | tee target-start.log | grep -E '^\[start\]|Exception|Error' || true
