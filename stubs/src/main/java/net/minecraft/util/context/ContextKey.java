// Stand-in for Minecraft 26.1's ContextKey, so the mod can run here; not the real class.
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

public class ContextKey<T> {
    private final Identifier name;

    public ContextKey(Identifier name) {
        this.name = name;
    }
    public static <T> ContextKey<T> vanilla(String name) {
        return new ContextKey<>(Identifier.withDefaultNamespace(name));
    }
    @Override
    public String toString() { return "<parameter " + name + ">"; }
}
