/*
 * Adds one sort button to the player inventory screen after its init and wires it to
 * InventorySorter.sort. It uses the same right-hand x as the container buttons and sits just above
 * the main inventory slots.
 */
package com.mivalor.itemmaster.client.mixin;

import com.mivalor.itemmaster.client.feature.InventorySorter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1723;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_490.class)
public class InventoryScreenMixin {

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void addSortButton(CallbackInfo ci) {
        class_490 self = (class_490) (Object) this;
        int leftPos = ((AbstractContainerScreenAccessor) self).getLeftPos();
        int imageWidth = ((AbstractContainerScreenAccessor) self).getImageWidth();
        int topPos = ((AbstractContainerScreenAccessor) self).getTopPos();

        class_1723 handler = self.method_17577();
        // Player inventory section starts at slot 9 in InventoryMenu
        class_1735 firstInvSlot = handler.method_7611(9);
        // Follows the same vertical rule as the container screens: 14 pixels above slot 9, so the
        // 12-pixel button ends 2 pixels short of that slot.
        int invButtonY = topPos + firstInvSlot.field_7872 - 14;

        class_4185 button = class_4185.method_46430(
                        class_2561.method_43470("Z"),
                        btn -> InventorySorter.sort(class_310.method_1551()))
                .method_46434(leftPos + imageWidth - 19, invButtonY, 12, 12)
                .method_46431();

        // Registration goes through ScreenAccessor's invoker, the same path ContainerScreenMixin
        // uses.
        button.method_25350(0.5f);
        ((ScreenAccessor) self).callAddRenderableWidget(button);
    }
}
