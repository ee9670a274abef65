/* Stand-in for Minecraft's hand, so that the mod runs without the game; not the real class. */
package net.minecraft;

public enum class_1268 { field_5808 }
