/*
 * getAngles follows Minecraft's convention: yaw -90 faces +x, a positive pitch looks down.
 */
package tellarix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BotMathTest {

    @Test
    void pointToPlusXAndBelowGivesYawMinus90AndPitchDown() {
        float[] a = BotMath.getAngles(0, 0, 0, 1, -1, 0);
        assertEquals(-90, a[0], 1e-4);
        assertEquals(45, a[1], 1e-4);
    }
}
