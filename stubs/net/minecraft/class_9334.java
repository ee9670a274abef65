/* Stand-in for Minecraft's data component types, so that the mod runs without the game; not the real class. */
package net.minecraft;

public final class class_9334 {
    private class_9334() {}

    public static final class_9331<class_12123> field_63632 = new class_9331<>();
    public static final class_9331<class_12392> field_64680 = new class_9331<>();
}
