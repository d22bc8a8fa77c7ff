// Stand-in for Minecraft 1.21's ItemTags (intermediary class_3489): the armor tags.
package net.minecraft;

public final class class_3489 {
    public static final class_6862<class_1792> field_48297 = new class_6862<>(class_2960.method_60654("head_armor"));
    public static final class_6862<class_1792> field_48296 = new class_6862<>(class_2960.method_60654("chest_armor"));
    public static final class_6862<class_1792> field_48295 = new class_6862<>(class_2960.method_60654("leg_armor"));
    public static final class_6862<class_1792> field_48294 = new class_6862<>(class_2960.method_60654("foot_armor"));
}
