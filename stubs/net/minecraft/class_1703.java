// Stand-in for Minecraft 1.21's ScreenHandler (intermediary class_1703): slots, the cursor stack
// and the click logic (PICKUP, QUICK_MOVE, SWAP, THROW).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

public abstract class class_1703 {
    public final List<class_1735> field_7761 = new ArrayList<>();
    public final int field_7763;
    private class_1799 cursor = class_1799.field_8037;

    protected class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    protected void method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
    }

    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    public class_1799 method_34255() {
        return cursor;
    }

    /** The slots that a quick move (shift-click) of the given slot fills. */
    protected abstract List<class_1735> quickMoveTargets(int index);

    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        method_30010(slotIndex, button, actionType, player);
    }

    private void method_30010(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        // An index outside the slot list throws here; Minecraft treats -999 as a click outside the
        // menu.
        class_1735 slot = method_7611(slotIndex);
        class_1799 stack = slot.method_7677();
        switch (actionType) {
            case field_7794 -> {
                // One shared merge serves every menu, while in Minecraft each menu's quickMove
                // decides.
                insert(stack, quickMoveTargets(slotIndex));
                if (stack.method_7960()) slot.method_53512(class_1799.field_8037);
            }
            case field_7791 -> {
                class_1799 other = player.method_31548().method_5438(button);
                player.method_31548().method_5447(button, stack);
                slot.method_53512(other);
            }
            case field_7795 -> {
                if (cursor.method_7960() && !stack.method_7960())
                    player.method_7329(take(slot, button == 0 ? 1 : stack.method_7947()), false, true);
            }
            default -> {
                if (cursor.method_7960()) {
                    if (!stack.method_7960()) cursor = take(slot, button == 0 ? stack.method_7947() : (stack.method_7947() + 1) / 2);
                } else if (!slot.method_7680(cursor)) {
                    return;
                } else if (stack.method_7960() || class_1799.method_31577(stack, cursor)) {
                    moveInto(slot, cursor, Math.min(button == 0 ? cursor.method_7947() : 1, cursor.method_7914() - stack.method_7947()));
                } else {
                    slot.method_53512(cursor);
                    cursor = stack;
                }
            }
        }
    }

    private static class_1799 split(class_1799 stack, int count) {
        class_1799 part = stack.method_7972();
        part.method_7939(count);
        stack.method_7934(count);
        return part;
    }

    private static class_1799 take(class_1735 slot, int count) {
        class_1799 part = split(slot.method_7677(), count);
        if (!slot.method_7681()) slot.method_53512(class_1799.field_8037);
        return part;
    }

    /** Merges the stack into matching stacks of the slots first, then into empty ones. */
    private static void insert(class_1799 stack, List<class_1735> slots) {
        for (boolean merge : new boolean[] {true, false}) {
            for (class_1735 to : slots) {
                class_1799 there = to.method_7677();
                if (stack.method_7960() || there.method_7960() == merge || merge && !class_1799.method_31577(there, stack)) continue;
                moveInto(to, stack, Math.min(stack.method_7947(), stack.method_7914() - there.method_7947()));
            }
        }
    }

    /** Moves count items of the stack into the slot: a new stack there if it is empty, else onto the one there. */
    private static void moveInto(class_1735 slot, class_1799 stack, int count) {
        class_1799 there = slot.method_7677();
        if (there.method_7960()) slot.method_53512(split(stack, count));
        else if (count > 0) {
            there.method_7933(count);
            stack.method_7934(count);
        }
    }

    /** The cursor stack goes back into the player's inventory; what does not fit is dropped. */
    public void method_7595(class_1657 player) {
        insert(cursor, IntStream.range(0, 36).mapToObj(i -> new class_1735(player.method_31548(), i, 0, 0)).toList());
        if (!cursor.method_7960()) player.method_7329(cursor, false, true);
        cursor = class_1799.field_8037;
    }
}
