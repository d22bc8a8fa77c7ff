// Stand-in for Minecraft 1.21's ShulkerBoxBlock (intermediary class_2480).
package net.minecraft;

public class class_2480 extends class_2248 {
}
