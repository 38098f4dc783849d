/*
 * Unpacks Android library archives for a plain-JVM build and then runs aapt once to produce R
 * sources and a resource package. main walks target/aars/<scope> for each scope in a fixed order.
 * For each archive it sends the jars through unpackJar into the matching classes directory, copies
 * the res/ files under target/aar-res/<archive name>, and records the manifest package if the
 * archive has resources. It then builds one aapt command from the app's manifest, res and assets
 * plus the collected resource directories and packages. The build fails unless aapt exits 0 and
 * writes the package file.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by maven-antrun-plugin (generate-sources): puts the classes of the AAR dependencies
 * (copied to target/aars by maven-dependency-plugin) on the class paths, and runs Debian's aapt over
 * the app's and the AARs' resources to make the R classes and the resource package Robolectric reads.
 * Arguments: project dir, build dir, framework-res.apk, resource package to write.
 */
public class AndroidBuild {
    /**
     * Arguments are positional and all four are read; with fewer, ArrayIndexOutOfBoundsException
     * is thrown before anything is written.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        Path frameworkRes = Paths.get(args[2]), apk = Paths.get(args[3]);
        Path gen = target.resolve("generated-sources/r"), aarRes = target.resolve("aar-res");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Scopes run in this order. When two archives hold the same class or file path, the one
        // handled later overwrites the earlier copy, because copy replaces existing files.
        for (String scope : new String[] {"compile", "runtime", "provided", "test"}) {
            Path dir = target.resolve("aars").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            // Test-scope archives go to test-classes; all other scopes share the classes
            // directory.
            Path classes = target.resolve(scope.equals("test") ? "test-classes" : "classes");
            File[] aars = dir.toFile().listFiles((d, n) -> n.endsWith(".aar"));
            // listFiles returns files in no set order, so sorting by name keeps the overwrite
            // order and the order of -S arguments the same on every run.
            Arrays.sort(aars);
            for (File aar : aars) {
                // Only a trailing .aar is removed, e.g. lib.aar gives the directory aar-res/lib.
                String name = aar.getName().replaceAll("\\.aar$", "");
                Path res = aarRes.resolve(name);
                try (ZipFile zip = new ZipFile(aar)) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unpackJar(zip.getInputStream(e), classes);
                        } else if (n.startsWith("res/")) {
                            // The entry name keeps its res/ prefix, so files land in
                            // aar-res/<name>/res/..., which is the directory checked further down.
                            copy(zip.getInputStream(e), res.resolve(n));
                        } else if (n.equals("AndroidManifest.xml") && !scope.equals("test")) {
                            // The first package attribute in the manifest text is taken. A
                            // manifest without one adds nothing, and only archives with at least
                            // one res/ file contribute a package.
                            String xml = new String(readAll(zip.getInputStream(e)), "UTF-8");
                            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
                            if (m.find() && hasRes(zip)) {
                                packages.add(m.group(1));
                            }
                        }
                    }
                }
                // Test-scope resources are extracted but never passed to aapt.
                if (!scope.equals("test") && Files.isDirectory(res.resolve("res"))) {
                    resDirs.add(res.resolve("res").toString());
                }
            }
        }
        Files.createDirectories(gen);
        // Deleting the old package first means the exists check after aapt can only pass on a file
        // written by this run.
        Files.deleteIfExists(apk);
        // -f overwrites outputs, -m writes the R sources into package directories under -J, and
        // --auto-add-overlay lets the extra -S directories add resources that the app's res does
        // not define.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        // Duplicates are dropped while keeping first-seen order, e.g. [a.b, c.d, a.b] gives
        // a.b:c.d.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", new LinkedHashSet<>(packages)));
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(Arrays.asList("-I", frameworkRes.toString(), "-F", apk.toString()));
        // inheritIO sends aapt's output straight to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0 || !Files.exists(apk)) {
            throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
        }
    }

    /**
     * Scans every entry again and returns true at the first regular file under res/; an archive
     * that has only res/ directory entries counts as having no resources.
     */
    static boolean hasRes(ZipFile zip) {
        for (ZipEntry e : Collections.list(zip.entries())) {
            if (e.getName().startsWith("res/") && !e.isDirectory()) return true;
        }
        return false;
    }

    /**
     * Each entry is copied by reading the jar stream itself, which ends at the end of the current
     * entry. META-INF entries are skipped, so the jars' manifests and signature files are not
     * copied into the classes directory.
     */
    static void unpackJar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            copy(jar, classes.resolve(e.getName()));
        }
    }

    /**
     * Parent directories are created as needed, and an existing file is replaced.
     */
    static void copy(InputStream in, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        Files.write(to, readAll(in));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at end of stream. Because the buffer is non-empty, it does not return 0
        // part-way through.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
