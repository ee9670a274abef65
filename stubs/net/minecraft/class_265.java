/* Stand-in for Minecraft's collision shape: a full cube or nothing, as the flat world has no other; not the real class. */
package net.minecraft;

public final class class_265 {
    public static final class_265 FULL = new class_265(false);
    public static final class_265 EMPTY = new class_265(true);

    private final boolean empty;

    private class_265(boolean empty) {
        this.empty = empty;
    }

    public boolean method_1110() {
        return empty;
    }

    /** The shape's top along the axis, within its block: 1 for the full cube. */
    public double method_1105(class_2350.class_2351 axis) {
        return empty ? Double.NEGATIVE_INFINITY : 1;
    }
}
