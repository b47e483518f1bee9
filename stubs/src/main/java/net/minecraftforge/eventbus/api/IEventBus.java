// Stand-in for Forge's event bus: an object's @SubscribeEvent instance methods or a class's static
// ones, or a listener, are called with each posted event that their parameter takes.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

/**
 * Unlike Forge's bus, post returns nothing, has no priorities or cancellation, and calls matching
 * listeners in the order added.
 */
public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    void post(Event event);

    static IEventBus create() {
        record Listener(Class<?> type, Consumer<Event> handler) {
        }
        List<Listener> listeners = new CopyOnWriteArrayList<>();
        Set<Object> registered = ConcurrentHashMap.newKeySet();
        return new IEventBus() {
            @Override
            public void register(Object target) {
                if (!registered.add(target)) return;
                boolean statics = target instanceof Class;
                Object receiver = statics ? null : target;
                for (Method method : (statics ? (Class<?>) target : target.getClass()).getMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == statics) {
                        // No parameter check is made, unlike Forge, which rejects a handler
                        // without exactly one Event parameter.
                        listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                            try {
                                method.invoke(receiver, event);
                            } catch (InvocationTargetException e) {
                                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            }
                        }));
                    }
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Event> void addListener(Consumer<T> listener) {
                Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
                if (type == TypeResolver.Unknown.class) throw new IllegalArgumentException("no event type for " + listener);
                listeners.add(new Listener(type, (Consumer<Event>) listener));
            }

            @Override
            public void post(Event event) {
                for (Listener listener : listeners) {
                    if (listener.type().isInstance(event)) listener.handler().accept(event);
                }
            }
        };
    }
}
