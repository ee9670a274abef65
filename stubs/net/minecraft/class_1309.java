/*
 * Stand-in for Minecraft's living entity, so that the mod runs without the game; not the real class.
 * An entity is 0.6 wide and 1.8 high with eyes at 1.62, has 20 health and falls in tick; the flat
 * world has no elytra, water or vehicles.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_1309 {
    private final UUID uuid = UUID.randomUUID();
    private final String name;
    final class_3218 world;
    private class_243 pos;
    private class_243 velocity = class_243.field_1353;
    private boolean onGround;
    public double field_6017;
    public float health = 20;
    private float yaw, headYaw, pitch;
    /** World time at which this entity's kinetic weapon last struck each entity. */
    public final Map<class_1309, Long> contacts = new HashMap<>();

    public class_1309(class_3218 world, String name, double x, double y, double z) {
        this.world = world;
        this.name = name;
        pos = new class_243(x, y, z);
        onGround = y <= world.floor;
    }

    /** The server's move: an airborne entity moves by its velocity, then falls and drags; the floor stops it. */
    public void tick() {
        if (onGround) return;
        double y0 = pos.field_1351;
        pos = pos.method_1019(velocity);
        if (pos.field_1351 <= world.floor) {
            pos = new class_243(pos.field_1352, world.floor, pos.field_1350);
            velocity = class_243.field_1353;
            onGround = true;
            field_6017 = 0;
            return;
        }
        field_6017 += Math.max(y0 - pos.field_1351, 0);
        velocity = new class_243(velocity.field_1352 * 0.91, (velocity.field_1351 - 0.08) * 0.98, velocity.field_1350 * 0.91);
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5820() {
        return name;
    }

    public class_1937 method_73183() {
        return world;
    }

    public class_243 method_73189() {
        return pos;
    }

    public double method_23317() {
        return pos.field_1352;
    }

    public double method_23318() {
        return pos.field_1351;
    }

    public double method_23321() {
        return pos.field_1350;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public float method_5751() {
        return 1.62f;
    }

    public float method_17682() {
        return 1.8f;
    }

    public class_243 method_33571() {
        return pos.method_1019(new class_243(0, method_5751(), 0));
    }

    public class_238 method_5829() {
        return new class_238(pos.field_1352 - 0.3, pos.field_1351, pos.field_1350 - 0.3,
            pos.field_1352 + 0.3, pos.field_1351 + method_17682(), pos.field_1350 + 0.3);
    }

    /** Feet to feet. */
    public float method_5739(class_1309 e) {
        return (float) Math.sqrt(pos.method_1025(e.pos));
    }

    public boolean method_5805() {
        return health > 0;
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_6128() {
        return false;
    }

    public boolean method_5799() {
        return false;
    }

    public boolean method_5765() {
        return false;
    }

    /** In the flat world only the floor can block a sight line, and no eye is below it. */
    public boolean method_6057(class_1309 e) {
        return Math.min(method_33571().field_1351, e.method_33571().field_1351) >= world.floor;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /** True while this entity's kinetic weapon struck e at most ticks ago. */
    public boolean method_75118(class_1309 e, int ticks) {
        Long t = contacts.get(e);
        return t != null && world.time - t <= ticks;
    }
}
