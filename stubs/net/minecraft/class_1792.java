/* Stand-in for Minecraft's item, so that the mod runs without the game; not the real class. Each carries the damage a hit with it deals. */
package net.minecraft;

public class class_1792 {
    private final String name;
    final float damage;

    public class_1792(String name, float damage) {
        this.name = name;
        this.damage = damage;
    }

    @Override
    public String toString() {
        return name;
    }
}
