package com.mivalor.itemmaster.client.mixin;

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
 * Hooks stack shrinking to start a hotbar refill when the held stack is used up.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1799.class)
public class InventoryMixin {

    /**
     * At HEAD the count is unchanged, so count ≤ amount means this shrink empties the stack; with
     * count 3 and amount 3 it fires.
     */
    @Inject(method = "method_7934", at = @At("HEAD"))
    private void onShrink(int amount, CallbackInfo ci) {
        class_1799 stack = (class_1799) (Object) this;

        // Only fire if stack is being fully depleted
        if (stack.method_7947() > amount) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        // Only on the client's own thread
        if (!mc.method_18854()) return;

        // Skip while a screen is open
        if (mc.field_1755 != null) return;

        // Only while the player's inventory menu is the active menu
        if (!(mc.field_1724.field_7512 instanceof class_1723)) return;

        class_1661 inventory = mc.field_1724.method_31548();
        int currentSlot = inventory.field_7545;

        // Identity check: only the stack actually held in the selected slot qualifies, not an
        // equal copy elsewhere.
        if (inventory.method_5438(currentSlot) != stack) return;

        RefillHelper.onItemDepleted(mc, currentSlot, stack);
    }
}
