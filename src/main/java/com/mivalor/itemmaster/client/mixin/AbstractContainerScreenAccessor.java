package com.mivalor.itemmaster.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the hovered slot and the position and width of a container screen.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public interface AbstractContainerScreenAccessor {

    /**
     * HostTestBase.hover writes this same field by reflection, so renaming it means changing both
     * places.
     */
    @Accessor("field_2787")
    class_1735 getHoveredSlot();

    @Accessor("field_2776")
    int getLeftPos();

    @Accessor("field_2800")
    int getTopPos();

    @Accessor("field_2792")
    int getImageWidth();
}
