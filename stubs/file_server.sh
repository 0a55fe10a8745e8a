#!/bin/sh
# Stand-in for the app's content server (packs, key files, json): serves a folder over HTTP on
# 127.0.0.1 only. Usage: stubs/file_server.sh [folder] [port]   (defaults: current folder, 8000)
exec python3 -m http.server "${2:-8000}" --bind 127.0.0.1 --directory "${1:-.}"
