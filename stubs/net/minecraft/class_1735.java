// Stand-in for Minecraft 1.21's Slot (intermediary class_1735): one inventory index placed in a menu.
package net.minecraft;

public class class_1735 {
    private final class_1263 inventory;
    private final int index;
    public final int field_7872;
    public int field_7874;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        // The x position is dropped in this stub, while Minecraft's Slot keeps both x and y.
        this.field_7872 = y;
    }

    public class_1799 method_7677() {
        return inventory.method_5438(index);
    }

    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    public void method_53512(class_1799 stack) {
        inventory.method_5447(index, stack);
    }

    public boolean method_7680(class_1799 stack) {
        return true;
    }
}
