/* Stand-in for Minecraft's axis-aligned box, so that the mod runs without the game; not the real class. */
package net.minecraft;

public class class_238 {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public class_238 method_989(double dx, double dy, double dz) {
        return new class_238(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    /** The box grown by m on every side. */
    public class_238 grow(double m) {
        return new class_238(minX - m, minY - m, minZ - m, maxX + m, maxY + m, maxZ + m);
    }

    /** Squared distance from p to the nearest point of the box; 0 inside. */
    public double method_49271(class_243 p) {
        double dx = Math.max(Math.max(minX - p.field_1352, p.field_1352 - maxX), 0);
        double dy = Math.max(Math.max(minY - p.field_1351, p.field_1351 - maxY), 0);
        double dz = Math.max(Math.max(minZ - p.field_1350, p.field_1350 - maxZ), 0);
        return dx * dx + dy * dy + dz * dz;
    }
}
