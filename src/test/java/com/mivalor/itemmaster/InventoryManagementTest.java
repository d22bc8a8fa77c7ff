/*
 * Checks the sort buttons on chest and inventory screens, the sort run by reopening the inventory
 * quickly, alt-click moves of all stacks of an item, and Q drops. Tests fill slots directly, press
 * the buttons found on the screen or send clicks and keys, and compare slot ranges rendered by
 * row(). In row(), "-" is an empty slot and every other slot prints as count and item. The
 * expected strings show the sort orders by item name, merges partial stacks up to the limit and
 * pushes empties to the end. Chest tests keep the chest and its menu in fields that
 * openChestScreen sets.
 */
package com.mivalor.itemmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivalor.itemmaster.client.mixin.AbstractContainerScreenAccessor;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_476;
import net.minecraft.class_481;
import net.minecraft.class_490;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class InventoryManagementTest extends HostTestBase {
    /**
     * Set only by openChestScreen; tests that read them must open the chest first.
     */
    private class_1277 chest;
    private class_1707 menu;

    private class_476 openChestScreen(String title) {
        chest = new class_1277(27);
        class_476 screen = openChest(chest, title);
        menu = screen.method_17577();
        return screen;
    }

    /**
     * Sorting by y puts the upper button (the chest's) at index 0 and the lower one (the player
     * rows') at 1.
     */
    private static List<class_4185> buttons(class_437 screen) {
        return screen.method_25396().stream().filter(c -> c instanceof class_4185).map(c -> (class_4185) c)
                .sorted(Comparator.comparingInt(class_4185::method_46427)).toList();
    }

    private static void fill(class_1263 in, int from, class_1799... stacks) {
        // null stands for an empty slot; from is advanced so the stacks land in consecutive slots.
        for (class_1799 s : stacks) in.method_5447(from++, s == null ? class_1799.field_8037 : s);
    }

    private static String row(class_1263 in, int from, int to) {
        return IntStream.range(from, to).mapToObj(in::method_5438)
                .map(s -> s.method_7960() ? "-" : s.toString()).collect(Collectors.joining(", "));
    }

    /**
     * Sets the screen and runs one tick, so each close or open is seen at a tick, as the reopen
     * timing needs.
     */
    private static void tickWith(class_437 screen) {
        client.method_1507(screen);
        client.method_1574();
    }

    @Test
    void chestButtonsSortTheChestAndThePlayersMainRows() {
        class_476 screen = openChestScreen("Chest");
        // 40 + 40 stone merge to 64 + 16, and 10 + 10 pearls to 16 + 4 (PEARL's limit). Dirt sorts
        // first and the gap goes to the end.
        fill(chest, 0, stack(STONE, 40), stack(PEARL, 10), null, stack(DIRT, 5), stack(STONE, 40), stack(PEARL, 10));
        fill(inv, 1, stack(STONE, 1));
        fill(inv, 9, stack(STONE, 3), null, stack(DIRT, 2), stack(STONE, 60));
        List<class_4185> b = buttons(screen);
        assertEquals(2, b.size());
        AbstractContainerScreenAccessor at = (AbstractContainerScreenAccessor) screen;
        // 176 is the panel width. Each 12-px button must lie in the right-hand 24 px. The chest
        // button sits above slot 0, and the player button sits between the chest's last row (slot
        // 26) and the player's first row (slot 27).
        int right = at.getLeftPos() + 176, top = at.getTopPos();
        for (class_4185 button : b) assertTrue(button.method_46426() + 12 <= right && button.method_46426() >= right - 24);
        assertTrue(b.get(0).method_46427() + 12 <= top + menu.method_7611(0).field_7872);
        assertTrue(b.get(1).method_46427() > top + menu.method_7611(26).field_7872
                && b.get(1).method_46427() + 12 <= top + menu.method_7611(27).field_7872);

        b.get(0).method_25306();
        assertEquals("5 dirt, 16 ender_pearl, 4 ender_pearl, 64 stone, 16 stone, -", row(chest, 0, 6));
        // The chest button leaves the player rows untouched.
        assertEquals("3 stone, -, 2 dirt, 60 stone", row(inv, 9, 13));

        b.get(1).method_25306();
        // 3 + 60 stone merge to 63 after the 2 dirt. Hotbar slot 1 keeps its single stone, and
        // nothing is left on the cursor.
        assertEquals("2 dirt, 63 stone, -, -", row(inv, 9, 13));
        assertEquals("1 stone", row(inv, 1, 2));
        assertTrue(menu.method_34255().method_7960());
    }

    @Test
    void inventoryScreenHasOneButtonThatLeavesHotbarAndArmor() {
        class_490 screen = new class_490(player);
        client.method_1507(screen);
        fill(inv, 1, stack(STONE, 5));
        fill(inv, 9, stack(STONE, 3), stack(BOOTS, 1), null, stack(DIRT, 2), stack(STONE, 60));
        inv.method_5447(39, stack(HELMET, 1));
        List<class_4185> b = buttons(screen);
        assertEquals(1, b.size());
        // The inventory screen's one button sits above the main rows, which start at 84 px below
        // the panel top.
        assertTrue(b.get(0).method_46427() + 12 <= ((AbstractContainerScreenAccessor) screen).getTopPos() + 84);

        b.get(0).method_25306();
        // The boots sort between dirt and stone by name, while hotbar slot 1 and the helmet in
        // slot 39 stay where they are.
        assertEquals("2 dirt, 1 iron_boots, 63 stone, -, -", row(inv, 9, 14));
        assertEquals("5 stone", row(inv, 1, 2));
        assertEquals("1 iron_helmet", row(inv, 39, 40));
    }

    @Test
    void noButtonsOnCreativeOrBackpackScreens() {
        class_481 creative = new class_481(player);
        client.method_1507(creative);
        assertEquals(0, buttons(creative).size());
        // A chest screen opened with this title gets no buttons either, so only the title differs
        // from the chest case above.
        assertEquals(0, buttons(openChestScreen("Steve的背包")).size());
    }

    @Test
    void cursorItemIsPutDownAndSortedIn() {
        class_476 screen = openChestScreen("Chest");
        fill(chest, 1, stack(STONE, 5), stack(PEARL, 3));
        inv.method_5447(9, stack(DIRT, 7));
        // Left-clicking menu 27 (inventory slot 9) puts the 7 dirt on the cursor, and the sort
        // places them into the chest first.
        click(screen, 27, 0);
        assertEquals("7 dirt", menu.method_34255().toString());
        buttons(screen).get(0).method_25306();
        assertTrue(menu.method_34255().method_7960());
        assertEquals("7 dirt, 3 ender_pearl, 5 stone, -", row(chest, 0, 4));

        // Every chest and player slot is now full. The right click on menu 30 picks up half of its
        // 4 pearls, and since those 2 pearls fit nowhere, the chest is left exactly as it was,
        // unsorted, with the pearls still on the cursor.
        for (int i = 0; i < 27; i++) chest.method_5447(i, stack(i % 2 == 0 ? STONE : DIRT, 2));
        for (int i = 0; i < 36; i++) inv.method_5447(i, stack(PEARL, 4));
        click(screen, 30, 1);
        String before = row(chest, 0, 27);
        buttons(screen).get(0).method_25306();
        assertEquals(before, row(chest, 0, 27));
        assertEquals("2 ender_pearl", menu.method_34255().toString());

        class_490 own = new class_490(player);
        client.method_1507(own);
        for (int i = 0; i < 36; i++) inv.method_5447(i, class_1799.field_8037);
        fill(inv, 9, stack(STONE, 5), stack(DIRT, 2), stack(PEARL, 3));
        // In the player's own menu the picked-up pearls end in menu slot 1 rather than the main
        // rows, which sort to dirt then stone.
        click(own, 11, 0);
        buttons(own).get(0).method_25306();
        assertTrue(own.method_17577().method_34255().method_7960());
        assertEquals("3 ender_pearl", own.method_17577().method_7611(1).method_7677().toString());
        assertEquals("2 dirt, 5 stone, -", row(inv, 9, 12));
    }

    @Test
    void reopeningTheInventoryWithin400msSortsIt() {
        fill(inv, 9, null, stack(STONE, 5), stack(DIRT, 2), stack(STONE, 4));
        // reset() already left no screen open; this tick marks the close, and the open at the very
        // next tick falls inside 400 ms.
        tickWith(null);
        tickWith(new class_490(player));
        // 5 + 4 stone merge to 9 after the dirt.
        assertEquals("2 dirt, 9 stone, -, -", row(inv, 9, 13));
    }

    @Test
    void reopeningAfterALongerPauseDoesNotSort() throws Exception {
        fill(inv, 9, null, stack(STONE, 5), stack(DIRT, 2));
        tickWith(null);
        // 450 ms is past the 400 ms window, so the rows keep their gap and order.
        Thread.sleep(450);
        tickWith(new class_490(player));
        assertEquals("-, 5 stone, 2 dirt", row(inv, 9, 12));
    }

    @Test
    void altClickMovesEveryStackOfThatItemToThePlayer() throws Exception {
        class_476 screen = openChestScreen("Chest");
        fill(chest, 0, stack(STONE, 5), stack(DIRT, 3), stack(STONE, 7));
        fill(inv, 1, stack(STONE, 2));
        fill(inv, 9, stack(PEARL, 4));
        hold(GLFW.GLFW_KEY_LEFT_ALT);
        // All stone leaves the chest (5 + 7) and joins the 2 already in hotbar slot 1 to make 14.
        // The pearls and the chest's dirt stay put.
        click(screen, 0, 0);
        assertEquals("-, 3 dirt, -", row(chest, 0, 3));
        assertEquals("14 stone", row(inv, 1, 2));
        assertEquals("4 ender_pearl, -", row(inv, 9, 11));
        assertTrue(menu.method_34255().method_7960());
    }

    @Test
    void altClickFromThePlayerSideAndInThePlayerMenu() throws Exception {
        class_476 screen = openChestScreen("Chest");
        fill(chest, 0, stack(DIRT, 3));
        fill(inv, 1, stack(STONE, 2));
        fill(inv, 9, stack(STONE, 5), stack(PEARL, 4));
        hold(GLFW.GLFW_KEY_LEFT_ALT);
        // Clicking the player's stone (menu 27) sends every stone the player holds, 5 from slot 9
        // and 2 from slot 1, into the chest as one stack of 7.
        click(screen, 27, 0);
        assertEquals("3 dirt, 7 stone, -", row(chest, 0, 3));
        assertEquals("-, -, 4 ender_pearl", row(inv, 1, 2) + ", " + row(inv, 9, 11));

        class_490 own = new class_490(player);
        client.method_1507(own);
        fill(inv, 0, stack(DIRT, 1), null, stack(STONE, 1));
        fill(inv, 9, stack(STONE, 10), stack(DIRT, 5), stack(STONE, 10));
        // In the player's menu, 38 is hotbar slot 2. Its stone goes to the main rows, topping slot
        // 9 up to 11, and clicking slot 9 then brings all 21 stone (11 + 10) to hotbar slot 1.
        click(own, 38, 0);
        assertEquals("1 dirt, -, -", row(inv, 0, 3));
        assertEquals("11 stone, 5 dirt, 10 stone", row(inv, 9, 12));
        click(own, 9, 0);
        assertEquals("1 dirt, 21 stone, -", row(inv, 0, 3));
        assertEquals("-, 5 dirt, -", row(inv, 9, 12));
    }

    @Test
    void altQDropsEveryStackOfTheHoveredItem() throws Exception {
        class_476 screen = openChestScreen("Chest");
        fill(chest, 0, stack(STONE, 5), stack(DIRT, 3));
        fill(inv, 1, stack(STONE, 2));
        fill(inv, 9, stack(STONE, 7), stack(PEARL, 4));
        hover(screen, menu.method_7611(0));
        hold(GLFW.GLFW_KEY_LEFT_ALT);
        screen.method_25404(GLFW.GLFW_KEY_Q, 0, 0);
        // The drop order is the chest stack first, then main slot 9, then hotbar slot 1. The dirt
        // and pearls stay.
        assertEquals("[5 stone, 7 stone, 2 stone]", player.dropped.toString());
        assertEquals("-, 3 dirt", row(chest, 0, 2));
        assertEquals("-, -, 4 ender_pearl", row(inv, 1, 2) + ", " + row(inv, 9, 11));
    }

    @Test
    void plainQDropsOneItem() throws Exception {
        class_476 screen = openChestScreen("Chest");
        fill(chest, 0, stack(STONE, 5), stack(STONE, 3), stack(DIRT, 2));
        hover(screen, menu.method_7611(0));
        screen.method_25404(GLFW.GLFW_KEY_Q, 0, 0);
        // Without alt, Q drops one item from the hovered stack only.
        assertEquals("[1 stone]", player.dropped.toString());
        assertEquals("4 stone, 3 stone, 2 dirt", row(chest, 0, 3));
    }
}
