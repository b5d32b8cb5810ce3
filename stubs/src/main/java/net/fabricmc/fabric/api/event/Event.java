// Stand-in for Fabric API's Event, so the mod can run here; not the real class.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.function.Function;

public class Event<T> {
    private final Function<T[], T> invokerFactory;
    private T[] handlers;
    protected volatile T invoker;

    @SuppressWarnings("unchecked")
    public Event(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.handlers = (T[]) Array.newInstance(type, 0);
        this.invoker = invokerFactory.apply(handlers);
    }

    public final T invoker() {
        return invoker;
    }

    /**
     * Unlike Fabric API, this stub has no listener phases.
     */
    public synchronized void register(T listener) {
        if (listener == null) throw new NullPointerException("Tried to register a null listener!");
        T[] next = Arrays.copyOf(handlers, handlers.length + 1);
        next[handlers.length] = listener;
        handlers = next;
        invoker = invokerFactory.apply(handlers);
    }
}
