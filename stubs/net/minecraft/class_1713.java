// Stand-in for Minecraft 1.21's SlotActionType (intermediary class_1713).
package net.minecraft;

public enum class_1713 {
    /**
     * Only four of Minecraft's seven action types.
     */
    field_7790, field_7794, field_7791, field_7795
}
