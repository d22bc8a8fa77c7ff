// Stand-in for Minecraft 1.21's ComponentType (intermediary class_9331): a key for an item stack's data.
package net.minecraft;

public final class class_9331<T> {
}
