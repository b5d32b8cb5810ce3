// Stand-in for Minecraft 26.1's Language, so the mod can run here; not the real class.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The first getInstance call reads every assets/<namespace>/lang/en_us.json on the class path.
 * Unlike the game, format specifiers such as %d are kept as written rather than rewritten to %s.
 */
public class Language {
    private static volatile Language instance;
    private final Map<String, String> entries;
    private Language(Map<String, String> entries) {
        this.entries = entries;
    }
    public static Language getInstance() {
        if (instance == null) instance = new Language(load());
        return instance;
    }
    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    File[] namespaces = new File(root.toURI()).listFiles(File::isDirectory);
                    if (namespaces == null) continue;
                    for (File ns : namespaces) {
                        File lang = new File(ns, "lang/en_us.json");
                        if (lang.isFile()) read(lang.toURI().toURL(), map);
                    }
                } else if (root.openConnection() instanceof JarURLConnection jar) {
                    JarFile file = jar.getJarFile();
                    for (JarEntry e : file.stream().toList()) {
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) read(new URL("jar:" + jar.getJarFileURL() + "!/" + e.getName()), map);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read language files", e);
        }
        return map;
    }
    private static void read(URL url, Map<String, String> map) throws Exception {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) map.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
