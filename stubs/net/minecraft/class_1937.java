/*
 * Stand-in for Minecraft's world, so that the mod runs without the game; not the real class. It is
 * flat: every block below the floor height is a solid full cube, air above.
 */
package net.minecraft;

public class class_1937 {
    public final int floor;
    /** Advanced by one every server tick. */
    public long time;

    public class_1937(int floor) {
        this.floor = floor;
    }

    public long method_75260() {
        return time;
    }

    public class_2680 method_8320(class_2338 pos) {
        return pos.y < floor ? class_2680.SOLID : class_2680.AIR;
    }

    /** True when the box overlaps no block. */
    public boolean method_8587(class_1309 entity, class_238 box) {
        return box.minY >= floor;
    }
}
