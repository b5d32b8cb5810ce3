// Stand-in for Minecraft 26.1's TagKey, so the mod can run here; not the real class.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> LOADED = new ConcurrentHashMap<>();
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }
    public boolean contains(Identifier id) {
        return values().contains(id);
    }
    public Set<Identifier> values() {
        Set<Identifier> cached = LOADED.get(this);
        if (cached == null) {
            cached = Collections.unmodifiableSet(resolve(new HashSet<>()));
            LOADED.put(this, cached);
        }
        return cached;
    }
    private Set<Identifier> resolve(Set<Identifier> visiting) {
        Set<Identifier> out = new HashSet<>();
        if (!visiting.add(location)) return out;
        String file = "data/" + location.getNamespace() + "/tags/" + registry.identifier().getPath() + "/" + location.getPath() + ".json";
        try {
            Enumeration<URL> urls = TagKey.class.getClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                JsonObject json;
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                for (JsonElement value : json.getAsJsonArray("values")) {
                    String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                    if (entry.startsWith("#")) out.addAll(new TagKey<>(registry, Identifier.parse(entry.substring(1))).resolve(visiting));
                    else out.add(Identifier.parse(entry));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read tag " + file, e);
        }
        visiting.remove(location);
        return out;
    }
}
