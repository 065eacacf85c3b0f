import java.io.*;
import java.nio.file.*;
import java.nio.file.attribute.FileTime;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper for an Android app built with Maven (no Gradle, no Android SDK).
 * Run as a single-file Java program (JDK 11+):  java tools/AarTool.java <command> ...
 *
 * unpack <aarDir> <explodedDir> <classesDir> <reportTsv>
 *     Every *.aar below aarDir (as laid out by maven-dependency-plugin copy-dependencies
 *     with useRepositoryLayout=true) is exploded to explodedDir/<group path>/<artifact>/<version>/,
 *     and its classes.jar + libs/*.jar are unzipped into classesDir (which Maven then treats as
 *     the module's compiled classes).  Duplicate class entries across AARs are reported.
 *     reportTsv gets one line per AAR: coordinates, manifest package, exploded dir, res file count.
 *
 * aapt [options]
 *     --aapt <path>            aapt executable (default: aapt)
 *     --framework <apk>        -I: framework-res.apk (Debian: /usr/share/android-framework-res/framework-res.apk)
 *     --manifest <file>        -M: app AndroidManifest.xml
 *     --res <dir>              -S: app res dir(s), repeatable, highest priority first (missing dirs skipped)
 *     --assets <dir>           -A: assets dir (optional, skipped if missing)
 *     --libs <tsv>             a reportTsv written by 'unpack', repeatable; libs with res are added as
 *                              further -S (lower priority) and their packages as --extra-packages
 *     --extra-package <pkg>    additional R package (e.g. an app sub-module package), repeatable
 *     --r2-package <pkg>       also write <pkg>.R2, a copy of <pkg>.R (ButterKnife's R2), repeatable
 *     --gen <dir>              -J: where R.java files go
 *     --apk <file>             -F: resource apk (resources.arsc + compiled xml + manifest) for Robolectric
 *     --min-sdk / --target-sdk <n>   passed on to aapt (optional)
 *     Skips the run when the apk is newer than every input.
 */
public class AarTool {

  public static void main(String[] args) throws Exception {
    if (args.length == 0) usage();
    switch (args[0]) {
      case "unpack": unpack(Paths.get(args[1]), Paths.get(args[2]), Paths.get(args[3]), Paths.get(args[4])); break;
      case "aapt": aapt(Arrays.copyOfRange(args, 1, args.length)); break;
      default: usage();
    }
  }

  static void usage() {
    System.err.println("usage: AarTool unpack <aarDir> <explodedDir> <classesDir> <reportTsv> | aapt --manifest ... (see source)");
    System.exit(2);
  }

  // ---------------------------------------------------------------- unpack
  static void unpack(Path aarDir, Path explodedDir, Path classesDir, Path report) throws IOException {
    List<Path> aars;
    try (Stream<Path> s = Files.walk(aarDir)) {
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
    Files.createDirectories(classesDir);
    Map<String, String> classOrigin = new HashMap<>();
    List<String> duplicates = new ArrayList<>();
    StringBuilder tsv = new StringBuilder();
    long t0 = System.currentTimeMillis();
    for (Path aar : aars) {
      Path rel = aarDir.relativize(aar.getParent());            // group/path/artifact/version
      String version = rel.getFileName().toString();
      String artifact = rel.getParent().getFileName().toString();
      String group = rel.getParent().getParent() == null ? "" : rel.getParent().getParent().toString().replace(File.separatorChar, '.');
      String coord = group + ":" + artifact + ":" + version;
      Path out = explodedDir.resolve(rel);
      Path stamp = out.resolve(".exploded");
      if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
        deleteTree(out);
        unzip(aar, out, null);
        Files.write(stamp, new byte[0]);
      }
      // classes.jar and libs/*.jar -> classesDir
      List<Path> jars = new ArrayList<>();
      if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
      if (Files.isDirectory(out.resolve("libs"))) {
        try (Stream<Path> s = Files.list(out.resolve("libs"))) {
          s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
      }
      for (Path jar : jars) {
        List<String> entries = unzip(jar, classesDir, name -> !name.equals("META-INF/MANIFEST.MF"));
        for (String e : entries) {
          if (!e.endsWith(".class")) continue;
          String prev = classOrigin.put(e, coord);
          if (prev != null && !prev.equals(coord)) duplicates.add(e + "\t" + prev + "\t" + coord);
        }
      }
      String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
      long resFiles = 0;
      if (Files.isDirectory(out.resolve("res"))) {
        try (Stream<Path> s = Files.walk(out.resolve("res"))) { resFiles = s.filter(Files::isRegularFile).count(); }
      }
      tsv.append(coord).append('\t').append(pkg).append('\t').append(out.toAbsolutePath()).append('\t').append(resFiles).append('\n');
    }
    Files.createDirectories(report.toAbsolutePath().getParent());
    writeIfChanged(report, tsv.toString());        // unchanged report => app's aapt step stays up to date
    Path dupFile = report.resolveSibling(report.getFileName() + ".duplicates");
    writeIfChanged(dupFile, String.join("\n", duplicates));
    System.out.printf("[AarTool] %d AARs exploded into %s, classes into %s (%d classes, %d duplicate class entries%s) in %d ms%n",
        aars.size(), explodedDir, classesDir, classOrigin.size(), duplicates.size(),
        duplicates.isEmpty() ? "" : ", see " + dupFile, System.currentTimeMillis() - t0);
  }

  static void writeIfChanged(Path file, String text) throws IOException {
    byte[] bytes = text.getBytes("UTF-8");
    if (Files.exists(file) && Arrays.equals(Files.readAllBytes(file), bytes)) return;
    Files.write(file, bytes);
  }

  interface NameFilter { boolean accept(String name); }

  static List<String> unzip(Path zip, Path dest, NameFilter filter) throws IOException {
    List<String> names = new ArrayList<>();
    Path destAbs = dest.toAbsolutePath().normalize();
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      ZipEntry e;
      while ((e = in.getNextEntry()) != null) {
        String name = e.getName();
        if (filter != null && !filter.accept(name)) continue;
        Path target = destAbs.resolve(name).normalize();
        if (!target.startsWith(destAbs)) throw new IOException("bad zip entry " + name + " in " + zip);
        if (e.isDirectory()) { Files.createDirectories(target); continue; }
        names.add(name);
        // keep the entry's timestamp and skip unchanged files, so that re-runs do not make
        // maven-compiler-plugin see a "changed dependency" and recompile the app every time
        FileTime entryTime = e.getLastModifiedTime();
        if (entryTime != null && Files.exists(target) && Files.size(target) == e.getSize()
            && Files.getLastModifiedTime(target).equals(entryTime)) continue;
        Files.createDirectories(target.getParent());
        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        if (entryTime != null) Files.setLastModifiedTime(target, entryTime);
      }
    }
    return names;
  }

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return "-";
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
    return m.find() ? m.group(1) : "-";
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  // ---------------------------------------------------------------- aapt
  static void aapt(String[] a) throws Exception {
    String aapt = "aapt", framework = null, manifest = null, assets = null, gen = null, apk = null, minSdk = null, targetSdk = null;
    List<String> res = new ArrayList<>(), libs = new ArrayList<>(), extra = new ArrayList<>(), r2 = new ArrayList<>();
    for (int i = 0; i < a.length; i++) {
      switch (a[i]) {
        case "--aapt": aapt = a[++i]; break;
        case "--framework": framework = a[++i]; break;
        case "--manifest": manifest = a[++i]; break;
        case "--res": res.add(a[++i]); break;
        case "--assets": assets = a[++i]; break;
        case "--libs": libs.add(a[++i]); break;
        case "--extra-package": extra.add(a[++i]); break;
        case "--r2-package": r2.add(a[++i]); break;
        case "--gen": gen = a[++i]; break;
        case "--apk": apk = a[++i]; break;
        case "--min-sdk": minSdk = a[++i]; break;
        case "--target-sdk": targetSdk = a[++i]; break;
        default: throw new IllegalArgumentException("unknown option " + a[i]);
      }
    }
    String appPackage = manifestPackage(Paths.get(manifest));
    List<String> resDirs = new ArrayList<>();
    for (String r : res) if (Files.isDirectory(Paths.get(r))) resDirs.add(r);
    LinkedHashSet<String> packages = new LinkedHashSet<>(extra);
    List<Path> inputs = new ArrayList<>();
    inputs.add(Paths.get(manifest));
    for (String r : resDirs) inputs.add(Paths.get(r));
    if (assets != null && Files.isDirectory(Paths.get(assets))) inputs.add(Paths.get(assets)); else assets = null;
    for (String l : libs) {
      inputs.add(Paths.get(l));
      for (String line : Files.readAllLines(Paths.get(l))) {
        String[] f = line.split("\t");
        if (f.length < 4 || Long.parseLong(f[3]) == 0) continue;      // AAR without resources: no R needed
        resDirs.add(f[2] + "/res");
        if (!f[1].equals("-")) packages.add(f[1]);
      }
    }
    packages.remove(appPackage);

    Path apkPath = Paths.get(apk);
    if (Files.exists(apkPath) && Files.isDirectory(Paths.get(gen))) {
      FileTime built = Files.getLastModifiedTime(apkPath);
      boolean stale = false;
      for (Path in : inputs) if (newestMtime(in).compareTo(built) > 0) { stale = true; break; }
      if (!stale) { System.out.println("[AarTool] aapt: " + apk + " is up to date"); return; }
    }

    List<String> cmd = new ArrayList<>(Arrays.asList(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest, "-I", framework, "-J", gen, "-F", apk));
    // aapt1: the FIRST -S wins (left to right precedence): app res first, libraries after
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    if (assets != null) { cmd.add("-A"); cmd.add(assets); }
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    if (minSdk != null) { cmd.add("--min-sdk-version"); cmd.add(minSdk); }
    if (targetSdk != null) { cmd.add("--target-sdk-version"); cmd.add(targetSdk); }

    deleteTree(Paths.get(gen));
    Files.createDirectories(Paths.get(gen));
    Files.createDirectories(apkPath.toAbsolutePath().getParent());
    Files.deleteIfExists(apkPath);
    long t0 = System.currentTimeMillis();
    System.out.println("[AarTool] " + String.join(" ", cmd));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String outText;
    try (InputStream in = p.getInputStream()) { outText = new String(in.readAllBytes(), "UTF-8"); }
    int rc = p.waitFor();
    if (!outText.isEmpty()) System.out.print(outText);
    if (rc != 0) {
      Files.deleteIfExists(apkPath);
      throw new RuntimeException("aapt failed with exit code " + rc);
    }
    // the app's sources hold their own Manifest class (custom permission names): drop aapt's copy
    Files.deleteIfExists(Paths.get(gen, appPackage.replace('.', '/'), "Manifest.java"));
    // R2: ButterKnife's copy of a package's R with the same final ids (for @BindView(R2.id.x))
    for (String pkg : r2) {
      Path dir = Paths.get(gen, pkg.replace('.', '/'));
      String src = new String(Files.readAllBytes(dir.resolve("R.java")), "UTF-8");
      Files.write(dir.resolve("R2.java"), src.replace("public final class R {", "public final class R2 {").getBytes("UTF-8"));
    }
    System.out.printf("[AarTool] aapt: %d res dirs, R for %s + %d library packages, %s in %d ms%n",
        resDirs.size(), appPackage, packages.size(), apk, System.currentTimeMillis() - t0);
  }

  static FileTime newestMtime(Path p) throws IOException {
    if (!Files.isDirectory(p)) return Files.getLastModifiedTime(p);
    FileTime max = Files.getLastModifiedTime(p);
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.collect(Collectors.toList())) {
        FileTime t = Files.getLastModifiedTime(x);
        if (t.compareTo(max) > 0) max = t;
      }
    }
    return max;
  }
}
