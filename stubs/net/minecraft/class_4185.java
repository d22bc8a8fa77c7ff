// Stand-in for Minecraft 1.21's ButtonWidget (intermediary class_4185) and its builder: a position,
// a size, an alpha and the press action; nothing is drawn.
package net.minecraft;

import java.util.function.Consumer;

public class class_4185 implements class_364, class_4068, class_6379 {
    private final Consumer<class_4185> onPress;
    private final int x;
    private final int y;
    private float alpha = 1;

    private class_4185(Consumer<class_4185> onPress, int x, int y) {
        this.onPress = onPress;
        this.x = x;
        this.y = y;
    }

    /**
     * The message is ignored here, unlike Minecraft's builder, which keeps it as the button's
     * text.
     */
    public static class_7840 method_46430(class_2561 message, Consumer<class_4185> onPress) {
        return new class_7840(onPress);
    }

    public void method_25350(float alpha) {
        this.alpha = alpha;
    }

    public void method_25306() {
        onPress.accept(this);
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public static class class_7840 {
        private final Consumer<class_4185> onPress;
        private int x;
        private int y;

        private class_7840(Consumer<class_4185> onPress) {
            this.onPress = onPress;
        }

        /**
         * Width and height are ignored here; Minecraft's builder stores them as the button's size.
         */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(onPress, x, y);
        }
    }
}
