// Stand-in for Minecraft 1.21's GenericContainerScreenHandler (intermediary class_1707): the
// container's slots, then the player's main inventory, then the hotbar.
package net.minecraft;

import java.util.List;

public class class_1707 extends class_1703 {
    private final int size;

    public class_1707(class_3917 type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(syncId);
        size = rows * 9;
        for (int i = 0; i < size; i++) method_7621(new class_1735(inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        int y = 103 + (rows - 4) * 18;
        for (int i = 0; i < 27; i++) method_7621(new class_1735(playerInventory, 9 + i, 8 + i % 9 * 18, y + i / 9 * 18));
        for (int i = 0; i < 9; i++) method_7621(new class_1735(playerInventory, i, 8 + i * 18, y + 58));
    }

    @Override
    protected List<class_1735> quickMoveTargets(int index) {
        // Player slots are filled front to back here, while Minecraft fills them from the hotbar
        // end first.
        return index < size ? field_7761.subList(size, field_7761.size()) : field_7761.subList(0, size);
    }
}
