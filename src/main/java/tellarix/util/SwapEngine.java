/*
 * Attacks with the item in a given hotbar slot. syncedAttack pushes the new selection before the
 * hit; staleSwapAttack hits first and pushes it only afterwards.
 */
package tellarix.util;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

public final class SwapEngine {

    private SwapEngine() {}

    public static void syncedAttack(class_3222 bot, int slot, class_1309 target) {
        InventoryUtils.select(bot.method_31548(), slot);
        EquipmentSync.syncNow(bot);
        hit(bot, target);
    }

    public static void staleSwapAttack(class_3222 bot, int slot, class_1309 target) {
        InventoryUtils.select(bot.method_31548(), slot);
        hit(bot, target);
        EquipmentSync.syncNow(bot);
    }

    /** Attack, then swing the main hand. */
    private static void hit(class_3222 bot, class_1309 target) {
        bot.method_7324(target);
        bot.method_6104(class_1268.field_5808);
    }
}
