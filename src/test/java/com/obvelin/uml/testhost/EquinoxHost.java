/*
 * Turns classpath entries into OSGi bundle locations, then either starts an Equinox framework with
 * them in this JVM or writes them into a config.ini. bundles reads each entry's manifest and drops
 * test infrastructure, the framework jar, duplicates and bundles for other platforms. It wraps
 * jars without a symbolic name into generated bundle directories, and osgiBundles renders the
 * result as the osgi.bundles value with start levels. start passes that value and the other
 * framework properties to EclipseStarter through reflection and keeps the returned BundleContext.
 * shared holds one started instance per JVM until stopShared or the shutdown hook ends it, and the
 * instance methods look up bundles and class loaders through that context.
 */
package com.obvelin.uml.testhost;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

/**
 * Runs a real Eclipse (Equinox) runtime made of plain jars, e.g. the Maven (test) classpath.
 * <p>
 * Two uses:
 * <ul>
 * <li>in-process ({@link #start(Config)}): used by {@link EquinoxSessionListener} for JUnit tests;</li>
 * <li>{@code main --write-config}: writes a configuration/config.ini (osgi.bundles with start levels) that the
 * stock launcher command {@code java -cp org.eclipse.osgi.jar org.eclipse.core.runtime.adaptor.EclipseStarter
 * -configuration DIR ...} understands (used for the GUI IDE workbench).</li>
 * </ul>
 * Jars without OSGi headers (e.g. batik-css from Maven Central) are wrapped into generated directory bundles that
 * export all their packages. Depends only on the JDK at compile time (the framework is used reflectively), so it
 * can also run as a single-file program: {@code java EquinoxHost.java --write-config ...}.
 */
public final class EquinoxHost {

    /** Bundles started eagerly, with their start level (same as an Eclipse SDK's bundles.info). */
    static final Map<String, Integer> EAGER = new LinkedHashMap<>();
    static {
        // felix.scr, equinox.common and equinox.event start at level 2, before bundles at the
        // default level 4, which core.runtime gets explicitly.
        EAGER.put("org.apache.felix.scr", 2);
        EAGER.put("org.eclipse.equinox.common", 2);
        EAGER.put("org.eclipse.equinox.event", 2);
        EAGER.put("org.eclipse.core.runtime", 4);
    }

    /** Jars on a test classpath that are test infrastructure, never bundles of the runtime. */
    static final List<String> SKIP_BSN_PREFIXES = List.of("junit", "org.junit", "org.opentest4j", "org.apiguardian",
            "org.apache.maven.surefire");
    /** The framework itself is the system bundle, never installed. */
    static final String FRAMEWORK_BSN = "org.eclipse.osgi";
    /**
     * Path fragments, matched against the path with forward slashes, that mark test-infrastructure
     * entries before any manifest is read.
     */
    static final List<String> SKIP_PATH_PARTS = List.of("/org/junit/", "/org/opentest4j/", "/org/apiguardian/",
            "/org/apache/maven/surefire/", "/surefire");

    /**
     * One bundle to install: its symbolic name, its reference: location, and whether it is a
     * fragment, which never gets a start marker.
     */
    public record BundleSpec(String bsn, String location, boolean fragment) {}

    /**
     * Input to start: classpath entries, a work directory that start wipes, extra framework
     * properties that override the defaults, and the eager start levels.
     */
    public static final class Config {
        public final List<Path> classpath = new ArrayList<>();
        public Path workDir;
        public final Map<String, String> properties = new LinkedHashMap<>();
        /** extra eager bundles: bsn -> start level */
        public final Map<String, Integer> eager = new LinkedHashMap<>(EAGER);
    }

    /**
     * The one host started by shared, cleared again by stopShared.
     */
    private static EquinoxHost instance;

    private final Object bundleContext; // org.osgi.framework.BundleContext (reflective: keeps this class JDK-only)
    /**
     * The EclipseStarter class, which stopShared uses to shut the framework down.
     */
    private final Class<?> starter;

    private EquinoxHost(Object bundleContext, Class<?> starter) {
        this.bundleContext = bundleContext;
        this.starter = starter;
    }

    public Object bundleContext() {
        return bundleContext;
    }

    // ------------------------------------------------------------------------------------------------
    // classpath -> bundles
    // ------------------------------------------------------------------------------------------------

    public static List<Path> javaClassPath() {
        // Splits java.class.path on the platform separator and drops blank entries, such as the
        // one left by a trailing separator.
        return Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toList());
    }

    /**
     * Entries are taken in classpath order and keyed by symbolic name, so the first entry with a
     * given name wins. Ant jars are collected separately and become one bundle at the end.
     */
    public static List<BundleSpec> bundles(List<Path> classpath, Path wrapDir, PrintStream log) throws IOException {
        Map<String, BundleSpec> byBsn = new LinkedHashMap<>();
        List<Path> antJars = new ArrayList<>();
        for (Path p : classpath) {
            p = p.toAbsolutePath().normalize();
            if (!Files.exists(p)) continue;
            String unixPath = p.toString().replace('\\', '/');
            // Test-infrastructure paths are skipped by path, which also covers jars that carry no
            // OSGi manifest.
            if (SKIP_PATH_PARTS.stream().anyMatch(unixPath::contains)) continue;
            Manifest mf = readManifest(p);
            String bsn = mf == null ? null : bsn(mf);
            if (bsn == null) {
                if (Files.isDirectory(p)) continue; // plain directory without manifest: not a bundle
                // Ant's own jars are not wrapped one by one; they go into the single
                // org.apache.ant bundle built below.
                if (ANT_JAR.matcher(unixPath).find()) {
                    antJars.add(p);
                    continue;
                }
                BundleSpec w = wrap(p, wrapDir);
                // A wrapped jar whose generated name is already taken, e.g. a second version of
                // the same artifact, is left out.
                if (w != null && !byBsn.containsKey(w.bsn())) {
                    byBsn.put(w.bsn(), w);
                    log.println("[equinox] wrapped non-OSGi jar " + p.getFileName() + " as " + w.bsn());
                }
                continue;
            }
            final String b = bsn;
            // Matching is by prefix, so every symbolic name that begins with one of the prefixes
            // is skipped.
            if (b.equals(FRAMEWORK_BSN) || SKIP_BSN_PREFIXES.stream().anyMatch(b::startsWith)) continue;
            if (byBsn.containsKey(bsn)) continue; // first one wins, like the classpath
            if (!forThisPlatform(mf)) {
                log.println("[equinox] skipped " + bsn + " (platform filter: not for this os/arch)");
                continue;
            }
            // The reference: prefix makes the framework use the jar or directory in place instead
            // of copying it into its storage.
            String loc = "reference:" + p.toUri(); // file:/...; directories end with '/'
            byBsn.put(bsn, new BundleSpec(bsn, loc, mf.getMainAttributes().getValue("Fragment-Host") != null));
        }
        // The Ant bundle's version is the name of the first Ant jar's parent directory, which is
        // the version folder in the Maven layout.
        if (!antJars.isEmpty() && !byBsn.containsKey(ANT_BSN)) {
            String version = antJars.get(0).getParent().getFileName().toString();
            byBsn.put(ANT_BSN, wrap(antJars, ANT_BSN, osgiVersion(version), "lib/", wrapDir));
            log.println("[equinox] wrapped " + antJars.size() + " Ant jars as " + ANT_BSN);
        }
        return new ArrayList<>(byBsn.values());
    }

    /**
     * False for bundles that declare another os/arch (Eclipse-PlatformFilter or an eclipse.platform capability
     * filter), e.g. org.eclipse.jdt.launching.macosx or the SWT fragment of the other architecture.
     */
    static boolean forThisPlatform(Manifest mf) {
        // Both headers are joined into one string; a missing header becomes the text null, which
        // holds no os or arch clause.
        String filter = String.valueOf(mf.getMainAttributes().getValue("Eclipse-PlatformFilter"))
                + String.valueOf(mf.getMainAttributes().getValue("Require-Capability"));
        // A bundle is kept unless a filter names an os or arch and none of the named values is the
        // current one.
        return matches(filter, "osgi.os", currentOs()) && matches(filter, "osgi.arch", currentArch());
    }

    private static boolean matches(String filter, String key, String current) {
        // Finds each (key=value) clause, e.g. (osgi.os=win32), allowing spaces around the parts;
        // the value stops at a space or a closing parenthesis.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\(\\s*" + java.util.regex.Pattern.quote(key)
                + "\\s*=\\s*([^)\\s]+)\\s*\\)").matcher(filter);
        boolean mentioned = false;
        while (m.find()) {
            mentioned = true;
            if (m.group(1).equals(current)) return true;
        }
        // True if any clause names the current value, or if no clause mentions the key at all.
        return !mentioned;
    }

    static String currentOs() {
        String os = System.getProperty("os.name").toLowerCase(java.util.Locale.ROOT);
        // Maps os.name to the osgi.os values win32, macosx and linux; other systems keep their
        // lowercased name.
        return os.contains("win") ? "win32" : os.contains("mac") ? "macosx" : os.contains("linux") ? "linux" : os;
    }

    static String currentArch() {
        String a = System.getProperty("os.arch");
        // The JVM reports amd64 where OSGi filters use x86_64; other arch names pass through
        // unchanged.
        return a.equals("amd64") ? "x86_64" : a;
    }

    /**
     * A directory counts only if it has META-INF/MANIFEST.MF, and a file only if it ends in .jar.
     * The jar is opened without signature verification.
     */
    static Manifest readManifest(Path p) throws IOException {
        if (Files.isDirectory(p)) {
            Path mf = p.resolve("META-INF/MANIFEST.MF");
            if (!Files.isRegularFile(mf)) return null;
            try (InputStream in = Files.newInputStream(mf)) {
                return new Manifest(in);
            }
        }
        if (!p.toString().endsWith(".jar")) return null;
        try (JarFile jf = new JarFile(p.toFile(), false)) {
            return jf.getManifest();
        }
    }

    static String bsn(Manifest mf) {
        String v = mf.getMainAttributes().getValue("Bundle-SymbolicName");
        if (v == null) return null;
        // Drops directives after the first semicolon, e.g.
        // org.eclipse.core.runtime;singleton:=true gives org.eclipse.core.runtime.
        int semi = v.indexOf(';');
        return (semi < 0 ? v : v.substring(0, semi)).trim();
    }

    /** Names that Eclipse bundles expect for some well-known non-OSGi Maven Central jars (Orbit names). */
    static String wrappedName(String artifactId) {
        // batik- artifacts get the org.apache.batik prefix, e.g. batik-css becomes
        // org.apache.batik.css. Any other artifact becomes wrapped. followed by its id with dashes
        // turned into dots.
        if (artifactId.startsWith("batik-")) return "org.apache.batik." + artifactId.substring(6).replace('-', '.');
        return "wrapped." + artifactId.replace('-', '.');
    }

    /**
     * Splits on dots, dashes and underscores. Up to three numeric parts, before any text part,
     * become major, minor and micro with leading zeros dropped. Everything after them joins the
     * qualifier with underscores, other characters becoming underscores. For example 2.0-beta-1
     * gives 2.0.0.beta_1, and 05 gives 5.0.0.
     */
    static String osgiVersion(String v) {
        String[] parts = v.split("[.\\-_]");
        List<String> nums = new ArrayList<>();
        StringBuilder qual = new StringBuilder();
        for (String s : parts) {
            if (nums.size() < 3 && qual.length() == 0 && s.matches("\\d+")) nums.add(String.valueOf(Long.parseLong(s)));
            else qual.append(qual.length() == 0 ? "" : "_").append(s.replaceAll("[^A-Za-z0-9_\\-]", "_"));
        }
        while (nums.size() < 3) nums.add("0");
        return String.join(".", nums) + (qual.length() == 0 ? "" : "." + qual);
    }

    /**
     * Ant (ant, ant-launcher) becomes one bundle org.apache.ant with its jars under lib/: org.eclipse.ant.core takes
     * the Ant runtime from the Bundle-ClassPath of the bundle of that name.
     */
    static final String ANT_BSN = "org.apache.ant";
    /**
     * Matches only jars under .../org/apache/ant/ant/<version>/ or
     * .../org/apache/ant/ant-launcher/<version>/.
     */
    static final java.util.regex.Pattern ANT_JAR = java.util.regex.Pattern
            .compile("/org/apache/ant/ant(-launcher)?/[^/]+/[^/]+\\.jar$");

    static BundleSpec wrap(Path jar, Path wrapDir) throws IOException {
        String file = jar.getFileName().toString();
        // Maven repository layout: .../<artifactId>/<version>/<artifactId>-<version>.jar
        String version = jar.getParent().getFileName().toString();
        String artifactId = jar.getParent().getParent().getFileName().toString();
        // If the file name does not follow that layout, it is split at its last dash instead, e.g.
        // foo-2.1.jar gives foo and 2.1; with no dash the version is 0.0.0.
        if (!file.startsWith(artifactId + "-" + version)) {
            String base = file.substring(0, file.length() - 4);
            int i = base.lastIndexOf('-');
            artifactId = i > 0 ? base.substring(0, i) : base;
            version = i > 0 ? base.substring(i + 1) : "0.0.0";
        }
        return wrap(List.of(jar), wrappedName(artifactId), osgiVersion(version), "", wrapDir);
    }

    /** One directory bundle holding the jars (under libDir) on its Bundle-ClassPath, exporting all their packages. */
    static BundleSpec wrap(List<Path> jars, String bsn, String ver, String libDir, Path wrapDir) throws IOException {
        // Packages are kept in a sorted set, so Export-Package lists each package once, in name
        // order.
        Set<String> pkgs = new TreeSet<>();
        List<String> files = new ArrayList<>();
        // The directory is named bsn_version under wrapDir; an existing one is reused and its jars
        // are overwritten.
        Path dir = wrapDir.resolve(bsn + "_" + ver);
        Files.createDirectories(dir.resolve("META-INF"));
        if (!libDir.isEmpty()) Files.createDirectories(dir.resolve(libDir));
        for (Path jar : jars) {
            try (JarFile jf = new JarFile(jar.toFile(), false)) {
                // Every directory that holds a file becomes a package, except the root, META-INF,
                // java.* and paths that are not valid Java names.
                jf.stream().filter(e -> !e.isDirectory()).map(ZipEntry::getName)
                        .filter(n -> n.indexOf('/') > 0 && !n.startsWith("META-INF/"))
                        .map(n -> n.substring(0, n.lastIndexOf('/')).replace('/', '.'))
                        .filter(n -> !n.startsWith("java.") && isJavaName(n)).forEach(pkgs::add);
            }
            // Bundle-ClassPath entries are relative to the bundle directory, e.g. lib/ant.jar for
            // Ant and just the file name otherwise.
            files.add(libDir + jar.getFileName());
            Files.copy(jar, dir.resolve(libDir + jar.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        String file = String.join(",", files);
        Manifest mf = new Manifest();
        Attributes a = mf.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue("Bundle-ManifestVersion", "2");
        a.putValue("Bundle-SymbolicName", bsn);
        a.putValue("Bundle-Version", ver);
        a.putValue("Bundle-Name", "wrapped " + file);
        a.putValue("Bundle-ClassPath", file);
        if (!pkgs.isEmpty()) {
            a.putValue("Export-Package",
                    pkgs.stream().map(p -> p + ";version=\"" + ver + "\"").collect(Collectors.joining(",")));
        }
        // With no Import-Package declared, this lets the wrapped classes load any package exported
        // in the framework.
        a.putValue("DynamicImport-Package", "*");
        try (OutputStream out = Files.newOutputStream(dir.resolve("META-INF/MANIFEST.MF"))) {
            mf.write(out);
        }
        // The bundle is the generated directory, referenced in place like the classpath entries,
        // and a wrapper is never a fragment.
        return new BundleSpec(bsn, "reference:" + dir.toUri(), false);
    }

    static boolean isJavaName(String pkg) {
        for (String s : pkg.split("\\.")) {
            // Each dot-separated part must start with an identifier start character and contain
            // only identifier characters, so a name like OSGI-INF is rejected.
            if (s.isEmpty() || !Character.isJavaIdentifierStart(s.charAt(0))) return false;
            for (char c : s.toCharArray()) if (!Character.isJavaIdentifierPart(c)) return false;
        }
        return true;
    }

    /** The value of osgi.bundles: eager bundles get @level:start, the rest the default start level. */
    public static String osgiBundles(List<BundleSpec> specs, Map<String, Integer> eager) {
        List<String> out = new ArrayList<>();
        for (BundleSpec s : specs) {
            Integer level = eager.get(s.bsn());
            // E.g. reference:file:/x/runtime.jar@4:start. Fragments cannot be started, so they
            // never get the marker, even when listed as eager.
            if (level != null && !s.fragment()) out.add(s.location() + "@" + level + ":start");
            else out.add(s.location());
        }
        return String.join(",", out);
    }

    // ------------------------------------------------------------------------------------------------
    // in-process start (JUnit)
    // ------------------------------------------------------------------------------------------------

    public static synchronized EquinoxHost shared() throws Exception {
        // Started on the first call; the method is synchronized so that concurrent callers share
        // one framework.
        if (instance == null) {
            Config c = new Config();
            c.classpath.addAll(javaClassPath());
            // The work directory defaults to target/equinox and can be moved with the system
            // property equinox.workdir.
            c.workDir = Paths.get(System.getProperty("equinox.workdir", "target/equinox"));
            instance = start(c);
            // If stopShared was never called, the hook stops the framework when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(EquinoxHost::stopShared, "equinox-shutdown"));
        }
        return instance;
    }

    public static synchronized void stopShared() {
        if (instance != null) {
            try {
                // shutdown is a static method of EclipseStarter, so it is invoked with no target.
                instance.starter.getMethod("shutdown").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // instance is cleared even if shutdown failed, so a later call to shared starts a new
            // framework.
            instance = null;
        }
    }

    public static EquinoxHost start(Config c) throws Exception {
        long t0 = System.nanoTime();
        Path work = c.workDir.toAbsolutePath().normalize();
        // The whole work directory is wiped first, so no bundle state or workspace carries over
        // from a previous run.
        deleteTree(work);
        Files.createDirectories(work);
        List<BundleSpec> specs = bundles(c.classpath, work.resolve("wrapped"), System.out);

        Map<String, String> props = new HashMap<>();
        props.put("osgi.bundles", osgiBundles(specs, c.eager));
        // Bundles without an explicit level start at level 4, the same level EAGER gives
        // org.eclipse.core.runtime.
        props.put("osgi.bundles.defaultStartLevel", "4");
        props.put("osgi.install.area", work.resolve("install").toUri().toString());
        props.put("osgi.configuration.area", work.resolve("configuration").toUri().toString());
        props.put("osgi.instance.area", work.resolve("workspace").toUri().toString());
        props.put("osgi.user.area", work.resolve("user").toUri().toString());
        // osgi.clean, together with the wiped directory, makes the framework rebuild its caches.
        props.put("osgi.clean", "true");
        // No Eclipse application is run, and the framework stays up after startup returns, so
        // tests can call into the bundles.
        props.put("eclipse.ignoreApp", "true");
        props.put("osgi.noShutdown", "true");
        props.put("eclipse.consoleLog", "true");
        // test code runs inside bundles but must see the same JUnit classes as the JUnit engine
        props.put("osgi.parentClassloader", "app");
        // The JUnit packages are delegated to the parent, the application class loader, so test
        // code inside bundles and the JUnit engine share one copy of each class.
        props.put("org.osgi.framework.bootdelegation", "org.junit.*,org.opentest4j.*,org.apiguardian.*");
        props.put("osgi.compatibility.bootdelegation", "false");
        // Config properties are added last and override any default above.
        props.putAll(c.properties);

        Class<?> starter = Class.forName("org.eclipse.core.runtime.adaptor.EclipseStarter");
        starter.getMethod("setInitialProperties", Map.class).invoke(null, props);
        // startup returns the framework's BundleContext; the empty array passes no command-line
        // arguments.
        Object ctx = starter.getMethod("startup", String[].class, Runnable.class).invoke(null, new String[0], null);
        EquinoxHost host = new EquinoxHost(ctx, starter);
        long ms = (System.nanoTime() - t0) / 1_000_000;
        // Unresolved bundles are reported once, after start-up, as part of the start log line.
        List<String> unresolved = host.unresolvedBundles();
        System.out.println("[equinox] started " + specs.size() + " bundles in " + ms + " ms; unresolved: "
                + (unresolved.isEmpty() ? "none" : unresolved));
        return host;
    }

    /** Symbolic names of installed bundles that did not resolve (with the reason, via a failed start). */
    public List<String> unresolvedBundles() throws Exception {
        List<String> out = new ArrayList<>();
        for (Object b : (Object[]) call(bundleContext, "getBundles")) {
            int state = (Integer) call(b, "getState");
            // The headers are read reflectively as a Dictionary; a bundle with a Fragment-Host
            // header is a fragment and is not reported.
            boolean fragment = b.getClass().getMethod("getHeaders").invoke(b) instanceof java.util.Dictionary<?, ?> d
                    && d.get("Fragment-Host") != null;
            // State 2 is the OSGi INSTALLED state, meaning the bundle did not resolve.
            if (state == 2 /* INSTALLED */ && !fragment) {
                String reason = "";
                // Only with -Dequinox.diagnose=true: a transient start attempt makes the framework
                // throw, and the cause's message, put on one line, is appended as the reason.
                if (Boolean.getBoolean("equinox.diagnose")) {
                    try {
                        b.getClass().getMethod("start", int.class).invoke(b, 1 /* START_TRANSIENT */);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        reason = " <- " + e.getCause().getMessage().replace('\n', ' ');
                    }
                }
                out.add(call(b, "getSymbolicName") + reason);
            }
        }
        return out;
    }

    /** The bundle with that symbolic name (highest version), or null. */
    public Object bundle(String bsn) throws Exception {
        // Scans the bundles in the order getBundles returns them and returns the first one with an
        // equal symbolic name.
        for (Object b : (Object[]) call(bundleContext, "getBundles")) {
            if (bsn.equals(call(b, "getSymbolicName"))) return b;
        }
        return null;
    }

    /** Loads a class through a bundle's class loader (fragments: through their host). */
    public Class<?> loadClass(String bsn, String className) throws Exception {
        Object b = bundle(bsn);
        if (b == null) throw new IllegalStateException("no bundle " + bsn);
        return (Class<?>) b.getClass().getMethod("loadClass", String.class).invoke(b, className);
    }

    /** Symbolic name of the bundle whose class loader must load the test classes: the fragment's host or itself. */
    public static String owningBundle(Class<?> testClass) throws Exception {
        // The test class's code source is its classes directory or jar, whose manifest names the
        // bundle.
        Path root = Paths.get(testClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        Manifest mf = readManifest(root);
        if (mf == null) {
            throw new IllegalStateException(root + " has no META-INF/MANIFEST.MF: make the test classes a fragment "
                    + "(Fragment-Host) of the plug-in under test, or a bundle");
        }
        // Fragment-Host wins over the test bundle's own name, because a fragment's classes load
        // through its host.
        String host = mf.getMainAttributes().getValue("Fragment-Host");
        String name = host != null ? host : mf.getMainAttributes().getValue("Bundle-SymbolicName");
        // Attributes after the semicolon, such as a bundle-version range, are dropped.
        int semi = name.indexOf(';');
        return (semi < 0 ? name : name.substring(0, semi)).trim();
    }

    /** The class loader of a bundle (for a host: also sees its fragments' classes, e.g. target/test-classes). */
    public ClassLoader bundleClassLoader(String bsn) throws Exception {
        Object b = bundle(bsn);
        if (b == null) throw new IllegalStateException("no bundle " + bsn);
        int state = (Integer) call(b, "getState");
        // An unresolved bundle has no wiring and so no class loader; the exception points to the
        // diagnose option instead.
        if (state == 2 /* INSTALLED = unresolved */) {
            throw new IllegalStateException(bsn + " is not resolved; run with -Dequinox.diagnose=true");
        }
        Class<?> wiringClass = Class.forName("org.osgi.framework.wiring.BundleWiring");
        // Adapting the bundle to BundleWiring gives the wiring whose class loader loads the
        // bundle's classes.
        Object wiring = b.getClass().getMethod("adapt", Class.class).invoke(b, wiringClass);
        return (ClassLoader) wiringClass.getMethod("getClassLoader").invoke(wiring);
    }

    private static Object call(Object target, String method) throws Exception {
        var m = target.getClass().getMethod(method);
        // The target's runtime class can be a non-public framework class, and reflection will not
        // invoke its public methods from here unless they are made accessible.
        m.setAccessible(true);
        return m.invoke(target);
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Paths are deleted in reverse sorted order, so each directory's contents go before
            // the directory itself.
            s.sorted(Comparator.reverseOrder()).forEach(x -> {
                try {
                    Files.delete(x);
                } catch (IOException e) {
                    // forEach cannot throw checked exceptions, so an IOException is rethrown
                    // unchecked, which also stops the deletion.
                    throw new UncheckedIOException(e);
                }
            });
        }
    }

    // ------------------------------------------------------------------------------------------------
    // config.ini writer (GUI / any application): java EquinoxHost.java --write-config ...
    // ------------------------------------------------------------------------------------------------

    /**
     * Usage: --write-config CONFIG_DIR --classpath-file CP_TXT [--bundle PATH]... [--application ID]
     * [--eager BSN@LEVEL]... [--prop KEY=VALUE]...
     */
    public static void main(String[] args) throws Exception {
        Path configDir = null;
        List<Path> cp = new ArrayList<>();
        Map<String, Integer> eager = new LinkedHashMap<>(EAGER);
        Map<String, String> props = new LinkedHashMap<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
            // Each option that takes a value consumes the next argument through ++i.
            case "--write-config" -> configDir = Paths.get(args[++i]).toAbsolutePath();
            case "--classpath-file" -> {
                // The classpath file holds entries joined with the platform path separator, blanks
                // ignored.
                String s = Files.readString(Paths.get(args[++i]), StandardCharsets.UTF_8).trim();
                for (String e : s.split(File.pathSeparator)) if (!e.isBlank()) cp.add(Paths.get(e));
            }
            // --bundle entries go to the front, so they win over a classpath entry with the same
            // symbolic name.
            case "--bundle" -> cp.add(0, Paths.get(args[++i]));
            case "--application" -> props.put("eclipse.application", args[++i]);
            case "--eager" -> {
                String[] e = args[++i].split("@");
                // The value has the form bsn@level, e.g. org.eclipse.ui@4.
                eager.put(e[0], Integer.parseInt(e[1]));
            }
            case "--prop" -> {
                // Splits at the first = only, so a value may itself contain =.
                String[] kv = args[++i].split("=", 2);
                props.put(kv[0], kv[1]);
            }
            default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (configDir == null) throw new IllegalArgumentException("--write-config DIR is required");
        // The whole configuration directory is wiped, wrapped bundles included, before it is
        // written again.
        deleteTree(configDir);
        Files.createDirectories(configDir);
        List<BundleSpec> specs = bundles(cp, configDir.resolve("wrapped"), System.out);
        Properties ini = new Properties();
        ini.setProperty("osgi.bundles", osgiBundles(specs, eager));
        ini.setProperty("osgi.bundles.defaultStartLevel", "4");
        // Unlike start, an application runs here. --application or --prop supplies
        // eclipse.application, and props can override this value too.
        ini.setProperty("eclipse.ignoreApp", "false");
        props.forEach(ini::setProperty);
        StringBuilder sb = new StringBuilder("# generated by com.obvelin.uml.testhost.EquinoxHost\n");
        // Keys are written in sorted order, without Properties escaping.
        for (String k : new TreeSet<>(ini.stringPropertyNames())) {
            String v = ini.getProperty(k);
            // The osgi.bundles value is split on commas, duplicates dropped in order, and written
            // one location per line with backslash continuations.
            if (k.equals("osgi.bundles")) v = String.join(",\\\n  ", new LinkedHashSet<>(List.of(v.split(","))));
            sb.append(k).append('=').append(v).append('\n');
        }
        Files.writeString(configDir.resolve("config.ini"), sb.toString(), StandardCharsets.UTF_8);
        System.out.println("[equinox] wrote " + configDir.resolve("config.ini") + " with " + specs.size() + " bundles");
    }
}
