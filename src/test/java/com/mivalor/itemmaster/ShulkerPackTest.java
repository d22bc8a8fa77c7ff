/*
 * Checks packing items into, and unpacking them out of, a box carried on the cursor. With alt
 * held, a right click on an occupied slot packs that item from its side. On an empty slot it
 * unpacks the box sorted into that side, and on the offhand slot it unpacks a kit or packs the
 * inventory. Holding shift and the button packs each slot the pointer is over at a tick. Each test
 * puts a box on the cursor with carry(), runs the gesture, and compares filled(), which lists
 * non-empty slots as "index:stack", with the cursor box's contents.
 */
package com.mivalor.itemmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mivalor.itemmaster.network.PackFromContainerPayload;
import com.mivalor.itemmaster.network.ShiftPackSlotPayload;
import com.mivalor.itemmaster.network.UnpackToContainerPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1723;
import net.minecraft.class_1799;
import net.minecraft.class_465;
import net.minecraft.class_476;
import net.minecraft.class_481;
import net.minecraft.class_490;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ShulkerPackTest extends HostTestBase {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty 27-slot chest.
     */
    private final class_1277 chestInv = new class_1277(27);

    @Test
    void altRightClickOnOccupiedChestSlotPacksThatItemFromTheChest() throws Exception {
        fill(chestInv, 0, stack(STONE, 30), 3, stack(DIRT, 7), 5, stack(STONE, 20));
        fill(inv, 9, stack(STONE, 8));
        class_476 s = openChest(chestInv, "Chest");
        carry(s, box(stack(STONE, 10), stack(DIRT, 5), stack(STONE, 10)));
        hold(GLFW.GLFW_KEY_LEFT_ALT);
        // Stone from the chest (30 + 20) joins the box's 10 + 10 for 70, stored as 64 + 6 after
        // the dirt. The player's 8 stone is left alone.
        click(s, 5, 1);
        assertEquals("3:7 dirt", filled(chestInv));
        assertEquals("9:8 stone", filled(inv));
        assertEquals("[5 dirt, 64 stone, 6 stone]", contents(cursor()).toString());
    }

    @Test
    void altRightClickOnEmptyChestSlotUnpacksIntoTheChestSorted() throws Exception {
        fill(chestInv, 4, stack(DIRT, 10), 7, stack(STONE, 30));
        fill(inv, 9, stack(STONE, 5));
        class_476 s = openChest(chestInv, "Chest");
        carry(s, box(stack(STONE, 40), stack(DIRT, 5), stack(STONE, 40)));
        hold(GLFW.GLFW_KEY_LEFT_ALT);
        // The box's 80 stone and 5 dirt merge with the chest's own stacks, giving 10 + 5 = 15 dirt
        // and 110 stone, which is split 64 + 46 and packed from slot 0.
        click(s, 0, 1);
        assertEquals("0:15 dirt 1:64 stone 2:46 stone", filled(chestInv));
        assertEquals("9:5 stone", filled(inv));
        assertEquals("[]", contents(cursor()).toString());
    }

    @Test
    void shiftAndLeftButtonPackTheHoveredSlotIntoTheCursorBox() throws Exception {
        fill(chestInv, 0, stack(DIRT, 10), 1, stack(STONE, 20));
        class_476 s = openChest(chestInv, "Chest");
        carry(s, box(stack(DIRT, 5)));
        holdShiftAndButton();
        // One tick over each slot packs it, so the 10 dirt joins the box's 5 and the 20 stone
        // follows.
        tickOver(s, 0);
        tickOver(s, 1);
        assertEquals("", filled(chestInv));
        assertEquals("[15 dirt, 20 stone]", contents(cursor()).toString());
    }

    @Test
    void altRightClickOnOffhandSlotUnpacksTheKitThenPacksTheInventory() throws Exception {
        fill(inv, 0, stack(STONE, 5), 40, stack(PEARL, 3));
        class_490 s = inventory();
        carry(s, box(stack(STONE, 30), stack(HELMET, 1), stack(DIRT, 10), stack(BOOTS, 1), stack(STONE, 40)));
        hold(GLFW.GLFW_KEY_LEFT_ALT);
        // The items already in slots 0 and 40 are dropped. The 70 stone unpacks as 64 + 6 in the
        // main rows, and the boots and helmet go to slots 36 and 39.
        click(s, 45, 1);
        assertEquals("[5 stone, 3 ender_pearl]", player.dropped.toString());
        assertEquals("9:10 dirt 10:64 stone 11:6 stone 36:1 iron_boots 39:1 iron_helmet", filled(inv));
        assertEquals("[]", contents(cursor()).toString());

        // The same click on the now empty box packs the whole inventory back in, armor included.
        click(s, 45, 1);
        assertEquals("", filled(inv));
        assertEquals("[10 dirt, 1 iron_boots, 1 iron_helmet, 64 stone, 6 stone]", contents(cursor()).toString());
    }

    @Test
    void playerSideUnpacksSortingMainAndPacksAll36Slots() throws Exception {
        fill(inv, 0, stack(PEARL, 4), 15, stack(PEARL, 10), 20, stack(DIRT, 3), 25, stack(STONE, 10),
                30, stack(STONE, 10), 39, stack(HELMET, 1), 40, stack(PEARL, 2));
        class_490 s = inventory();
        carry(s, box(stack(DIRT, 5), stack(STONE, 20)));
        hold(GLFW.GLFW_KEY_LEFT_ALT);
        // The box's dirt and stone merge with the main rows' stacks and sort there (3 + 5 dirt, 10
        // + 10 + 20 stone). The hotbar pearls, helmet and slot 40 stay where they are.
        click(s, 7, 1);
        assertEquals("0:4 ender_pearl 9:8 dirt 10:10 ender_pearl 11:40 stone 39:1 iron_helmet 40:2 ender_pearl", filled(inv));
        assertEquals("[]", contents(cursor()).toString());

        // Clicking slot 10's pearls packs that item from all 36 hotbar and main slots, 4 + 10 =
        // 14, but not the 2 in slot 40.
        click(s, 10, 1);
        assertEquals("9:8 dirt 11:40 stone 39:1 iron_helmet 40:2 ender_pearl", filled(inv));
        assertEquals("[14 ender_pearl]", contents(cursor()).toString());
    }

    @Test
    void creativeKitFillsTheBoxAndKeepsTheInventory() throws Exception {
        player.creative = true;
        fill(inv, 9, stack(STONE, 20), 36, stack(BOOTS, 1));
        class_490 s = inventory();
        carry(s, box());
        hold(GLFW.GLFW_KEY_LEFT_ALT);
        // In creative the inventory keeps its stacks while the box receives the same items.
        click(s, 45, 1);
        assertEquals("9:20 stone 36:1 iron_boots", filled(inv));
        assertEquals("[1 iron_boots, 20 stone]", contents(cursor()).toString());
    }

    @Test
    void creativeScreenKeepsNormalClicksUnderShiftAndAlt() throws Exception {
        fill(inv, 9, stack(STONE, 20));
        class_481 s = new class_481(player);
        client.method_1507(s);
        carry(s, box());
        holdShiftAndButton();
        tickOver(s, 9);
        hold(GLFW.GLFW_KEY_LEFT_ALT);
        // On the creative screen none of the gestures pack: the final right click simply swaps the
        // empty box into slot 9 for the 20 stone.
        click(s, 9, 1);
        assertEquals("9:1 shulker_box", filled(inv));
        assertEquals("20 stone", cursor().toString());
    }

    @Test
    void withoutBoxOnCursorTheNormalClickGoesOn() throws Exception {
        fill(chestInv, 0, stack(STONE, 10), 1, stack(DIRT, 6));
        class_476 c = openChest(chestInv, "Chest");
        carry(c, box());
        // The box is put into chest slot 26, so the cursor is empty and every later gesture acts
        // as a normal click would: the shift drag moves the dirt to the player, and the right
        // clicks split and place stone.
        click(c, 26, 0);
        holdShiftAndButton();
        tickOver(c, 1);
        hold(GLFW.GLFW_KEY_LEFT_ALT);
        click(c, 0, 1);
        assertEquals("5 stone", cursor().toString());
        click(c, 5, 1);
        assertEquals("0:5 stone 5:1 stone 26:1 shulker_box", filled(chestInv));
        assertEquals("9:6 dirt", filled(inv));

        class_490 s = inventory();
        release(GLFW.GLFW_KEY_LEFT_ALT);
        click(s, 36, 0);
        hold(GLFW.GLFW_KEY_LEFT_ALT);
        // With no box on the cursor, an alt right click on offhand slot 45 places a single stone
        // as a normal click does.
        click(s, 45, 1);
        assertEquals("9:6 dirt 40:1 stone", filled(inv));
        assertEquals("3 stone", cursor().toString());
    }

    @Test
    void outOfRangeSlotIndexChangesNothing() throws Exception {
        fill(chestInv, 0, stack(STONE, 10));
        carry(openChest(chestInv, "Chest"), box(stack(DIRT, 5)));
        // 27 + 36 menu slots run from 0 to 62, so 63 is one past the end and -1 is below the
        // start.
        ClientPlayNetworking.send(new PackFromContainerPayload(63));
        ClientPlayNetworking.send(new UnpackToContainerPayload(-1));
        ClientPlayNetworking.send(new ShiftPackSlotPayload(63));
        assertEquals("0:10 stone", filled(chestInv));
        assertEquals("", filled(inv));
        assertEquals("[5 dirt]", contents(cursor()).toString());
    }

    @Test
    void boxesInTheInventoryAreNeverPacked() throws Exception {
        fill(inv, 9, stack(DIRT, 4), 20, box(stack(STONE, 3)));
        class_490 s = inventory();
        carry(s, box());
        hold(GLFW.GLFW_KEY_LEFT_ALT);
        // None of the three gestures moves the box in slot 20 or its contents; only the loose dirt
        // is packed.
        click(s, 20, 1);
        holdShiftAndButton();
        tickOver(s, 20);
        click(s, 45, 1);
        assertEquals("20:1 shulker_box", filled(inv));
        assertEquals("[3 stone]", contents(inv.method_5438(20)).toString());
        assertEquals("[4 dirt]", contents(cursor()).toString());
    }

    private static class_490 inventory() {
        class_490 s = new class_490(player);
        client.method_1507(s);
        return s;
    }

    private static void fill(class_1263 c, Object... slotAndStack) {
        // Takes pairs of an Integer slot and a stack.
        for (int i = 0; i < slotAndStack.length; i += 2) c.method_5447((Integer) slotAndStack[i], (class_1799) slotAndStack[i + 1]);
    }

    /** Puts the stack in hotbar 8 and picks it up. */
    private static void carry(class_465<?> s, class_1799 item) {
        inv.method_5447(8, item);
        // Hotbar slot 8 is menu slot 44 in a class_1723 menu and 62 in a 3-row chest menu (27
        // chest + 27 main + 8).
        click(s, s.method_17577() instanceof class_1723 ? 44 : 62, 0);
    }

    private static void holdShiftAndButton() throws Exception {
        hold(GLFW.GLFW_KEY_LEFT_SHIFT);
        holdMouse();
    }

    private static void tickOver(class_465<?> s, int id) throws Exception {
        // The hovered slot is set before the tick, so whatever runs on that tick sees it as the
        // slot under the pointer.
        hover(s, s.method_17577().method_7611(id));
        client.method_1574();
    }

    private static class_1799 cursor() {
        // Reads the carried stack from the player's current menu, which openChest sets to the
        // chest menu.
        return player.field_7512.method_34255();
    }

    private static String filled(class_1263 c) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < c.method_5439(); i++)
            if (!c.method_5438(i).method_7960()) b.append(' ').append(i).append(':').append(c.method_5438(i));
        // The leading space is trimmed; an all-empty container gives "".
        return b.toString().trim();
    }
}
