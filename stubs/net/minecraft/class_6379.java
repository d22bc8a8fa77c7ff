// Stand-in for Minecraft 1.21's Selectable interface (intermediary class_6379).
package net.minecraft;

public interface class_6379 {
}
