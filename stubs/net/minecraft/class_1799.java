/* Stand-in for Minecraft's item stack, so that the mod runs without the game; not the real class. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null);

    final class_1792 item;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this.item = item;
    }

    public <T> class_1799 with(class_9331<T> type, T value) {
        components.put(type, value);
        return this;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public boolean method_57826(class_9331<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        return (T) components.get(type);
    }

    /** Every stand-in item can be kept in use for an hour of ticks. */
    public int method_7935(class_1309 user) {
        return 72000;
    }

    public boolean method_7960() {
        return item == null;
    }

    /** What a hit with this stack takes off: the item's damage, or 1 for a bare hand. */
    float damage() {
        return item == null ? 1 : item.damage;
    }

    @Override
    public String toString() {
        return item == null ? "nothing" : item.toString();
    }
}
