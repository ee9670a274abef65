/* Stand-in for Minecraft's equipment slot, so that the mod runs without the game; not the real class. */
package net.minecraft;

public enum class_1304 { field_6173 }
