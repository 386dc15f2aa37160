import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Build step run by Maven (antrun, generate-sources) from the project root, with the AAR files on the
 * command line. It does what the Android Gradle plugin does for this app, on the JVM:
 * jetifies the AARs built on the old support library, unpacks every AAR, puts its classes in
 * target/classes, merges the manifests, runs Debian's aapt for R and the resource APK, and writes
 * Robolectric's test_config.properties.
 *
 * Arguments: the AAR path list, the app package, framework-res.apk.
 */
public class PrepareAndroid {

    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /** AARs on android.support.*: rewritten to AndroidX before use. */
    static final String[] JETIFY = {"com/afollestad/", "me/zhanghai/"};

    public static void main(String[] args) throws Exception {
        String appPackage = args[1];
        File target = new File("target");
        File aarDir = new File(target, "aar");
        File classes = new File(target, "classes");
        classes.mkdirs();
        List<File> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        List<File> manifests = new ArrayList<>();
        for (String path : args[0].split(File.pathSeparator)) {
            if (path.isEmpty()) continue;
            File aar = new File(path);
            File dir = new File(aarDir, aar.getName().replaceAll("\\.aar$", ""));
            if (!dir.isDirectory()) {
                File source = aar;
                for (String group : JETIFY) {
                    if (path.replace(File.separatorChar, '/').contains(group)) {
                        source = new File(aarDir, "jetified-" + aar.getName());
                        aarDir.mkdirs();
                        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
                        processor.transform2(Set.of(new FileMapping(aar, source)), false, false);
                    }
                }
                unzip(source, dir);
                File libs = new File(dir, "libs");
                File[] jars = libs.listFiles((d, n) -> n.endsWith(".jar"));
                if (new File(dir, "classes.jar").isFile()) unzip(new File(dir, "classes.jar"), classes);
                if (jars != null) for (File jar : jars) unzip(jar, classes);
            }
            File manifest = new File(dir, "AndroidManifest.xml");
            manifests.add(manifest);
            File res = new File(dir, "res");
            String[] resChildren = res.list();
            if (resChildren != null && resChildren.length > 0) {
                resDirs.add(res);
                packages.add(parse(manifest).getDocumentElement().getAttribute("package"));
            }
        }
        File merged = new File(target, "AndroidManifest.xml");
        mergeManifests(new File("src/main/AndroidManifest.xml"), manifests, appPackage, merged);

        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", merged.getPath(), "-I", args[2], "-S", "src/main/res"));
        for (File res : resDirs) {
            aapt.add("-S");
            aapt.add(res.getPath());
        }
        if (new File("src/main/assets").isDirectory()) {
            aapt.add("-A");
            aapt.add("src/main/assets");
        }
        packages.remove(appPackage);
        if (!packages.isEmpty()) {
            aapt.add("--extra-packages");
            aapt.add(String.join(":", packages));
        }
        File rDir = new File(target, "generated-sources/r");
        rDir.mkdirs();
        File apk = new File(target, "resources.ap_");
        aapt.addAll(List.of("-J", rDir.getPath(), "-F", apk.getPath()));
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed: " + aapt);

        File config = new File(target, "test-classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(),
                "android_merged_manifest=" + escape(merged.getAbsolutePath()) + "\n"
                        + "android_resource_apk=" + escape(apk.getAbsolutePath()) + "\n"
                        + "android_custom_package=" + appPackage + "\n");
    }

    static String escape(String path) {
        return path.replace("\\", "\\\\");
    }

    static void unzip(File zip, File into) throws IOException {
        try (ZipFile file = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path out = into.toPath().resolve(entry.getName()).normalize();
                if (!out.startsWith(into.toPath().normalize())) continue;
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    try (InputStream in = file.getInputStream(entry)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    static Document parse(File xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(xml);
    }

    /**
     * The app's manifest plus what each library declares: permissions and the components under
     * application. Elements of the same tag and android:name are one: their children are merged
     * (libraries each add registrar meta-data to the same ComponentDiscoveryService).
     */
    static void mergeManifests(File appManifest, List<File> libraries, String appPackage, File out) throws Exception {
        Document app = parse(appManifest);
        Element root = app.getDocumentElement();
        Element application = (Element) root.getElementsByTagName("application").item(0);
        for (File library : libraries) {
            if (!library.isFile()) continue;
            Element libRoot = parse(library).getDocumentElement();
            for (Element child : elements(libRoot)) {
                if (child.getTagName().startsWith("uses-permission") || child.getTagName().equals("permission")) {
                    mergeInto(root, child, app);
                } else if (child.getTagName().equals("application")) {
                    for (Element component : elements(child)) mergeInto(application, component, app);
                }
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter text = new StringWriter();
        transformer.transform(new DOMSource(app), new StreamResult(text));
        Files.writeString(out.toPath(), text.toString().replace("${applicationId}", appPackage));
    }

    static void mergeInto(Element parent, Element element, Document owner) {
        String name = element.getAttributeNS(ANDROID_NS, "name");
        for (Element existing : elements(parent)) {
            if (existing.getTagName().equals(element.getTagName()) && !name.isEmpty()
                    && name.equals(existing.getAttributeNS(ANDROID_NS, "name"))) {
                for (Element child : elements(element)) mergeInto(existing, child, owner);
                return;
            }
        }
        parent.appendChild(owner.importNode(element, true));
    }

    static List<Element> elements(Element parent) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) list.add((Element) nodes.item(i));
        }
        return list;
    }
}
