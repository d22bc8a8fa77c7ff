package com.mivalor.itemmaster.client.mixin;

import com.mivalor.itemmaster.client.ItemMasterClientMod;
import com.mivalor.itemmaster.client.RefillHelper;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1723;
import net.minecraft.class_1799;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Watches writes of empty stacks to the selected hotbar slot; HEAD sees the old stack and TAIL
 * confirms emptiness.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1661.class)
public class InventorySetItemMixin {

    @Inject(method = "method_5447", at = @At("HEAD"))
    private void onSetItemHead(int slot, class_1799 newStack, CallbackInfo ci) {
        // Only intercept depletion (setting stack to empty)
        if (!newStack.method_7960()) return;

        // Only hotbar slots (0-8)
        if (slot < 0 || slot > 8) return;

        class_310 mc = class_310.method_1551();
        // Skips inventories that are not the local player's own.
        if (mc.field_1724 == null || mc.field_1724.method_31548() != (Object) this) return;

        // Only for currently selected slot
        if (slot != mc.field_1724.method_31548().field_7545) return;

        // Get old stack before it is replaced (remains intact at HEAD)
        class_1799 oldStack = ((class_1661) (Object) this).method_5438(slot);
        // Setting an already empty slot to empty is not a depletion.
        if (oldStack.method_7960()) return;

        // Trigger refill at HEAD, while the old stack is still known
        RefillHelper.onItemDepleted(mc, slot, oldStack);
    }

    /**
     * Unlike HEAD, this also requires no open screen and the inventory menu, so refills are not
     * confirmed during container interactions.
     */
    @Inject(method = "method_5447", at = @At("TAIL"))
    private void onSetItemTail(int slot, class_1799 newStack, CallbackInfo ci) {
        // Only handle depletion
        if (!newStack.method_7960()) return;

        // Only hotbar slots (0-8)
        if (slot < 0 || slot > 8) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        // Selected slot only
        if (slot != mc.field_1724.method_31548().field_7545) return;

        // Only with no screen open and the player's inventory menu active
        if (mc.field_1755 != null) return;
        if (!(mc.field_1724.field_7512 instanceof class_1723)) return;

        // Skip if the swap-hands key was just pressed
        if (ItemMasterClientMod.swapHandsJustPressed) return;

        // The selected hotbar slot is now empty
        RefillHelper.onHandConfirmedEmpty(mc, slot);
    }
}
