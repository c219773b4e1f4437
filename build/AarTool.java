// Build step, run by exec-maven-plugin in the initialize phase (JDK only, no dependencies).
// Maven puts no AAR on a class path, so this unpacks each AAR that dependency:build-classpath
// listed, copies its classes into target/classes (test-only AARs into target/test-classes),
// runs Debian's aapt over the app's and the libraries' resources to make R and the resource apk,
// and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarTool {
    /**
     * Framework resources handed to aapt with -I, so the app's and the libraries' resources can
     * refer to platform ones; the path is fixed, so the build needs that file to exist.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * args[0] is the project base directory. The steps run in order: compile AARs, then test-only
     * AARs, then aapt, then copying R.java, then writing the Robolectric config. aapt needs every
     * resource directory collected first.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        List<Path> compile = read(target.resolve("aar-compile.txt"));
        List<Path> test = read(target.resolve("aar-test.txt"));
        // An AAR on both lists counts as compile only, so its classes go into target/classes and
        // are not also copied into test-classes.
        test.removeAll(compile);
        List<String> resDirs = new ArrayList<>();
        // A LinkedHashSet keeps the order in which packages were first seen and drops repeats, so
        // two libraries with the same package give one --extra-packages entry.
        Set<String> packages = new LinkedHashSet<>();
        for (Path aar : compile) {
            Path dir = unpack(aar, target.resolve("aar"));
            copyClasses(dir, target.resolve("classes"));
            Path res = dir.resolve("res");
            // An AAR whose res folder is missing or holds only empty folders adds no -S and no
            // package, so packageOf is never run on its manifest.
            if (Files.isDirectory(res) && hasFiles(res)) {
                resDirs.add(res.toString());
                packages.add(packageOf(dir.resolve("AndroidManifest.xml")));
            }
        }
        for (Path aar : test) {
            copyClasses(unpack(aar, target.resolve("aar")), target.resolve("test-classes"));
        }
        Path gen = target.resolve("aapt-gen");
        // Cleared first, so R files from an earlier run cannot be copied again below.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = target.resolve("resources.ap_");
        // -m makes aapt create package folders under -J. --auto-add-overlay lets a later -S add
        // resource names the earlier ones lack. The app's own res is listed first, ahead of the
        // libraries.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        cmd.addAll(Arrays.asList("-A", base.resolve("src/main/assets").toString()));
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // The packages are joined with ':', e.g. "a.b:c.d", so aapt writes an R class into
            // each library package as well as the app's.
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(Arrays.asList("-J", gen.toString(), "-F", apk.toString()));
        // inheritIO puts aapt's output in the Maven log; a nonzero exit stops the build and
        // reports the full command.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
        // Only R.java: aapt writes Manifest.java too when the manifest declares a permission.
        Path out = target.resolve("generated-sources/r");
        // Cleared so an R.java whose library is gone does not stay in the sources.
        deleteTree(out);
        try (java.util.stream.Stream<Path> files = Files.walk(gen)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (f.getFileName().toString().equals("R.java")) {
                    Path dest = out.resolve(gen.relativize(f));
                    Files.createDirectories(dest.getParent());
                    Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Robolectric reads this file from the test class path. The manifest and apk paths are
        // absolute because base was made absolute.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + manifest,
                "android_resource_apk=" + apk,
                "android_custom_package=app.classic.com"));
    }

    /**
     * The file holds one class path string split on File.pathSeparator, ':' on Unix. A missing
     * file gives an empty list, trim drops the trailing newline, and empty pieces are skipped.
     */
    static List<Path> read(Path list) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(list)) return out;
        for (String s : new String(Files.readAllBytes(list), "UTF-8").trim().split(File.pathSeparator)) {
            if (!s.isEmpty()) out.add(Paths.get(s));
        }
        return out;
    }

    static Path unpack(Path aar, Path root) throws IOException {
        // Two AARs may share a file name (android.arch.core and .lifecycle "runtime-1.1.1").
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "") + "-" + Integer.toHexString(aar.toString().hashCode());
        Path dir = root.resolve(name);
        // A directory that already exists is reused as it is, so each AAR is unzipped once until
        // target is cleaned.
        if (Files.isDirectory(dir)) return dir;
        unzip(aar, dir);
        return dir;
    }

    static void copyClasses(Path dir, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                for (Path j : ds) jars.add(j);
            }
        }
        for (Path j : jars) unzip(j, dest);
    }

    static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                Path f = dest.resolve(e.getName()).normalize();
                // Entries whose normalized path leads outside dest are skipped, e.g. "../x".
                // META-INF entries are skipped too, so jar manifests and signature files stay out
                // of the class folders.
                if (!f.startsWith(dest) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(f);
                } else {
                    Files.createDirectories(f.getParent());
                    // ZipInputStream ends at the current entry's end, so only that entry's bytes
                    // are copied.
                    Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * True as soon as any regular file is found at any depth, so a tree made only of folders
     * counts as empty.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static String packageOf(Path manifest) throws IOException {
        // A plain text search, not an XML parse: the first package="..." wins, spaces around '='
        // are allowed, and a manifest without one stops the build.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            List<Path> all = new ArrayList<>();
            s.forEach(all::add);
            // Files.walk lists each directory before its contents, so reversing the list deletes
            // children first and every directory is empty when it is deleted.
            Collections.reverse(all);
            for (Path p : all) Files.delete(p);
        }
    }
}
