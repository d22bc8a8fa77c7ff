/*
 * Declares a network payload with no fields; its id comes from the open-shulker constant, and its
 * codec writes nothing and always decodes to one shared instance.
 */
package com.mivalor.itemmaster.network;

import com.mivalor.itemmaster.ItemMasterNetworking;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenShulkerBoxPayload() implements class_8710 {
    public static final class_8710.class_9154<OpenShulkerBoxPayload> TYPE = new class_8710.class_9154<>(
            ItemMasterNetworking.OPEN_SHULKER_ID);
    public static final class_9139<class_9129, OpenShulkerBoxPayload> CODEC = class_9139.method_56431(new OpenShulkerBoxPayload());
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
