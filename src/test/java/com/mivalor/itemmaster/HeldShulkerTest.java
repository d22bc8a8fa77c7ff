/*
 * Drives the held-box features end to end through the booted host. Using a box from the selected
 * hotbar slot opens it as a screen, and closing that screen writes the changes back into the same
 * stack. A used-up hotbar stack is refilled from a loose matching stack, or else from a box. The
 * swap key is blocked while a box screen is open and holds off refills for a few ticks. Each test
 * sets inventory slots through inv, calls use(), clicks or keys, then checks slots and box
 * contents with the HostTestBase helpers. JUnit runs the base class's reset() before this class's
 * BeforeEach, so each test starts cleared and six ticks past any earlier swap-key press.
 */
package com.mivalor.itemmaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mivalor.itemmaster.network.RefillFromShulkerPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_465;
import net.minecraft.class_476;
import net.minecraft.class_490;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class HeldShulkerTest extends HostTestBase {
    /**
     * Six ticks is one more than the five-tick window shown in noRefillWithinFiveTicksOfSwapKey,
     * so an F press left over from an earlier test cannot block a refill here.
     */
    @BeforeEach
    void swapHandsTimerRunsOut() {
        ticks(6);
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) client.method_1574();
    }

    /**
     * Triggers the use action for hand field_5808 through the client's interaction manager and
     * returns its result, so tests can check both the result and any screen it opens.
     */
    private static class_1269 use() {
        return client.field_1761.method_2919(player, class_1268.field_5808);
    }

    /**
     * The key handler acts on the hovered slot, so the slot is set by reflection first instead of
     * moving the real pointer.
     */
    private static void pressF(class_465<?> screen, int slot) throws Exception {
        hover(screen, screen.method_17577().method_7611(slot));
        screen.method_25404(GLFW.GLFW_KEY_F, 0, 0);
    }

    /**
     * Slot 0 is the one reset() leaves selected, so use() acts on the box; the test fails at once
     * unless use succeeds and a class_476 screen is open.
     */
    private static class_476 openHeldBox(class_1799 box) {
        inv.method_5447(0, box);
        assertEquals(class_1269.field_5812, use());
        return assertInstanceOf(class_476.class, client.field_1755);
    }

    /**
     * Passing stack.toString() as the message makes a failure print the whole stack.
     */
    private static void assertStack(class_1792 item, int count, class_1799 stack) {
        assertEquals(item, stack.method_7909(), stack.toString());
        assertEquals(count, stack.method_7947(), stack.toString());
    }

    @Test
    void useKeyOpensHeldBoxAndClosingWritesChangesBack() {
        class_1799 box = box(stack(STONE, 5), stack(DIRT, 3));
        inv.method_5447(9, stack(PEARL, 4));
        class_476 screen = openHeldBox(box);
        assertEquals("shulker_box", screen.method_25440().getString());
        // 27 box slots and then 36 player slots. Menu 0–26 is the box, 27–53 are inventory slots
        // 9–35, and 54–62 are the hotbar.
        assertEquals(27 + 36, screen.method_17577().field_7761.size());
        assertStack(STONE, 5, screen.method_17577().method_7611(0).method_7677());
        // The box stays the very object in hand slot 0 with count 1, so the later writes land in
        // that stack.
        assertSame(box, inv.method_5438(0));
        assertEquals(1, box.method_7947());

        // Quick-moving box slot 1 sends its 3 dirt to inventory slot 10, because slot 9 still
        // holds pearls; quick-moving menu 27 (inventory slot 9) then puts the 4 pearls into the
        // emptied box slot.
        screen.method_2383(screen.method_17577().method_7611(1), 1, 0, class_1713.field_7794);
        screen.method_2383(screen.method_17577().method_7611(27), 27, 0, class_1713.field_7794);
        // Closing the screen is what writes the menu back into the box; the contents checks below
        // only hold after it.
        client.method_1507(null);

        assertSame(box, inv.method_5438(0));
        List<class_1799> in = contents(box);
        assertEquals(2, in.size(), in.toString());
        assertStack(STONE, 5, in.get(0));
        assertStack(PEARL, 4, in.get(1));
        assertStack(DIRT, 3, inv.method_5438(10));
        assertTrue(inv.method_5438(9).method_7960());
    }

    @Test
    void heldBoxCannotBeMovedOutOfItsHandSlotWhileOpen() {
        class_1799 box = box(stack(STONE, 5));
        class_476 screen = openHeldBox(box);
        // Stone is picked up from box slot 0 and put in inventory slot 9. The click on 54 (hand
        // slot 0) and the field_7791 click with button 0 both aim at the box itself and must leave
        // it in place.
        click(screen, 0, 0);
        click(screen, 27, 0);
        click(screen, 54, 0);
        screen.method_2383(screen.method_17577().method_7611(28), 28, 0, class_1713.field_7791);
        client.method_1507(null);

        assertSame(box, inv.method_5438(0));
        assertTrue(contents(box).isEmpty(), contents(box).toString());
        assertStack(STONE, 5, inv.method_5438(9));
    }

    @Test
    void offhandSwapIsBlockedInBoxScreenUntilItCloses() throws Exception {
        class_1799 box = box(stack(STONE, 5));
        inv.method_5447(40, stack(PEARL, 2));
        inv.method_5447(9, stack(DIRT, 4));
        class_476 screen = openHeldBox(box);

        // Three routes to the swap are tried: F over slot 0, a field_7791 click with button 40,
        // and the same click sent straight through the interaction manager with the menu's sync
        // id, bypassing the screen.
        pressF(screen, 0);
        screen.method_2383(screen.method_17577().method_7611(0), 0, 40, class_1713.field_7791);
        client.field_1761.method_2906(screen.method_17577().field_7763, 0, 40, class_1713.field_7791, player);
        assertStack(STONE, 5, screen.method_17577().method_7611(0).method_7677());
        assertStack(PEARL, 2, inv.method_5438(40));
        client.method_1507(null);
        assertStack(STONE, 5, contents(box).get(0));

        // Once the box screen is closed the swap works again: F over slot 9 of the player's own
        // screen trades its 4 dirt with the 2 pearls in slot 40.
        class_490 inventory = new class_490(player);
        client.method_1507(inventory);
        pressF(inventory, 9);
        assertStack(DIRT, 4, inv.method_5438(40));
        assertStack(PEARL, 2, inv.method_5438(9));
    }

    @Test
    void usedUpHotbarStackIsRefilledFromLooseStackElseFromBox() {
        class_1799 box = box(stack(PEARL, 8), stack(DIRT, 2));
        inv.method_5447(9, box);
        inv.method_5447(0, stack(STONE, 1));
        inv.method_5447(20, stack(STONE, 10));
        inv.method_5447(1, stack(PEARL, 1));

        // The last stone in slot 0 is used up, and the 10 loose stone from slot 20 fill it; the
        // box keeps both its stacks because a loose source was found.
        use();
        assertStack(STONE, 10, inv.method_5438(0));
        assertTrue(inv.method_5438(20).method_7960());
        assertEquals(2, contents(box).size());

        // Hotbar 1's single pearl has no loose match, so the refill takes all 8 pearls out of the
        // box. The dirt stays in the box, and the box stays at slot 9.
        inv.field_7545 = 1;
        use();
        assertStack(PEARL, 8, inv.method_5438(1));
        List<class_1799> left = contents(box);
        assertEquals(1, left.size(), left.toString());
        assertStack(DIRT, 2, left.get(0));
        assertSame(box, inv.method_5438(9));
    }

    @Test
    void lateRefillRequestOnlyTopsUpTheHandFromAMatchingStack() {
        class_1799 box = box(stack(DIRT, 2), stack(PEARL, 8));
        inv.method_5447(9, box);
        inv.method_5447(0, stack(PEARL, 10));
        // The hand still holds 10 pearls, so only 6 move (10 + 6 = 16, PEARL's limit) and 8 − 6 =
        // 2 stay in the box. The dirt in the first box slot does not match and is skipped.
        ClientPlayNetworking.send(new RefillFromShulkerPayload(9, 0, false));
        assertStack(PEARL, 16, inv.method_5438(0));
        List<class_1799> left = contents(box);
        assertStack(DIRT, 2, left.get(0));
        assertStack(PEARL, 2, left.get(1));
    }

    @Test
    void useKeyUsesBoxNormallyWhenSneakingOrInScreen() throws Exception {
        // While sneaking, use opens no screen and the box leaves hand slot 0 as in a normal use.
        player.sneaking = true;
        inv.method_5447(0, box(stack(STONE, 5)));
        use();
        assertNull(client.field_1755);
        assertTrue(inv.method_5438(0).method_7960());

        player.sneaking = false;
        // With the player's inventory screen already open, use() leaves that screen in place, and
        // F over slot 9 still swaps into slot 40, since only a box screen blocks it.
        class_490 inventory = new class_490(player);
        client.method_1507(inventory);
        inv.method_5447(0, box(stack(STONE, 5)));
        inv.method_5447(40, stack(PEARL, 2));
        inv.method_5447(9, stack(DIRT, 4));
        use();
        assertSame(inventory, client.field_1755);
        pressF(inventory, 9);
        assertStack(DIRT, 4, inv.method_5438(40));
    }

    @Test
    void noRefillWithoutSourceOrWithScreenOpen() {
        class_1799 box = box(stack(STONE, 4));
        // The dirt and the stone-filled box do not match the pearl, so slot 0 ends empty and
        // neither source changes.
        inv.method_5447(0, stack(PEARL, 1));
        inv.method_5447(9, stack(DIRT, 5));
        inv.method_5447(10, box);
        use();
        assertTrue(inv.method_5438(0).method_7960());
        assertStack(DIRT, 5, inv.method_5438(9));
        assertStack(STONE, 4, contents(box).get(0));

        // With a screen open the refill is skipped, even though 5 matching pearls lie loose in
        // slot 11.
        client.method_1507(new class_490(player));
        inv.method_5447(0, stack(PEARL, 1));
        inv.method_5447(11, stack(PEARL, 5));
        use();
        assertTrue(inv.method_5438(0).method_7960());
        assertStack(PEARL, 5, inv.method_5438(11));
    }

    @Test
    void noRefillWithinFiveTicksOfSwapKey() throws Exception {
        inv.method_5447(9, stack(PEARL, 5));
        inv.method_5447(0, stack(PEARL, 1));
        // The press is seen on the first tick and three more pass, four in all, so the refill is
        // still blocked. One more tick makes five, and the next use refills slot 0 with the 5
        // pearls.
        hold(GLFW.GLFW_KEY_F);
        ticks(1);
        release(GLFW.GLFW_KEY_F);
        ticks(3);
        use();
        assertTrue(inv.method_5438(0).method_7960());
        assertStack(PEARL, 5, inv.method_5438(9));

        ticks(1);
        inv.method_5447(0, stack(PEARL, 1));
        use();
        assertStack(PEARL, 5, inv.method_5438(0));
    }
}
