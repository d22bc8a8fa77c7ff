/*
 * Holds five constant keys, each built from the string "itemmaster" and a different second string.
 * The private constructor stops instantiation, so the keys are reached only through these static
 * fields.
 */
package com.mivalor.itemmaster;

import net.minecraft.class_2960;

public final class ItemMasterNetworking {
    public static final class_2960 OPEN_SHULKER_ID = class_2960.method_60655("itemmaster", "open_shulker");
    public static final class_2960 REFILL_SHULKER_ID = class_2960.method_60655("itemmaster", "refill_shulker");
    public static final class_2960 PACK_FROM_CONTAINER_ID = class_2960.method_60655("itemmaster", "pack_from_container");
    public static final class_2960 UNPACK_TO_CONTAINER_ID = class_2960.method_60655("itemmaster", "unpack_to_container");
    public static final class_2960 SHIFT_PACK_SLOT_ID = class_2960.method_60655("itemmaster", "shift_pack_slot");

    private ItemMasterNetworking() {}
}
