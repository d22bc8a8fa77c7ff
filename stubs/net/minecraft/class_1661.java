// Stand-in for Minecraft 1.21's PlayerInventory (intermediary class_1661): 0-8 hotbar, 9-35 main,
// 36-39 armor (feet to head), 40 offhand.
package net.minecraft;

public class class_1661 extends class_1277 {
    public int field_7545;

    public class_1661() {
        super(41);
    }

    /** Declared here so that mixins can target it. */
    @Override
    public void method_5447(int slot, class_1799 stack) {
        super.method_5447(slot, stack);
    }
}
