// Stand-in for Minecraft 1.21's integrated server: it shares the client's thread, so a task runs at once.
package net.minecraft.server;

public class MinecraftServer {
    public void execute(Runnable task) {
        task.run();
    }
}
