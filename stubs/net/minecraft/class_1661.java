// Stand-in for Minecraft 1.21's PlayerInventory (intermediary class_1661): 0-8 hotbar, 9-35 main,
// 36-39 armor (feet to head), 40 offhand.
package net.minecraft;

public class class_1661 implements class_1263 {
    private final class_2371<class_1799> stacks = class_2371.method_10213(41, class_1799.field_8037);
    public int field_7545;

    @Override
    public int method_5439() {
        return stacks.size();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return stacks.get(slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack);
    }
}
