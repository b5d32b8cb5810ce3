// Stand-in for DataFixerUpper's Codec, so the mod can run here; not the real interface.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * Decoding reads Gson JSON directly and throws on bad input, while the real codec takes
     * DynamicOps and returns a DataResult.
     */
    A decode(JsonElement json);
    JsonElement encode(A value);
    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            public A decode(JsonElement json) { return decoder.apply(json); }
            public JsonElement encode(A value) { return encoder.apply(value); }
        };
    }
    private static JsonPrimitive primitive(JsonElement json, boolean number) {
        if (json == null || !json.isJsonPrimitive() || number != json.getAsJsonPrimitive().isNumber()) throw new IllegalArgumentException("Not a " + (number ? "number" : "value") + ": " + json);
        return json.getAsJsonPrimitive();
    }
    Codec<Integer> INT = of(j -> primitive(j, true).getAsInt(), JsonPrimitive::new);
    Codec<Long> LONG = of(j -> primitive(j, true).getAsLong(), JsonPrimitive::new);
    Codec<Double> DOUBLE = of(j -> primitive(j, true).getAsDouble(), JsonPrimitive::new);
    Codec<String> STRING = of(j -> {
        JsonPrimitive p = primitive(j, false);
        if (!p.isString()) throw new IllegalArgumentException("Not a string: " + j);
        return p.getAsString();
    }, JsonPrimitive::new);
    Codec<Boolean> BOOL = of(j -> {
        JsonPrimitive p = primitive(j, false);
        if (!p.isBoolean()) throw new IllegalArgumentException("Not a boolean: " + j);
        return p.getAsBoolean();
    }, JsonPrimitive::new);
    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, Integer> check = v -> {
            if (v < min || v > max) throw new IllegalArgumentException("Value " + v + " outside of range [" + min + ":" + max + "]");
            return v;
        };
        return of(j -> check.apply(INT.decode(j)), v -> INT.encode(check.apply(v)));
    }
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return of(j -> {
            try {
                return Either.left(first.decode(j));
            } catch (RuntimeException firstError) {
                try {
                    return Either.right(second.decode(j));
                } catch (RuntimeException secondError) {
                    throw new IllegalArgumentException("Failed to parse either. First: " + firstError.getMessage() + "; Second: " + secondError.getMessage());
                }
            }
        }, e -> e.map(first::encode, second::encode));
    }
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(j -> {
            if (!j.isJsonObject()) throw new IllegalArgumentException("Not a map: " + j);
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : j.getAsJsonObject().entrySet()) map.put(keyCodec.decode(new JsonPrimitive(e.getKey())), elementCodec.decode(e.getValue()));
            // Map.copyOf drops the key order kept by the LinkedHashMap, while the real codec
            // returns the map in input order.
            return Map.copyOf(map);
        }, map -> {
            JsonObject obj = new JsonObject();
            map.forEach((k, v) -> obj.add(keyCodec.encode(k).getAsString(), elementCodec.encode(v)));
            return obj;
        });
    }
    /**
     * The ops argument is ignored, while the real parse decodes through whichever ops it is given.
     */
    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        try {
            return DataResult.success(decode(input));
        } catch (RuntimeException e) {
            return DataResult.error(e.getMessage());
        }
    }
    default Codec<List<A>> listOf() {
        return of(j -> {
            if (!j.isJsonArray()) throw new IllegalArgumentException("Not a list: " + j);
            List<A> list = new ArrayList<>();
            for (JsonElement e : j.getAsJsonArray()) list.add(decode(e));
            return List.copyOf(list);
        }, list -> {
            JsonArray array = new JsonArray();
            for (A a : list) array.add(encode(a));
            return array;
        });
    }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(j -> to.apply(decode(j)), s -> encode(from.apply(s)));
    }
    // An error result fails decoding the way every other decode error here does: by throwing.
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return of(j -> to.apply(decode(j)).getOrThrow(), s -> encode(from.apply(s)));
    }
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(obj -> {
            if (!obj.has(name)) throw new IllegalArgumentException("No key " + name + " in " + obj);
            return decode(obj.get(name));
        }, (value, obj) -> obj.add(name, encode(value)));
    }
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of(obj -> obj.has(name) ? Optional.of(decode(obj.get(name))) : Optional.empty(),
                (value, obj) -> value.ifPresent(v -> obj.add(name, encode(v))));
    }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of(obj -> obj.has(name) ? decode(obj.get(name)) : defaultValue, (value, obj) -> {
            if (!value.equals(defaultValue)) obj.add(name, encode(value));
        });
    }
}
