/*
 * Intercepts slot clicks and key presses on container screens to add Alt-modified bulk actions and
 * to block offhand swaps while ShulkerBoxTracker.isShulkerBoxScreen is set. onSlotClicked and
 * onKeyPressed run at the head of their targets. Whenever they act, they cancel the event or mark
 * it handled, so vanilla handling runs only when they fall through. Bulk actions first collect the
 * matching slot indices, then send one click per index through the interaction manager, and stop
 * if the current screen changes. Both handlers leave creative screens and screens whose title ends
 * with the backpack suffix untouched.
 */
package com.mivalor.itemmaster.client.mixin;

import com.mivalor.itemmaster.client.ShulkerBoxTracker;
import com.mivalor.itemmaster.network.PackFromContainerPayload;
import com.mivalor.itemmaster.network.UnpackToContainerPayload;

import java.util.ArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1723;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_636;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public class ContainerActionMixin {

    @Shadow
    protected class_1735 field_2787; // hoveredSlot

    /**
     * Every branch that acts calls ci.cancel(), so the original click is never sent alongside the
     * custom one.
     */
    @Inject(method = "method_2383", at = @At("HEAD"), cancellable = true)
    private void onSlotClicked(class_1735 slot, int slotId, int button, class_1713 actionType, CallbackInfo ci) {
        class_465<?> self = (class_465<?>) (Object) this;

        // Skip creative inventory screen
        if (self instanceof class_481) return;

        // Skip personal backpack screens
        String screenName = self.method_25440().getString();
        if (screenName.endsWith("的背包")) return;

        // Block swapping with the offhand (F key) in shulker box screens
        if (ShulkerBoxTracker.isShulkerBoxScreen && actionType == class_1713.field_7791 && button == 40) {
            ci.cancel();
            return;
        }

        // Alt+right-click on slot 45 of the player inventory menu with a shulker box on the cursor
        if (button == 1 && isAltDown() && slot != null) {
            // If the cursor holds no shulker box here, control falls through to the general
            // Alt+right-click branch below with the same slot.
            if (slot.field_7874 == 45 && self.method_17577() instanceof class_1723) {
                class_310 mc = class_310.method_1551();
                class_1799 cursor = mc.field_1724 != null ? mc.field_1724.field_7512.method_34255() : class_1799.field_8037;
                if (isShulkerBox(cursor)) {
                    mc.field_1761.method_2906(mc.field_1724.field_7512.field_7763, 45, 41, class_1713.field_7791, mc.field_1724);
                    ci.cancel();
                    return;
                }
            }
        }

        // Alt+Right-click on container slot: send pack/unpack payload
        if (button == 1 && isAltDown() && slot != null) {
            class_310 mc = class_310.method_1551();
            class_1799 cursor = mc.field_1724 != null ? mc.field_1724.field_7512.method_34255() : class_1799.field_8037;
            if (isShulkerBox(cursor)) {
                // A slot that holds items sends PackFromContainerPayload and an empty slot sends
                // UnpackToContainerPayload; both carry only the clicked slot's index.
                if (slot.method_7681()) {
                    ClientPlayNetworking.send(new PackFromContainerPayload(slot.field_7874));
                } else {
                    ClientPlayNetworking.send(new UnpackToContainerPayload(slot.field_7874));
                }
                ci.cancel();
                return;
            }
        }

        // Alt+Left-click: move all same items
        if (button != 0) return;
        if (!isAltDown()) return;

        // An Alt+left-click on an empty slot returns here, so the vanilla click proceeds.
        if (slot == null || !slot.method_7681()) return;

        class_310 mc = class_310.method_1551();
        class_636 interactionManager = mc.field_1761;
        if (interactionManager == null) return;

        class_1703 handler = self.method_17577();
        int syncId = handler.field_7763;
        // Treats the last 36 slots as the player inventory and everything before them as the
        // container. A 27-slot chest menu has 63 slots, so containerEnd is 27: slot 5 is
        // fromContainer and slot 40 is not.
        int containerEnd = handler.field_7761.size() - 36;

        boolean fromContainer = slot.field_7874 < containerEnd;
        class_1799 clickedItem = slot.method_7677();

        // Outside the player menu, the clicked slot lies inside the searched range and matches
        // itself, so it is moved along with the others.
        moveAll(mc, interactionManager, handler, syncId, clickedItem, fromContainer, containerEnd, self, slot.field_7874);
        ci.cancel();
    }

    /**
     * Returning without setting a value leaves vanilla key handling in place; only the F block and
     * Alt+Q set the result to true.
     */
    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void onKeyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        class_465<?> self = (class_465<?>) (Object) this;

        // Skip creative inventory screen
        if (self instanceof class_481) return;

        // Skip personal backpack screens
        String screenName = self.method_25440().getString();
        if (screenName.endsWith("的背包")) return;

        // Block F key swap in shulker box screens
        if (ShulkerBoxTracker.isShulkerBoxScreen && keyCode == GLFW.GLFW_KEY_F) {
            // Returning true marks the key as handled, so the vanilla F binding never runs here;
            // this tests GLFW's F key, not the remapped swap key.
            cir.setReturnValue(true);
            return;
        }

        // Alt+Q: quick drop all same items globally
        if (keyCode != GLFW.GLFW_KEY_Q) return;
        if (!isAltDown()) return;
        // Acts on the slot under the mouse; with no hovered slot, or an empty one, the handler
        // ends here.
        if (field_2787 == null || !field_2787.method_7681()) return;

        class_310 mc = class_310.method_1551();
        class_636 interactionManager = mc.field_1761;
        if (interactionManager == null) return;

        class_1703 handler = self.method_17577();
        int syncId = handler.field_7763;
        class_1799 clickedItem = field_2787.method_7677();

        ArrayList<Integer> matchingSlots = new ArrayList<>();
        // Scans every slot of the menu, container and player inventory alike, so stacks of the
        // hovered type are dropped from both.
        for (int i = 0; i < handler.field_7761.size(); i++) {
            class_1735 s = handler.method_7611(i);
            if (s.method_7681() && match(s.method_7677(), clickedItem)) {
                matchingSlots.add(i);
            }
        }

        for (int idx : matchingSlots) {
            // A click may close or replace the screen; once the current screen is no longer this
            // one, the remaining indices are skipped.
            if (class_310.method_1551().field_1755 != self) break;
            interactionManager.method_2906(syncId, idx, 1, class_1713.field_7795, mc.field_1724);
        }

        cir.setReturnValue(true);
    }

    /**
     * Checks the GLFW left and right Alt keys directly, ignoring keybinding settings.
     */
    private static boolean isAltDown() {
        // Reads each Alt key's state through the window handle at call time, not from the
        // modifiers argument of the key event.
        return class_3675.method_15987(
            class_310.method_1551().method_22683().method_4490(), GLFW.GLFW_KEY_LEFT_ALT)
            || class_3675.method_15987(
            class_310.method_1551().method_22683().method_4490(), GLFW.GLFW_KEY_RIGHT_ALT);
    }

    /**
     * Collects indices of non-empty slots whose item matches template, then sends a button-0 click
     * of action field_7794 for each one. Collecting first means that stacks moved by earlier
     * clicks can't change which slots are visited.
     */
    private static void moveAll(class_310 mc, class_636 interactionManager, class_1703 handler, int syncId,
                                class_1799 template, boolean fromContainer, int containerEnd, class_465<?> screen, int clickedSlotIndex) {
        ArrayList<Integer> matchingSlots = new ArrayList<>();

        if (handler instanceof class_1723) {
            // Player's own inventory: only search the appropriate player inventory section
            boolean clickedInHotbar = clickedSlotIndex >= 36 && clickedSlotIndex <= 44;
            int searchStart = clickedInHotbar ? 36 : 9;
            int searchEnd = clickedInHotbar ? 45 : 36;
            for (int i = searchStart; i < searchEnd; i++) {
                class_1735 s = handler.method_7611(i);
                if (s.method_7681() && match(s.method_7677(), template)) {
                    matchingSlots.add(i);
                }
            }
        } else {
            // A click in the container searches 0 to containerEnd-1, and a click in the player
            // part searches containerEnd to the last slot, so stacks move only from the clicked
            // side.
            int start = fromContainer ? 0 : containerEnd;
            int end = fromContainer ? containerEnd : handler.field_7761.size();
            for (int i = start; i < end; i++) {
                class_1735 s = handler.method_7611(i);
                if (s.method_7681() && match(s.method_7677(), template)) {
                    matchingSlots.add(i);
                }
            }
        }

        for (int idx : matchingSlots) {
            if (class_310.method_1551().field_1755 != screen) break;
            interactionManager.method_2906(syncId, idx, 0, class_1713.field_7794, mc.field_1724);
        }
    }

    /**
     * Compares item types only and ignores counts and components, so two differently enchanted
     * swords match.
     */
    private static boolean match(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909();
    }

    private static boolean isShulkerBox(class_1799 stack) {
        return stack.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480;
    }

    private static boolean isShulkerEmpty(class_1799 stack) {
        class_9288 contents = stack.method_57824(class_9334.field_49622);
        if (contents == null) return true;
        class_2371<class_1799> items = class_2371.method_10213(27, class_1799.field_8037);
        contents.method_57492(items);
        for (class_1799 item : items) {
            if (!item.method_7960()) return false;
        }
        return true;
    }
}
