// Stand-in for Minecraft 1.21's GameOptions (intermediary class_315): the swap-hands key on F.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    public final class_304 field_1831 = new class_304(GLFW.GLFW_KEY_F);
}
