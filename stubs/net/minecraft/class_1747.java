// Stand-in for Minecraft 1.21's BlockItem (intermediary class_1747).
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(String id, class_2248 block) {
        // Shulker boxes get 1 and all other blocks get 64, while Minecraft sets each item's limit,
        // such as 16 for signs.
        super(id, block instanceof class_2480 ? 1 : 64);
        this.block = block;
    }

    public class_2248 method_7711() {
        return block;
    }
}
