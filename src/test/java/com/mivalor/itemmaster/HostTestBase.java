/*
 * Shared fixture for the host tests. A @BeforeAll boots the host, reset() clears screens, slots
 * and player flags before each test, and releaseAll() lets go of every key and the mouse after
 * each. Keys and the mouse button go through a java.awt.Robot to the real window, and each hold or
 * release polls GLFW until the window reports the new state, so the host sees the input as a
 * player's. It also defines item constants and helpers to build stacks and filled boxes, click or
 * hover menu slots, open a chest and read a box's contents. All of this state is static and shared
 * between tests, which is why reset() has to clear it.
 */
package com.mivalor.itemmaster;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.Start;
import net.minecraft.class_1661;
import net.minecraft.class_476;
import net.minecraft.class_3917;
import net.minecraft.class_2561;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1263;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_746;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;

/** Boots the host as the start does, and holds keys and the mouse button as a player does. */
public abstract class HostTestBase {
    /**
     * Each item gets an id and a stack limit; PEARL's limit of 16 is the number the refill and
     * sort tests count against. HELMET and BOOTS have a limit of 1 and also take a class_3489
     * value.
     */
    protected static final class_1792 STONE = new class_1792("minecraft:stone", 64);
    protected static final class_1792 DIRT = new class_1792("minecraft:dirt", 64);
    protected static final class_1792 PEARL = new class_1792("minecraft:ender_pearl", 16);
    protected static final class_1792 HELMET = new class_1792("minecraft:iron_helmet", 1, class_3489.field_48297);
    protected static final class_1792 BOOTS = new class_1792("minecraft:iron_boots", 1, class_3489.field_48294);
    protected static final class_1747 BOX = new class_1747("minecraft:shulker_box", new class_2480());
    /**
     * GLFW key to AWT key for the Robot. hold or release of a key not listed makes get return
     * null, and unboxing it throws NullPointerException.
     */
    private static final Map<Integer, Integer> AWT_KEYS = Map.of(GLFW.GLFW_KEY_LEFT_ALT, KeyEvent.VK_ALT,
            GLFW.GLFW_KEY_LEFT_SHIFT, KeyEvent.VK_SHIFT, GLFW.GLFW_KEY_F, KeyEvent.VK_F);
    protected static class_310 client;
    protected static class_746 player;
    protected static class_1661 inv;
    private static Robot robot;
    private static long window;

    @BeforeAll
    static void boot() throws Exception {
        client = Start.boot();
        player = client.field_1724;
        inv = player.method_31548();
        // The window handle that every waitFor poll reads key and button state from.
        window = client.method_22683().method_4490();
        robot = new Robot();
        robot.mouseMove(200, 200);
    }

    @BeforeEach
    void reset() {
        // Reopening the inventory at a tick leaves no close pending for the double-E sort.
        client.method_1507(null);
        client.method_1574();
        client.method_1507(new class_490(player));
        client.method_1574();
        client.method_1507(null);
        // Slot 0 is selected and cleared last, so the auto-refill finds nothing to swap back in.
        inv.field_7545 = 0;
        // Indices 0–40 cover every slot the tests write, up to 40.
        for (int i = 40; i >= 0; i--) inv.method_5447(i, class_1799.field_8037);
        // The dropped list and the creative and sneaking flags are set by tests and would leak
        // into the next one.
        player.dropped.clear();
        player.creative = false;
        player.sneaking = false;
    }

    @AfterEach
    void releaseAll() throws Exception {
        // Every mapped key is released, held or not, so a test that fails midway leaves nothing
        // pressed.
        for (int key : AWT_KEYS.keySet()) release(key);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        waitFor(() -> GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_RELEASE);
    }

    protected static void hold(int glfwKey) throws Exception {
        robot.keyPress(AWT_KEYS.get(glfwKey));
        // Waiting until GLFW reports the press keeps a following tick from running before the
        // window has seen it.
        waitFor(() -> GLFW.glfwGetKey(window, glfwKey) == GLFW.GLFW_PRESS);
    }

    protected static void release(int glfwKey) throws Exception {
        robot.keyRelease(AWT_KEYS.get(glfwKey));
        waitFor(() -> GLFW.glfwGetKey(window, glfwKey) == GLFW.GLFW_RELEASE);
        Thread.sleep(2);
    }

    protected static void holdMouse() throws Exception {
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        waitFor(() -> GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS);
    }

    private static void waitFor(java.util.function.BooleanSupplier state) throws InterruptedException {
        // Polls window events every 5 ms for up to 2 s. On timeout it returns without failing, so
        // an input that never registers shows up as a later assertion failure.
        for (long end = System.currentTimeMillis() + 2000; !state.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(5))
            GLFW.glfwPollEvents();
    }

    /** A plain left (0) or right (1) click on the menu slot. */
    protected static void click(class_465<?> s, int id, int button) {
        s.method_2383(s.method_17577().method_7611(id), id, button, class_1713.field_7790);
    }

    /** Sets the slot under the pointer, as the screen's mouse tracking does. */
    protected static void hover(class_465<?> screen, class_1735 slot) throws Exception {
        // The same field the accessor mixin reads as the hovered slot, written here by reflection.
        java.lang.reflect.Field hovered = class_465.class.getDeclaredField("field_2787");
        hovered.setAccessible(true);
        hovered.set(screen, slot);
    }

    /** Opens a 3-row chest screen, setting the current menu as the host's openHandledScreen does. */
    protected static class_476 openChest(class_1263 chest, String title) {
        // A 3-row menu with sync id 1. It is set as the player's current menu after the screen
        // opens, so code that reads field_7512, such as ShulkerPackTest's cursor(), sees this
        // menu.
        class_1707 menu = new class_1707(class_3917.field_17326, 1, inv, chest, 3);
        class_476 screen = new class_476(menu, inv, class_2561.method_43470(title));
        client.method_1507(screen);
        player.field_7512 = menu;
        return screen;
    }

    protected static class_1799 stack(class_1792 item, int count) {
        return new class_1799(item, count);
    }

    protected static class_1799 box(class_1799... contents) {
        class_1799 box = stack(BOX, 1);
        // The contents are stored on the box stack as a field_49622 component.
        box.method_57379(class_9334.field_49622, class_9288.method_57493(List.of(contents)));
        return box;
    }

    /** The box's non-empty stacks, in order. */
    protected static List<class_1799> contents(class_1799 box) {
        // Reads into a 27-slot list filled with empty stacks and keeps only the non-empty ones, so
        // a box with nothing inside gives an empty list.
        class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
        box.method_57824(class_9334.field_49622).method_57492(items);
        List<class_1799> found = new ArrayList<>();
        for (class_1799 s : items) if (!s.method_7960()) found.add(s);
        return found;
    }
}
