// Stand-in for DataFixerUpper's DataResult, so the mod can run here; not the real interface.
package com.mojang.serialization;

import java.util.function.Supplier;

public record DataResult<R>(R value, String error) {
    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }
    public static <R> DataResult<R> error(String message) {
        return new DataResult<>(null, message);
    }
    /**
     * Reads the message at once, where DataFixerUpper defers it.
     */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return error(message.get());
    }
    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return value;
    }
}
