// Stand-in for Fabric Loader's launch of the game: reads fabric.mod.json, calls the "main" then the
// "client" entrypoints, creates the integrated server and the client with its window and the one
// player, and runs client ticks (20 a second) until the window closes.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;
public final class Start {
    private static class_310 client;

    public static synchronized class_310 boot() throws Exception {
        if (client != null) return client;
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (Reader in = new InputStreamReader(url.openStream())) {
                mods.add(JsonParser.parseReader(in).getAsJsonObject());
            }
        }
        for (String side : List.of("main", "client")) {
            for (JsonObject mod : mods) {
                // Each mod here must list both entrypoint arrays as plain class names, while
                // Fabric Loader treats a missing list as empty and also accepts object entries.
                for (JsonElement entry : mod.getAsJsonObject("entrypoints").getAsJsonArray(side)) {
                    Object initializer = Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance();
                    if (initializer instanceof ModInitializer main) main.onInitialize();
                    else ((ClientModInitializer) initializer).onInitializeClient();
                    System.out.println("Loaded " + side + " entrypoint " + entry.getAsString());
                }
            }
        }
        // The configs are only printed here; the HostMixinService agent applies them.
        for (JsonObject mod : mods)
            for (JsonElement config : mod.getAsJsonArray("mixins"))
                System.out.println("Loaded mixin config " + (config.isJsonObject() ? config.getAsJsonObject().get("config") : config).getAsString());
        client = new class_310(new MinecraftServer(), new class_746());
        return client;
    }

    public static void main(String[] args) throws Exception {
        long window = boot().method_22683().method_4490();
        System.out.println("Host running: close the window or stop the process to quit");
        while (!GLFW.glfwWindowShouldClose(window)) {
            client.method_1574();
            Thread.sleep(50);
        }
    }
}
