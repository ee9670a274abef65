/* Stand-in for Minecraft's network packet, so that the mod runs without the game; not the real class. */
package net.minecraft;

public interface class_2596 {
}
