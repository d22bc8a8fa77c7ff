// Stand-in for Minecraft 1.21's Window (intermediary class_1041): a real GLFW window with no
// rendering context, at 0,0 on the X server.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_1041 {
    private final long handle;

    public class_1041() {
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_X11);
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start; is DISPLAY set?");
        // No OpenGL context, unlike Minecraft's window.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(854, 480, "ItemMaster", 0, 0);
        GLFW.glfwSetWindowPos(handle, 0, 0);
    }

    public long method_4490() {
        return handle;
    }
}
