// Stand-in for Forge's IEventBus: delivers an event only to the listeners of its type, highest
// priority first.
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public interface IEventBus {
    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    boolean post(Event event);

    static IEventBus create() {
        record Listener(EventPriority priority, Class<?> type, Consumer<Event> consumer) {}
        List<Listener> listeners = new ArrayList<>();
        return new IEventBus() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
                Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
                if (type == TypeResolver.Unknown.class) throw new IllegalArgumentException("Cannot resolve the event type of " + consumer);
                listeners.add(new Listener(priority, type, (Consumer<Event>) consumer));
                listeners.sort(Comparator.comparing(Listener::priority));
            }

            @Override
            public boolean post(Event event) {
                for (Listener listener : List.copyOf(listeners)) {
                    if (listener.type().isInstance(event)) listener.consumer().accept(event);
                }
                // Always false in this stub, whereas Forge returns true when a cancelable event
                // was canceled.
                return false;
            }
        };
    }
}
