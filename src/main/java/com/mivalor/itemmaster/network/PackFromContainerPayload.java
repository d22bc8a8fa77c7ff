/*
 * Declares a network payload that carries one int slot index, tagged with the pack-from-container
 * id.
 */
package com.mivalor.itemmaster.network;

import com.mivalor.itemmaster.ItemMasterNetworking;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record PackFromContainerPayload(int slotIndex) implements class_8710 {
    public static final class_8710.class_9154<PackFromContainerPayload> TYPE = new class_8710.class_9154<>(
            ItemMasterNetworking.PACK_FROM_CONTAINER_ID);
    /**
     * The codec sends only slotIndex and rebuilds the record through its canonical constructor.
     */
    public static final class_9139<class_9129, PackFromContainerPayload> CODEC = class_9139.method_56434(
            class_9135.field_48550,
            PackFromContainerPayload::slotIndex,
            PackFromContainerPayload::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
