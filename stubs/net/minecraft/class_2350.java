/* Stand-in for Minecraft's direction and its axis, so that the mod runs without the game; not the real class. */
package net.minecraft;

public enum class_2350 {
    ;

    public enum class_2351 { field_11052 }
}
