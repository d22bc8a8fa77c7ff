// Stand-in for Minecraft 1.21's PlayerEntity (intermediary class_1657): its inventory, its own and
// its current menu, hands, and dropped stacks kept in a list instead of a world.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 {
    private final class_1661 inventory = new class_1661();
    public final class_1723 field_7498 = new class_1723(inventory);
    public class_1703 field_7512 = field_7498;
    public final List<class_1799> dropped = new ArrayList<>();
    public boolean creative;
    public boolean sneaking;
    private int syncId;

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.method_5438(inventory.field_7545);
    }

    public class_1799 method_6079() {
        return inventory.method_5438(40);
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? method_6047() : method_6079();
    }

    /** Opens the factory's menu; the one client shows it in a container screen. */
    public void method_17355(class_3908 factory) {
        class_1703 menu = factory.createMenu(++syncId % 100 + 1, inventory, this);
        // Only a class_1707 menu can open here; Minecraft's player accepts any menu.
        class_310.method_1551().method_1507(new class_476((class_1707) menu, inventory, factory.method_5476()));
        field_7512 = menu;
    }

    /**
     * Both flags are ignored here.
     */
    public void method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
        dropped.add(stack);
    }

    public boolean method_7337() {
        return creative;
    }

    public boolean method_5715() {
        return sneaking;
    }
}
