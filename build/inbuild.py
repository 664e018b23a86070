#!/usr/bin/env python3
"""Compiles every source at once with javac, as the Maven build does, to list the errors or to find
which first-commit sources compile.

  python3 build/inbuild.py errors [PATH_PREFIX ...]   errors, only in files under the prefixes if given
  python3 build/inbuild.py update                     rewrites pom.xml's OUT-OF-BUILD list: each
                                                      src/main/java file that does not compile with the rest
  python3 build/inbuild.py test TEST_FILE ...         compiles what compiles (as update, pom untouched), then the
                                                      given src/test/java files, and runs them under Robolectric

Needs one Maven run first (mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt).
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = "src/main/java"
PIECE = re.compile(r"\.\d+\.java$")
ALWAYS_OUT = {SRC + "/androidx/cardview/R.java", SRC + "/com/calnoren/opencv/R.java"}
ERR = re.compile(r"^(\S+\.java):(\d+): error: (.*)$")


def sources(top):
    for d, _, fs in os.walk(os.path.join(ROOT, top)):
        for f in fs:
            if f.endswith(".java") and not PIECE.search(f):
                yield os.path.relpath(os.path.join(d, f), ROOT)


def compile_(main_files, tmp):
    gen = os.path.join(tmp, "r")
    subprocess.run(["bash", os.path.join(ROOT, "build/android.sh")], env=dict(os.environ, R_OUT=gen), check=True,
                   stdout=subprocess.DEVNULL)
    files = list(main_files) + list(sources("stubs")) + [os.path.relpath(os.path.join(d, f), ROOT)
                                                          for d, _, fs in os.walk(gen) for f in fs if f.endswith(".java")]
    cp = open(os.path.join(ROOT, "target/cp.txt")).read().strip()
    with open(os.path.join(tmp, "files"), "w") as fh:
        fh.write("\n".join(files))
    r = subprocess.run(["javac", "-d", os.path.join(tmp, "out"), "-proc:none", "-nowarn", "-encoding", "UTF-8",
                        "-Xmaxerrs", "100000", "-XDshould-stop.ifError=FLOW", "-cp",
                        os.path.join(ROOT, "target/aar-classes") + ":" + cp, "@" + os.path.join(tmp, "files")],
                       cwd=ROOT, capture_output=True, text=True)
    errors = []
    lines = r.stderr.splitlines()
    for i, l in enumerate(lines):
        m = ERR.match(l)
        if m:
            ctx = [x for x in lines[i + 1:i + 4] if not ERR.match(x)]
            errors.append((os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT), m.group(2), m.group(3), ctx))
    if r.returncode and not errors:
        print(r.stderr[-3000:])
    return errors


def write_list(marker, end, tag, items):
    pom = open(os.path.join(ROOT, "pom.xml")).read()
    head, tail = pom.split(marker)
    tail = tail[tail.index(end):]
    lst = "".join(f"\n            <{tag}>{i}</{tag}>" for i in items)
    open(os.path.join(ROOT, "pom.xml"), "w").write(head + marker + lst + "\n          " + tail)


def test_cp(tmp):
    cp = open(os.path.join(ROOT, "target/cp.txt")).read().strip()
    return ":".join([os.path.join(tmp, "out"), os.path.join(ROOT, "target/aar-classes"),
                     os.path.join(ROOT, "target/test-aar-classes"), os.path.join(tmp, "cfg"),
                     os.path.join(ROOT, "src/test/resources"), os.path.join(tmp, "tout"), cp])


def compile_tests(tmp, tests):
    r = subprocess.run(["javac", "-d", os.path.join(tmp, "tout"), "-proc:none", "-nowarn", "-encoding", "UTF-8",
                        "-Xmaxerrs", "100000", "-cp", test_cp(tmp)] + tests, cwd=ROOT, capture_output=True, text=True)
    errs = [(os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT),) for m in map(ERR.match, r.stderr.splitlines()) if m]
    if r.returncode and not errs:
        print(r.stderr[-3000:])
    return errs


def run_tests(tmp, gen, tests):
    cfg = os.path.join(tmp, "cfg")
    os.makedirs(os.path.join(cfg, "com/android/tools"))
    with open(os.path.join(cfg, "com/android/tools/test_config.properties"), "w") as fh:
        fh.write(f"android_resource_apk={gen}/resources.ap_\nandroid_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n"
                 "android_custom_package=com.calnoren.saas\n")
    full = test_cp(tmp)
    errs = compile_tests(tmp, tests)
    if errs:
        print("test files that don't compile:", sorted(set(errs)))
        return 1
    names = [t.split("src/test/java/")[-1][:-5].replace("/", ".") for t in tests]
    arg_line = re.search(r"<argLine>(.*?)</argLine>", open(os.path.join(ROOT, "pom.xml")).read()).group(1).split()
    return subprocess.run(["java"] + arg_line + ["-cp", full, "org.junit.runner.JUnitCore"] + names, cwd=ROOT).returncode


def main():
    mode = sys.argv[1] if len(sys.argv) > 1 else "errors"
    files = set(sources(SRC)) - ALWAYS_OUT
    with tempfile.TemporaryDirectory(dir=os.path.join(ROOT, "target")) as tmp:
        if mode == "errors":
            prefixes = sys.argv[2:]
            errs = compile_(files, tmp)
            shown = [e for e in errs if not prefixes or any(e[0].startswith(p) or ("/" + p) in e[0] for p in prefixes)]
            for f, n, msg, ctx in shown:
                print(f"{f}:{n}: {msg}")
                for c in ctx:
                    print("    " + c)
            print(f"{len(shown)} errors shown, {len(errs)} in all, in {len({e[0] for e in errs})} files")
            return 0
        out = set()
        gen = os.path.join(tmp, "r")
        while True:
            errs = compile_(files - out, tmp)
            bad = {e[0] for e in errs}
            stub_bad = {b for b in bad if not b.startswith(SRC)}
            if stub_bad:
                for e in errs:
                    if e[0] in stub_bad:
                        print(f"{e[0]}:{e[1]}: {e[2]}")
                print("errors outside src/main/java: fix those first")
                return 1
            if not bad:
                break
            out |= bad
            print(f"{len(bad)} more out, {len(files - out)} in")
        if mode == "test":
            return run_tests(tmp, gen, sys.argv[2:])
        tests = set(sources("src/test/java"))
        tests_out = set()
        while tests - tests_out:
            bad = {e[0] for e in compile_tests(tmp, sorted(tests - tests_out))}
            if not bad:
                break
            tests_out |= bad
        write_list("<!-- OUT-OF-BUILD: first-commit sources not yet in the build, taken off as they compile. -->",
                   "</excludes>", "exclude", [f[len(SRC) + 1:] for f in sorted(out)])
        write_list("<!-- TESTS-OUT-OF-BUILD: tests whose classes are not in the build yet. -->",
                   "</testExcludes>", "testExclude", [f[len("src/test/java/"):] for f in sorted(tests_out)])
        print(f"{len(files - out)} of {len(files)} sources in the build; tests out: {sorted(tests_out)}")
    return 0


if __name__ == "__main__":
    sys.exit(main())
