/*
 * Declares a network payload carrying an inventory slot, a hand slot and an offhand flag, encoded
 * by its own write method and buffer constructor rather than a field tuple.
 */
package com.mivalor.itemmaster.network;

import com.mivalor.itemmaster.ItemMasterNetworking;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RefillFromShulkerPayload(int invSlot, int handSlot, boolean offhand) implements class_8710 {
    public static final class_8710.class_9154<RefillFromShulkerPayload> TYPE = new class_8710.class_9154<>(
            ItemMasterNetworking.REFILL_SHULKER_ID);
    
    public static final class_9139<class_9129, RefillFromShulkerPayload> CODEC = class_9139.method_56438(
            (payload, buf) -> payload.write(buf),
            buf -> new RefillFromShulkerPayload(buf));

    /**
     * Java evaluates arguments left to right, so this reads two ints then the boolean, matching
     * the order write emits them; reordering either side shifts every field.
     */
    public RefillFromShulkerPayload(class_9129 buf) {
        this(buf.method_10816(), buf.method_10816(), buf.readBoolean());
    }

    private void write(class_9129 buf) {
        buf.method_10804(invSlot);
        buf.method_10804(handSlot);
        buf.method_52964(offhand);
    }

    @Override 
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
