// Stand-in for Minecraft 1.21's HandledScreen (intermediary class_465): a screen over a menu; slot
// clicks go through the interaction manager, F swaps the hovered slot with the offhand, Q drops one.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public abstract class class_465<T extends class_1703> extends class_437 {
    private final T handler;
    protected int field_2792 = 176;
    protected int field_2779 = 166;
    protected int field_2776;
    protected int field_2800;
    protected class_1735 field_2787;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    public T method_17577() {
        return handler;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    public void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        class_310 client = class_310.method_1551();
        client.field_1761.method_2906(handler.field_7763, slot != null ? slot.field_7874 : slotId, button, actionType, client.field_1724);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Ignores Control and the cursor stack and always returns true; Minecraft's HandledScreen
        // swaps only with an empty cursor and drops the whole stack with Control.
        if (field_2787 != null && keyCode == class_310.method_1551().field_1690.field_1831.key)
            method_2383(field_2787, field_2787.field_7874, 40, class_1713.field_7791);
        else if (field_2787 != null && field_2787.method_7681() && keyCode == GLFW.GLFW_KEY_Q)
            method_2383(field_2787, field_2787.field_7874, 0, class_1713.field_7795);
        return true;
    }

    @Override
    public void method_25432() {
        class_1657 player = class_310.method_1551().field_1724;
        handler.method_7595(player);
        player.field_7512 = player.field_7498;
    }
}
