// Stand-in for Minecraft 1.21's Item (intermediary class_1792): an id, a max stack size and tags.
package net.minecraft;

import java.util.Set;

public class class_1792 {
    final class_2960 id;
    final int maxCount;
    final Set<class_6862<class_1792>> tags;

    @SafeVarargs
    public class_1792(String id, int maxCount, class_6862<class_1792>... tags) {
        this.id = class_2960.method_60654(id);
        this.maxCount = maxCount;
        this.tags = Set.of(tags);
    }

    @Override
    public String toString() {
        return id.path();
    }
}
