/* Stand-in for the host (Fabric API): an event keeps its handlers; the host fires them in order. */
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class Event<T> {
    private final List<T> handlers = new CopyOnWriteArrayList<>();

    public void register(T handler) {
        handlers.add(handler);
    }

    /** Host: calls every registered handler. */
    public void fire(Consumer<T> call) {
        handlers.forEach(call);
    }
}
