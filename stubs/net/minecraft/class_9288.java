// Stand-in for Minecraft 1.21's ContainerComponent (intermediary class_9288): immutable stored stacks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_9288 {
    private final List<class_1799> stacks = new ArrayList<>();

    private class_9288(List<class_1799> from) {
        int last = from.size();
        while (last > 0 && from.get(last - 1).method_7960()) last--;
        for (int i = 0; i < last; i++) stacks.add(from.get(i).method_7972());
    }

    public static class_9288 method_57493(List<class_1799> stacks) {
        return new class_9288(stacks);
    }

    public void method_57492(class_2371<class_1799> list) {
        for (int i = 0; i < list.size(); i++) list.set(i, i < stacks.size() ? stacks.get(i).method_7972() : class_1799.field_8037);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_9288 other) || other.stacks.size() != stacks.size()) return false;
        for (int i = 0; i < stacks.size(); i++) if (!class_1799.method_7973(stacks.get(i), other.stacks.get(i))) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only the stack count, unlike Minecraft's ContainerComponent, which hashes the
        // stacks' items, components and counts.
        return stacks.size();
    }
}
