/*
 * Adds two small sort buttons to container screens other than the player inventory, creative and
 * backpack-titled screens, and clears the shulker box flag when a container screen is removed.
 * Both buttons are added after the screen's own init, reading layout through
 * AbstractContainerScreenAccessor and registering through ScreenAccessor. The upper button calls
 * InventorySorter.sort and the lower one calls InventorySorter.sortPlayerInv.
 */
package com.mivalor.itemmaster.client.mixin;

import com.mivalor.itemmaster.client.ShulkerBoxTracker;
import com.mivalor.itemmaster.client.feature.InventorySorter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public class ContainerScreenMixin {

    /**
     * Runs after the removal of any container screen, shulker box or not, so the flag does not
     * carry over to the next screen.
     */
    @Inject(method = "method_25432", at = @At("TAIL"))
    private void onRemoved(CallbackInfo ci) {
        // Clear shulker box screen flag when any container screen is closed
        ShulkerBoxTracker.isShulkerBoxScreen = false;
    }

    @Inject(method = "method_25426", at = @At("TAIL"))
    private void addSortButton(CallbackInfo ci) {
        // Skip player inventory (handled by InventoryScreenMixin)
        if (((Object) this) instanceof class_490) return;

        // Skip creative inventory
        if (((Object) this) instanceof class_481) return;

        class_465<?> self = (class_465<?>) (Object) this;
        String screenName = self.method_25440().getString();
        if (screenName.endsWith("的背包")) return;

        int leftPos = ((AbstractContainerScreenAccessor) self).getLeftPos();
        int imageWidth = ((AbstractContainerScreenAccessor) self).getImageWidth();
        int topPos = ((AbstractContainerScreenAccessor) self).getTopPos();

        // Button at top-right corner of the container area
        int buttonX = leftPos + imageWidth - 19;
        int buttonY = topPos + 4;

        class_4185 button = class_4185.method_46430(
                        class_2561.method_43470("Z"),
                        btn -> InventorySorter.sort(class_310.method_1551()))
                .method_46434(buttonX, buttonY, 12, 12)
                .method_46431();
        button.method_25350(0.5f);
        ((ScreenAccessor) self).callAddRenderableWidget(button);

        // Sort player inventory button, placed above the player inventory section
        class_1703 handler = self.method_17577();
        int invSlotCount = 36;
        // Assumes the menu ends with the 36 player inventory slots; the first of them sets the y
        // of the lower button.
        int firstInvSlotIndex = handler.field_7761.size() - invSlotCount;
        class_1735 firstInvSlot = handler.method_7611(firstInvSlotIndex);
        // Puts the 12-high button 14 pixels above that slot, so its bottom edge sits 2 pixels
        // above the slot; a slot y of 84 gives topPos + 70.
        int invButtonY = topPos + firstInvSlot.field_7872 - 14;

        class_4185 invButton = class_4185.method_46430(
                        class_2561.method_43470("Z"),
                        btn -> InventorySorter.sortPlayerInv(class_310.method_1551()))
                .method_46434(buttonX, invButtonY, 12, 12)
                .method_46431();
        invButton.method_25350(0.5f);
        ((ScreenAccessor) self).callAddRenderableWidget(invButton);
    }
}
