// Stand-in for Minecraft 1.21's Drawable interface (intermediary class_4068).
package net.minecraft;

public interface class_4068 {
}
