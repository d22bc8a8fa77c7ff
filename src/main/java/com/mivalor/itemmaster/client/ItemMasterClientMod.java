/*
 * Registers one end-of-tick handler. In order, it keeps swapHandsJustPressed raised for a few
 * ticks after the bound key goes down, turns a held Shift plus left mouse button over a slot into
 * either a ShiftPackSlotPayload or a quick-move click, and tracks screen changes. That tracking
 * calls InventorySorter.sort when a class_490 screen opens within 400 ms of any screen closing.
 * The static fields carry this state from one tick to the next.
 */
package com.mivalor.itemmaster.client;

import com.mivalor.itemmaster.client.feature.InventorySorter;
import com.mivalor.itemmaster.client.mixin.AbstractContainerScreenAccessor;
import com.mivalor.itemmaster.network.ShiftPackSlotPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2480;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_490;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class ItemMasterClientMod implements ClientModInitializer {
    /**
     * Raised on the first tick the key is seen down and cleared four ticks later, because the
     * timer is set to 5 and decremented on that same tick; if the key is still held, it is raised
     * again on the next tick.
     */
    public static boolean swapHandsJustPressed = false;
    private static int swapHandsTimer = 0;
    private static class_437 lastScreen = null;
    private static long closeTime = 0;

    @Override
    public void onInitializeClient() {
        // 注册每 tick 检测 F 键
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            boolean isDown = client.field_1690.field_1831.method_1434();
            if (isDown && !swapHandsJustPressed) {
                swapHandsJustPressed = true;
                swapHandsTimer = 5; // 保持 5 tick
            }
            if (swapHandsTimer > 0) {
                swapHandsTimer--;
                if (swapHandsTimer == 0) swapHandsJustPressed = false;
            }

            // ▸ Shift+左键：光标持潜影盒时打包该槽位，否则快速移动
            if (client.field_1755 instanceof class_465 && !(client.field_1755 instanceof class_481)) {
                // This return ends the whole handler, so lastScreen is not updated while such a
                // screen is open.
                if (client.field_1755.method_25440().getString().endsWith("的背包")) return;
                long window = client.method_22683().method_4490();
                boolean shift = class_3675.method_15987(window, GLFW.GLFW_KEY_LEFT_SHIFT) || class_3675.method_15987(window, GLFW.GLFW_KEY_RIGHT_SHIFT);
                boolean leftClick = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
                // This runs on every tick that both inputs are held, so holding them repeats the
                // action on whichever slot is hovered.
                if (shift && leftClick && client.field_1724 != null && client.field_1761 != null) {
                    class_1735 slot = ((AbstractContainerScreenAccessor) client.field_1755).getHoveredSlot();
                    if (slot != null && slot.method_7681()) {
                        // 检测光标上的物品是否是潜影盒
                        class_1799 cursor = client.field_1724.field_7512.method_34255();
                        class_1792 heldItem = cursor.method_7909();
                        if (heldItem instanceof class_1747 blockItem
                                && blockItem.method_7711() instanceof class_2480) {
                            // 潜影盒 → 打包当前槽位
                            ClientPlayNetworking.send(new ShiftPackSlotPayload(slot.field_7874));
                        } else {
                            client.field_1761.method_2906(client.field_1724.field_7512.field_7763,
                                    slot.field_7874, 0, class_1713.field_7794, client.field_1724);
                        }
                    }
                }
            }

            // ▸ 双击 E → 整理背包（关闭后 400ms 内再次打开背包）
            class_437 current = client.field_1755;
            // Closing any screen records the time, not only the inventory; switching directly from
            // one screen to another counts as neither a close nor an open.
            if (lastScreen != null && current == null) {
                // 界面关闭 → 记录关闭时间
                closeTime = System.currentTimeMillis();
            } else if (current instanceof class_490 && lastScreen == null) {
                // 背包再次打开 → 判断间隔
                if (closeTime > 0 && System.currentTimeMillis() - closeTime < 400) {
                    InventorySorter.sort(client);
                }
                // Reset either way, so one close can trigger at most one sort.
                closeTime = 0;
            }
            lastScreen = current;
        });
    }
}
