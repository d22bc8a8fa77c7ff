// Stand-in for Minecraft 1.21's MinecraftClient (intermediary class_310): the window, the one
// player, the open screen and the client tick.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;

public class class_310 {
    private static class_310 instance;
    public final class_315 field_1690 = new class_315();
    public final class_636 field_1761 = new class_636();
    public final class_746 field_1724;
    public class_437 field_1755;
    private final MinecraftServer server;
    private final class_1041 window = new class_1041();
    private final Thread thread = Thread.currentThread();

    public class_310(MinecraftServer server, class_746 player) {
        this.server = server;
        this.field_1724 = player;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public MinecraftServer method_1576() {
        return server;
    }

    public class_1041 method_22683() {
        return window;
    }

    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    /**
     * Only swaps screens and runs the removed and init hooks; Minecraft's setScreen also gives the
     * new screen the window size and handles the mouse.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25426();
    }

    public void method_1574() {
        GLFW.glfwPollEvents();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
