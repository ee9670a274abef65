/* Stand-in for Minecraft's data component type, so that the mod runs without the game; not the real class. */
package net.minecraft;

public final class class_9331<T> {
}
