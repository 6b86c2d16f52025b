#!/usr/bin/env bash
# Developer build: compiles with the first-commit files under the given paths taken off the exclude list,
# in a build folder of its own, so that several people can build one tree at once.
# usage: bash build/dev.sh NAME "PATH-PREFIX..." [maven goals and flags]
set -euo pipefail
cd "$(dirname "$0")/.."
name=$1; prefixes=$2; shift 2
pom=".dev-pom-$name.xml"
python3 - "$pom" $prefixes <<'PY'
import sys, re
out, prefixes = sys.argv[1], sys.argv[2:]
lines = open('pom.xml').read().split('\n')
keep = [l for l in lines if not (re.search(r'<exclude>(.*)</exclude>', l) and
        any(re.search(r'<exclude>(.*)</exclude>', l).group(1).startswith(p) for p in prefixes))]
open(out, 'w').write('\n'.join(keep))
PY
exec mvn -q -f "$pom" -DbuildDir="$PWD/target-$name" "$@"
