/*
 * Takes over the start of the container click handler, but only in the player's own inventory
 * screen. It acts on a swap click with button 41 on slot 45 while the cursor holds a shulker box;
 * the click is then handled here and the vanilla logic is cancelled. A box with contents is
 * unpacked: the inventory is dropped, the box items move in, matching armor is equipped, and the
 * main section is merged and sorted. An empty box instead pulls every non-box stack of the
 * inventory into itself, merges and sorts them, and stores them as its contents. Every other click
 * falls through untouched.
 */
package com.mivalor.itemmaster.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1723;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_3489;
import net.minecraft.class_6862;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1703.class)
public class PlayerInventoryUnpackMixin {
    /**
     * Shadowed accessor for the stack held on the cursor; the placeholder body is not what runs,
     * since calls bind to the target class's own method.
     */
    @Shadow
    public class_1799 method_34255() {
        return null;
    }

    /**
     * Injected at HEAD with cancellable set, so ci.cancel() can stop the vanilla click after the
     * custom work; every early return leaves the click to vanilla.
     */
    @Inject(method = "method_30010", at = @At("HEAD"), cancellable = true)
    private void onDoClick(int slotIndex, int button, class_1713 clickType, class_1657 player,
            CallbackInfo ci) {
        // The handler class is shared by all container screens, so anything but the player
        // inventory handler is skipped.
        if (!((Object) this instanceof class_1723))
            return;
        if (slotIndex != 45)
            return;

        // Swap click with button 41 on slot 45 while holding a shulker box:
        // a filled box is unpacked into the inventory, an empty one packs the inventory into it.
        if (clickType == class_1713.field_7791 && button == 41) {
            class_1799 cursorStack = method_34255();
            // A swap with anything other than a shulker box on the cursor goes on to vanilla,
            // uncancelled.
            if (!isShulkerBox(cursorStack))
                return;

            class_1661 inv = player.method_31548();
            // The container component may be absent on a box that was never filled; that leaves
            // hasItems false and selects packing.
            class_9288 contents = cursorStack.method_57824(class_9334.field_49622);
            // Fixed at 27 empty entries, so copying the component in and indexing 0..26 below
            // stays in range.
            class_2371<class_1799> shulkerItems = class_2371.method_10213(27, class_1799.field_8037);
            // Any non-empty entry marks the box as filled; a component holding only empty stacks
            // still counts as empty and leads to packing.
            boolean hasItems = false;
            if (contents != null) {
                contents.method_57492(shulkerItems);
                for (class_1799 s : shulkerItems)
                    if (!s.method_7960()) {
                        hasItems = true;
                        break;
                    }
            }

            if (hasItems) {
                // Every stack in inventory indices 0..40 (hotbar, main, armor, offhand) is dropped
                // into the world and its slot cleared, so the box contents land in an empty
                // inventory.
                for (int i = 0; i < 41; i++) {
                    class_1799 s = inv.method_5438(i);
                    if (!s.method_7960()) {
                        player.method_7329(s, false, true);
                        inv.method_5447(i, class_1799.field_8037);
                    }
                }

                // Each non-empty box stack goes to the first empty slot from 9 upward; with 32
                // empty slots and at most 27 box stacks, every stack finds one. Outside creative
                // the box entry is zeroed so it is not kept in the box as well; in creative it
                // keeps its count.
                for (class_1799 shulkerStack : shulkerItems) {
                    if (shulkerStack.method_7960())
                        continue;
                    for (int i = 9; i < 41; i++) {
                        if (inv.method_5438(i).method_7960()) {
                            inv.method_5447(i, shulkerStack.method_7972());
                            if (!player.method_7337())
                                shulkerStack.method_7939(0);
                            break;
                        }
                    }
                }

                // Writes back the zeroed list so the box ends empty in survival; in creative the
                // box is left unchanged and the inventory holds copies.
                if (!player.method_7337())
                    cursorStack.method_57379(class_9334.field_49622, class_9288.method_57493(shulkerItems));

                // Equip armor pieces: head, chest, legs, feet
                List<Integer> armorSlots = List.of(39, 38, 37, 36);
                List<class_6862<class_1792>> armorTags = List.of(
                        class_3489.field_48297,
                        class_3489.field_48296,
                        class_3489.field_48295,
                        class_3489.field_48294);
                // For each armor tag, the first matching stack in 0..40 is copied into its armor
                // slot and its source cleared, dropping whatever piece was there; list positions
                // pair each tag with slot 39, 38, 37, 36.
                for (int armorIndex = 0; armorIndex < 4; armorIndex++) {
                    for (int i = 0; i < 41; i++) {
                        class_1799 s = inv.method_5438(i);
                        if (!s.method_7960() && s.method_31573(armorTags.get(armorIndex))) {
                            class_1799 old = inv.method_5438(armorSlots.get(armorIndex));
                            if (!old.method_7960())
                                player.method_7329(old, false, true);
                            inv.method_5447(armorSlots.get(armorIndex), s.method_7972());
                            inv.method_5447(i, class_1799.field_8037);
                            break;
                        }
                    }
                }

                // Merge and sort the main inventory section
                ArrayList<class_1799> sortBuffer = new ArrayList<>();
                // Copies of slots 9..35 are pulled out and the slots cleared; hotbar, armor and
                // offhand are not sorted.
                for (int i = 9; i < 36; i++) {
                    class_1799 s = inv.method_5438(i);
                    if (!s.method_7960())
                        sortBuffer.add(s.method_7972());
                    inv.method_5447(i, class_1799.field_8037);
                }
                ArrayList<class_1799> sortMerged = new ArrayList<>();
                // Each stack fills earlier equal stacks up to their max count and any remainder is
                // appended. Example: two stacks of 40 of a 64-stack item give 64 then 16.
                for (class_1799 stack : sortBuffer) {
                    boolean placed = false;
                    for (class_1799 target : sortMerged) {
                        if (class_1799.method_31577(stack, target)) {
                            int space = target.method_7914() - target.method_7947();
                            if (space > 0) {
                                int add = Math.min(space, stack.method_7947());
                                target.method_7933(add);
                                stack.method_7934(add);
                            }
                            if (stack.method_7960()) {
                                placed = true;
                                break;
                            }
                        }
                    }
                    if (!placed && !stack.method_7960())
                        sortMerged.add(stack);
                }
                // Orders by the item's string form ignoring case, then by display name, so equal
                // items sit together.
                sortMerged.sort((a, b) -> {
                    int idCmp = a.method_7909().toString().compareToIgnoreCase(b.method_7909().toString());
                    if (idCmp != 0)
                        return idCmp;
                    return a.method_7964().getString().compareToIgnoreCase(b.method_7964().getString());
                });
                // Sorted stacks go back from slot 9; the Math.min keeps the writes inside the 27
                // main slots.
                for (int i = 0; i < Math.min(sortMerged.size(), 27); i++)
                    inv.method_5447(9 + i, sortMerged.get(i));
            } else {
                // Packing: each non-empty stack in 0..40 is poured into the box list, skipping
                // boxes so a box never ends up inside a box.
                for (int i = 0; i < 41; i++) {
                    class_1799 slotStack = inv.method_5438(i);
                    if (slotStack.method_7960() || isShulkerBox(slotStack))
                        continue;

                    int remaining = slotStack.method_7947();
                    // First tops up equal box stacks, so partial stacks fill before new box slots
                    // are used.
                    for (int j = 0; j < 27 && remaining > 0; j++) {
                        class_1799 shulkerStack = shulkerItems.get(j);
                        if (!shulkerStack.method_7960() && class_1799.method_31577(shulkerStack, slotStack)) {
                            int space = shulkerStack.method_7914() - shulkerStack.method_7947();
                            if (space > 0) {
                                int move = Math.min(remaining, space);
                                shulkerStack.method_7933(move);
                                remaining -= move;
                            }
                        }
                    }

                    // The remainder then takes empty box slots, at most one max stack each.
                    // Example: 50 items after topping 24 into a box stack of 40 leaves 26, placed
                    // in the first empty slot.
                    for (int j = 0; j < 27 && remaining > 0; j++) {
                        class_1799 shulkerStack = shulkerItems.get(j);
                        if (shulkerStack.method_7960()) {
                            int maxSize = slotStack.method_7914();
                            int place = Math.min(remaining, maxSize);
                            class_1799 toPlace = slotStack.method_7972();
                            toPlace.method_7939(place);
                            shulkerItems.set(j, toPlace);
                            remaining -= place;
                        }
                    }

                    // Only outside creative is the source reduced: cleared if everything moved,
                    // otherwise set to the count that found no room in a full box.
                    if (!player.method_7337()) {
                        if (remaining == 0)
                            inv.method_5447(i, class_1799.field_8037);
                        else
                            slotStack.method_7939(remaining);
                    }
                }
                // Equal partial stacks in the box are combined with the same fill-then-append rule
                // as the inventory sort.
                ArrayList<class_1799> sorted = new ArrayList<>();
                for (class_1799 s : shulkerItems) {
                    if (s.method_7960())
                        continue;
                    boolean merged = false;
                    for (class_1799 target : sorted) {
                        if (class_1799.method_31577(s, target)) {
                            int space = target.method_7914() - target.method_7947();
                            if (space > 0) {
                                int add = Math.min(space, s.method_7947());
                                target.method_7933(add);
                                s.method_7934(add);
                            }
                            if (s.method_7960()) {
                                merged = true;
                                break;
                            }
                        }
                    }
                    if (!merged)
                        sorted.add(s.method_7972());
                }
                sorted.sort((a, b) -> {
                    int idCmp = a.method_7909().toString().compareToIgnoreCase(b.method_7909().toString());
                    if (idCmp != 0)
                        return idCmp;
                    return a.method_7964().getString().compareToIgnoreCase(b.method_7964().getString());
                });
                // A fresh 27-slot list puts the sorted stacks from box slot 0, with the tail left
                // empty.
                shulkerItems = class_2371.method_10213(27, class_1799.field_8037);
                for (int i = 0; i < Math.min(sorted.size(), 27); i++)
                    shulkerItems.set(i, sorted.get(i));
                // In creative mode the box takes copies, since the source stacks above were kept.
                cursorStack.method_57379(class_9334.field_49622, class_9288.method_57493(shulkerItems));
            }
            // Reached after either branch, so the vanilla swap never runs on a handled click.
            ci.cancel();
        }
    }

    /**
     * True only when the stack's item is a block item whose block is a shulker box block.
     */
    private static boolean isShulkerBox(class_1799 stack) {
        return stack.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480;
    }
}
