/*
 * Angle helpers for aiming a bot.
 */
package tellarix.util;

public final class BotMath {

    private BotMath() {}

    /**
     * {yaw, pitch} in degrees to look from point 1 at point 2: yaw 0 faces +z and -90 faces +x;
     * a positive pitch looks down.
     */
    public static float[] getAngles(double x1, double y1, double z1, double x2, double y2, double z2) {
        double dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)));
        return new float[] {yaw, pitch};
    }
}
