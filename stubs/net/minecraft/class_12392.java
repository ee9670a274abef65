/* Stand-in for Minecraft's attack range component, so that the mod runs without the game; not the real class. */
package net.minecraft;

public record class_12392(float min, float max, float comp_5262) {
    /** The range of an entity with no such item: its bare hand. */
    public static class_12392 method_76734(class_1309 e) {
        return new class_12392(0, 3, 0);
    }

    public float method_76732(class_1309 e) {
        return min;
    }

    public float method_76739(class_1309 e) {
        return max;
    }
}
