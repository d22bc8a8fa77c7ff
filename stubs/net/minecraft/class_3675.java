// Stand-in for Minecraft 1.21's InputUtil (intermediary class_3675).
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public final class class_3675 {
    public static boolean method_15987(long window, int key) {
        return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }
}
