// Stand-in for Minecraft 1.21's ItemStack (intermediary class_1799): an item, a count and data components.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class class_1799 {
    /**
     * The empty stack uses a null item here where Minecraft uses air, so method_7909 gives null
     * for any empty stack.
     */
    public static final class_1799 field_8037 = new class_1799(null, 0);
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
        // 1.21 的潜影盒物品默认带一个空的 CONTAINER 组件
        if (item instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480)
            components.put(class_9334.field_49622, class_9288.method_57493(List.of()));
    }

    public class_1792 method_7909() {
        return method_7960() ? null : item;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    public void method_7934(int amount) {
        method_7939(count - amount);
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public int method_7914() {
        // This reads only the item's limit, while Minecraft also honours a max stack size
        // component.
        return item == null ? 64 : item.maxCount;
    }

    public class_2561 method_7964() {
        // This gives the item's id path rather than Minecraft's translated name, and "null" for
        // the empty stack.
        return class_2561.method_43470(String.valueOf(item));
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) {
        return (T) components.put(type, value);
    }

    public Map<class_9331<?>, Object> method_57353() {
        return components;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return item != null && item.tags.contains(tag);
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7960() ? b.method_7960()
                : !b.method_7960() && a.item == b.item && a.components.equals(b.components);
    }

    public static boolean method_7973(class_1799 a, class_1799 b) {
        return method_31577(a, b) && a.method_7947() == b.method_7947();
    }

    @Override
    public String toString() {
        return method_7947() + " " + item;
    }
}
