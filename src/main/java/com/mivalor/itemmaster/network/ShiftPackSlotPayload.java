/*
 * Declares a network payload with one int slot index under the shift-pack id; its codec sends that
 * int and rebuilds the record through its constructor.
 */
package com.mivalor.itemmaster.network;

import com.mivalor.itemmaster.ItemMasterNetworking;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ShiftPackSlotPayload(int slotIndex) implements class_8710 {
    public static final class_8710.class_9154<ShiftPackSlotPayload> TYPE = new class_8710.class_9154<>(
            ItemMasterNetworking.SHIFT_PACK_SLOT_ID);
    public static final class_9139<class_9129, ShiftPackSlotPayload> CODEC = class_9139.method_56434(
            class_9135.field_48550,
            ShiftPackSlotPayload::slotIndex,
            ShiftPackSlotPayload::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
