/*
 * Converts between a stack's stored contents and a 27-entry list. getContents reads the "Items"
 * list of tags and places each entry by its "Slot" byte; setContents writes the reverse and passes
 * the tag to class_1747.method_38073; isShulkerEmpty scans the result of getContents.
 */
package com.mivalor.itemmaster;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2591;

public final class ShulkerBoxHelper {
    public static final int SIZE = 27;

    private ShulkerBoxHelper() {}

    public static boolean isShulkerBox(class_1799 stack) {
        return stack.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480;
    }

    public static boolean isShulkerEmpty(class_1799 stack) {
        for (class_1799 s : getContents(stack)) {
            if (!s.method_7960()) return false;
        }
        return true;
    }

    /**
     * Always returns 27 entries, each starting as class_1799.field_8037; a null tag changes none
     * of them, and a repeated slot keeps the last entry read.
     */
    public static class_2371<class_1799> getContents(class_1799 stack) {
        class_2371<class_1799> items = class_2371.method_10213(SIZE, class_1799.field_8037);
        class_2487 tag = class_1747.method_38072(stack);
        if (tag == null) return items;
        class_2499 list = tag.method_10554("Items", 10);
        for (int i = 0; i < list.size(); ++i) {
            class_2487 itemTag = list.method_10602(i);
            // slot index is stored as a byte; read it unsigned
            int slot = itemTag.method_10571("Slot") & 255;
            // After the mask, slot is in the range 0–255, so a stored byte of -1 reads as 255 and
            // is skipped.
            if (slot >= 0 && slot < SIZE) {
                items.set(slot, class_1799.method_7915(itemTag));
            }
        }
        return items;
    }

    public static void setContents(class_1799 stack, class_2371<class_1799> items) {
        class_2499 list = new class_2499();
        for (int i = 0; i < items.size(); ++i) {
            class_1799 item = items.get(i);
            // Empty stacks are left out, so an item keeps its position only through the "Slot"
            // byte that getContents reads back.
            if (!item.method_7960()) {
                class_2487 itemTag = item.method_7953(new class_2487());
                itemTag.method_10567("Slot", (byte)i);
                list.add(itemTag);
            }
        }
        class_2487 tag = new class_2487();
        tag.method_10566("Items", list);
        class_1747.method_38073(stack, class_2591.field_11896, tag);
    }
}
