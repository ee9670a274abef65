/*
 * Pushes a bot's selected hotbar slot to its connection at once, instead of waiting for the next
 * regular inventory update.
 */
package tellarix.util;

import net.minecraft.class_2735;
import net.minecraft.class_3222;

public final class EquipmentSync {

    private EquipmentSync() {}

    public static void syncNow(class_3222 bot) {
        bot.field_13987.method_14364(new class_2735(InventoryUtils.selected(bot.method_31548())));
    }
}
