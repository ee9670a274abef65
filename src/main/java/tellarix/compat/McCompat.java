/*
 * Reads of the game's state that the manoeuvres need beyond its plain accessors.
 */
package tellarix.compat;

import net.minecraft.class_3222;

public final class McCompat {

    private McCompat() {}

    /** True on the tick the bot started a swing: swinging, and its swing ticks at most 0. */
    public static boolean justSwung(class_3222 bot) {
        return bot.field_6252 && bot.field_6279 <= 0;
    }
}
