#!/bin/sh
# Installs what the build needs beside Java and Maven: Debian's aapt, the framework resources it links against, unzip.
set -e
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update && apt-get install -y aapt android-framework-res unzip
fi
