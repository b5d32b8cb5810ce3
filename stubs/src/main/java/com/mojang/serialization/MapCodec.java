// Stand-in for DataFixerUpper's MapCodec, so the mod can run here; not the real interface.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiConsumer;
import java.util.function.Function;

public interface MapCodec<A> {
    /**
     * Works on a Gson JsonObject and throws on bad input, while the real map codec uses MapLike,
     * DynamicOps and DataResult.
     */
    A decode(JsonObject json);
    void encode(A value, JsonObject json);
    static <A> MapCodec<A> of(Function<JsonObject, A> decoder, BiConsumer<A, JsonObject> encoder) {
        return new MapCodec<>() {
            public A decode(JsonObject json) { return decoder.apply(json); }
            public void encode(A value, JsonObject json) { encoder.accept(value, json); }
        };
    }
    static <A> MapCodec<A> unit(A value) {
        return of(json -> value, (v, json) -> { });
    }
    default <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(json -> to.apply(decode(json)), (value, json) -> encode(from.apply(value), json));
    }
    default Codec<A> codec() {
        return Codec.of(json -> {
            if (json == null || !json.isJsonObject()) throw new IllegalArgumentException("Not a map: " + json);
            return decode(json.getAsJsonObject());
        }, value -> {
            JsonObject obj = new JsonObject();
            encode(value, obj);
            return obj;
        });
    }
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }
}
