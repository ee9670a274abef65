/* Stand-in for Minecraft's item registry, so that the mod runs without the game; not the real class. */
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    public static final class_1792 field_49814 = new class_1792("mace", 8);
}
