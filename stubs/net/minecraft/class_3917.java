// Stand-in for Minecraft 1.21's ScreenHandlerType (intermediary class_3917).
package net.minecraft;

public final class class_3917 {
    public static final class_3917 field_17326 = new class_3917();
}
