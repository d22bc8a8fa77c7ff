// Stand-in for Minecraft 1.21's KeyBinding (intermediary class_304): a key read from the GLFW window.
package net.minecraft;

public class class_304 {
    final int key;

    public class_304(int key) {
        this.key = key;
    }

    public boolean method_1434() {
        return class_3675.method_15987(class_310.method_1551().method_22683().method_4490(), key);
    }
}
