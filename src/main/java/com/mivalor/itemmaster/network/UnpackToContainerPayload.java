/*
 * Declares a network payload carrying a single int slot index, tagged with the unpack-to-container
 * id.
 */
package com.mivalor.itemmaster.network;

import com.mivalor.itemmaster.ItemMasterNetworking;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record UnpackToContainerPayload(int slotIndex) implements class_8710 {
    public static final class_8710.class_9154<UnpackToContainerPayload> TYPE = new class_8710.class_9154<>(
            ItemMasterNetworking.UNPACK_TO_CONTAINER_ID);
    /**
     * The codec writes and reads only slotIndex, rebuilding the record through its canonical
     * constructor.
     */
    public static final class_9139<class_9129, UnpackToContainerPayload> CODEC = class_9139.method_56434(
            class_9135.field_48550,
            UnpackToContainerPayload::slotIndex,
            UnpackToContainerPayload::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
