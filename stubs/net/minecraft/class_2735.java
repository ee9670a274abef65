/* Stand-in for Minecraft's packet that tells the client its selected hotbar slot, so that the mod runs without the game; not the real class. */
package net.minecraft;

public record class_2735(int slot) implements class_2596 {
}
