// Stand-in for Minecraft 1.21's Element interface (intermediary class_364).
package net.minecraft;

public interface class_364 {
}
