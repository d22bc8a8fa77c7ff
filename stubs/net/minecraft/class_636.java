// Stand-in for Minecraft 1.21's ClientPlayerInteractionManager (intermediary class_636): clicks run
// on the one shared menu; using an item consumes one of it.
package net.minecraft;

public class class_636 {
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        if (syncId == player.field_7512.field_7763) player.field_7512.method_7593(slotId, button, actionType, player);
    }

    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (stack.method_7960()) return class_1269.field_5811;
        // Always uses up one; Minecraft leaves that to the item.
        stack.method_7934(1);
        // 服务端的槽位更新：用完后该槽被设为空物品
        if (stack.method_7960())
            player.method_31548().method_5447(hand == class_1268.field_5808 ? player.method_31548().field_7545 : 40, class_1799.field_8037);
        return class_1269.field_5812;
    }
}
