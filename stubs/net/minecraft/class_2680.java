/* Stand-in for Minecraft's block state: solid or air, so that the mod runs without the game; not the real class. */
package net.minecraft;

public final class class_2680 {
    public static final class_2680 SOLID = new class_2680(class_265.FULL);
    public static final class_2680 AIR = new class_2680(class_265.EMPTY);

    private final class_265 shape;

    private class_2680(class_265 shape) {
        this.shape = shape;
    }

    public class_265 method_26220(class_1937 world, class_2338 pos) {
        return shape;
    }
}
