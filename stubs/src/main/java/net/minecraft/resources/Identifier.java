// Stand-in for Minecraft 26.1's Identifier, so the mod can run here; not the real class.
package net.minecraft.resources;

import com.mojang.serialization.Codec;

public class Identifier implements Comparable<Identifier> {
    /**
     * xmap makes a bad string throw during decoding, where the game's codec returns an error
     * result instead.
     */
    public static final Codec<Identifier> CODEC = Codec.STRING.xmap(Identifier::parse, Identifier::toString);
    private final String namespace;
    private final String path;
    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // Throws IllegalArgumentException here, where the game throws its own runtime exception
        // type for an invalid identifier.
        if (!valid(namespace, false) || !valid(path, true)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        return new Identifier(namespace, path);
    }
    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }
    public static Identifier parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? withDefaultNamespace(id) : fromNamespaceAndPath(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }
    public static Identifier tryParse(String id) {
        try {
            return parse(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
    private static boolean valid(String s, boolean path) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || (path && c == '/'))) return false;
        }
        return true;
    }
    public Identifier withPrefix(String prefix) {
        return fromNamespaceAndPath(namespace, prefix + path);
    }
    public String getNamespace() {
        return namespace;
    }
    public String getPath() {
        return path;
    }
    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path);
    }
    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
    @Override
    public int compareTo(Identifier other) {
        int c = path.compareTo(other.path);
        return c != 0 ? c : namespace.compareTo(other.namespace);
    }
}
