/* Stand-in for Minecraft's server player, so that the mod runs without the game; not the real class. */
package net.minecraft;

public class class_3222 extends class_1309 {
    public final class_3244 field_13987 = new class_3244();
    private final class_1661 inventory = new class_1661();
    /** The hand in use, or null. */
    private class_1268 activeHand;
    private class_1799 activeItem = class_1799.field_8037;
    public boolean field_6252;
    public int field_6279;

    public class_3222(class_3218 world, String name, double x, double y, double z) {
        super(world, name, x, y, z);
    }

    /** Also advances the swing: -1 right after it, counting up, over after 6. */
    @Override
    public void tick() {
        super.tick();
        if (field_6252 && ++field_6279 >= 6) {
            field_6252 = false;
            field_6279 = 0;
        }
    }

    public class_3218 method_51469() {
        return world;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.method_5438(inventory.method_67532());
    }

    public boolean method_6115() {
        return activeHand != null;
    }

    public class_1268 method_6058() {
        return activeHand;
    }

    public class_1799 method_6030() {
        return activeItem;
    }

    public void method_6019(class_1268 hand) {
        activeHand = hand;
        activeItem = method_6047();
    }

    public void method_6021() {
        activeHand = null;
        activeItem = class_1799.field_8037;
    }

    /** Takes the main-hand item's damage off the target's health. */
    public void method_7324(class_1309 target) {
        target.health -= method_6047().damage();
    }

    public void method_6104(class_1268 hand) {
        field_6252 = true;
        field_6279 = -1;
    }
}
