// Stand-in for Minecraft 1.21's PlayerScreenHandler (intermediary class_1723): 0 crafting result,
// 1-4 crafting grid, 5-8 armor, 9-35 main, 36-44 hotbar, 45 offhand.
package net.minecraft;

import java.util.List;

public class class_1723 extends class_1703 {
    public class_1723(class_1661 inventory) {
        super(0);
        class_1277 crafting = new class_1277(5);
        method_7621(new class_1735(crafting, 0, 154, 28) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return false;
            }
        });
        for (int i = 0; i < 4; i++) method_7621(new class_1735(crafting, 1 + i, 98 + i % 2 * 18, 18 + i / 2 * 18));
        for (int i = 0; i < 4; i++) method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 27; i++) method_7621(new class_1735(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
        method_7621(new class_1735(inventory, 40, 77, 62));
    }

    @Override
    protected List<class_1735> quickMoveTargets(int index) {
        if (index >= 9 && index < 36) return field_7761.subList(36, 45);
        // Armor and offhand items are not routed to their own slots here, unlike in Minecraft's
        // player menu.
        return field_7761.subList(9, index >= 36 && index < 45 ? 36 : 45);
    }
}
