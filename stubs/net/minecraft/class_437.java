// Stand-in for Minecraft 1.21's Screen (intermediary class_437): a title and its child widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    private final class_2561 title;
    private final List<class_364> children = new ArrayList<>();
    public int field_22789 = 427;
    public int field_22790 = 240;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public class_2561 method_25440() {
        return title;
    }

    protected void method_25426() {
    }

    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    public List<class_364> method_25396() {
        return children;
    }

    /**
     * Always false here; Minecraft's Screen closes on Escape and moves focus on Tab.
     */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public void method_25432() {
    }
}
