/*
 * Intercepts item use on the client interaction manager. Right-clicking with a shulker box item in
 * the main hand, while not sneaking and with no screen open, asks the server to open the box
 * instead of using the item. It sets ShulkerBoxTracker.isShulkerBoxScreen before sending
 * OpenShulkerBoxPayload. ContainerActionMixin reads that flag, and ContainerScreenMixin clears it
 * when a container screen is removed.
 */
package com.mivalor.itemmaster.client.mixin;

import com.mivalor.itemmaster.client.ShulkerBoxTracker;
import com.mivalor.itemmaster.network.OpenShulkerBoxPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2480;
import net.minecraft.class_310;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class ShulkerBoxClickMixin {

    @Inject(method = "method_2919", at = @At("HEAD"), cancellable = true)
    private void onUseItem(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        // Only handle main hand
        if (hand != class_1268.field_5808) return;

        class_1799 stack = player.method_5998(hand);
        // A non-block item, or a block item whose block is not a class_2480, returns early and
        // gets vanilla handling.
        if (!(stack.method_7909() instanceof class_1747 blockItem)) return;
        if (!(blockItem.method_7711() instanceof class_2480)) return;

        // Sneaking + right-click = place block normally
        if (player.method_5715()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1755 != null) return; // already in a screen

        // Mark that we're in a shulker box screen
        ShulkerBoxTracker.isShulkerBoxScreen = true;

        // Prevent block placement and open shulker box screen
        ClientPlayNetworking.send(new OpenShulkerBoxPayload());
        // Setting a return value at HEAD cancels the original method, so only the payload is sent.
        cir.setReturnValue(class_1269.field_5812);
    }
}
