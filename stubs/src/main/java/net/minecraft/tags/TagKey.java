// Stand-in for Minecraft 26.1's TagKey, so the mod can run here; not the real class.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        return LOADED.computeIfAbsent(this, TagKey::load).contains(id);
    }
    private static Set<Identifier> load(TagKey<?> tag) {
        Set<Identifier> out = new HashSet<>();
        String file = "data/" + tag.location.getNamespace() + "/tags/" + tag.registry.identifier().getPath() + "/" + tag.location.getPath() + ".json";
        try {
            Enumeration<URL> urls = TagKey.class.getClassLoader().getResources(file);
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    // Each entry is parsed as a bare identifier. A #tag reference or an object
                    // entry is not resolved the way the game's tag loader resolves it, and replace
                    // is ignored.
                    for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) out.add(Identifier.parse(value.getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read tag " + file, e);
        }
        return out;
    }
}
