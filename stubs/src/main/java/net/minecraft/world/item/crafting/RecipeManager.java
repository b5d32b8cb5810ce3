// Stand-in for Minecraft 26.1's RecipeManager, so the mod can run here; not the real class.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class RecipeManager implements RecipeAccess {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    static {
        // Only these two serializers are registered, and only once this class loads, whereas the
        // game registers every recipe serializer at startup; recipes of any other type are skipped
        // in add.
        Identifier smithingTransform = Identifier.withDefaultNamespace("smithing_transform");
        if (!BuiltInRegistries.RECIPE_SERIALIZER.containsKey(smithingTransform)) {
            Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, smithingTransform, SmithingTransformRecipe.SERIALIZER);
        }
        Identifier craftingShaped = Identifier.withDefaultNamespace("crafting_shaped");
        if (!BuiltInRegistries.RECIPE_SERIALIZER.containsKey(craftingShaped)) {
            Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, craftingShaped, ShapedRecipe.SERIALIZER);
        }
    }

    /**
     * Recipes come from every data folder on the class path, in jars or directories, rather than
     * through the game's resource manager and data packs.
     */
    public void load() {
        recipes.clear();
        try {
            Enumeration<URL> roots = RecipeManager.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    loadFrom(fs.getPath("data"));
                } else {
                    loadFrom(Path.of(uri));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void loadFrom(Path data) throws IOException {
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path ns : namespaces.toList()) {
                Path dir = ns.resolve("recipe");
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        String rel = dir.relativize(file).toString().replace('\\', '/');
                        Identifier id = Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), rel.substring(0, rel.length() - 5));
                        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                            add(id, JsonParser.parseReader(reader));
                        }
                    }
                }
            }
        }
    }

    private void add(Identifier id, JsonElement json) {
        Identifier type = Identifier.parse(json.getAsJsonObject().get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(type);
        if (serializer == null) {
            System.err.println("[RecipeManager] Skipping recipe " + id + ": unknown type " + type);
            return;
        }
        // A recipe that fails to parse throws here and stops the whole load, whereas the game logs
        // the error and skips only that recipe.
        Recipe<?> recipe = serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, id);
        recipes.put(key, new RecipeHolder<>(key, recipe));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.get(key));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes.values()) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }

    @Override
    public RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key) {
        Set<Item> items = new HashSet<>();
        for (RecipeHolder<?> holder : recipes.values()) {
            if (holder.value() instanceof SmithingRecipe smithing) {
                List<Optional<Ingredient>> parts = key.equals(RecipePropertySet.SMITHING_BASE) ? List.of(Optional.of(smithing.baseIngredient()))
                        : key.equals(RecipePropertySet.SMITHING_TEMPLATE) ? List.of(smithing.templateIngredient())
                        : key.equals(RecipePropertySet.SMITHING_ADDITION) ? List.of(smithing.additionIngredient()) : List.of();
                parts.forEach(part -> part.ifPresent(ingredient -> items.addAll(ingredient.items())));
            }
        }
        return new RecipePropertySet(items);
    }
}
