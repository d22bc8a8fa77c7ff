// Stand-in for Minecraft 1.21's CreativeInventoryScreen (intermediary class_481).
package net.minecraft;

public class class_481 extends class_465<class_1723> {
    public class_481(class_1657 player) {
        super(player.field_7498, player.method_31548(), class_2561.method_43470("Creative"));
    }
}
