/*
 * Hotbar helpers for a bot's inventory: slots 0 to 8 are the hotbar, 9 to 35 the main inventory.
 */
package tellarix.util;

import net.minecraft.class_1661;
import net.minecraft.class_1799;

public final class InventoryUtils {

    private InventoryUtils() {}

    public static int selected(class_1661 inv) {
        return inv.method_67532();
    }

    public static void select(class_1661 inv, int slot) {
        inv.method_61496(slot);
    }

    /**
     * Returns a hotbar slot as it is. Otherwise swaps the stack into the first empty hotbar slot
     * or, with none empty, into the first one that is not selected, and returns that slot.
     */
    public static int moveToHotbarSafe(class_1661 inv, int slot) {
        if (slot < 9) return slot;
        int to = -1;
        for (int i = 0; i < 9 && to < 0; i++) if (inv.method_5438(i).method_7960()) to = i;
        if (to < 0) to = selected(inv) == 0 ? 1 : 0;
        class_1799 moved = inv.method_5438(slot);
        inv.method_5447(slot, inv.method_5438(to));
        inv.method_5447(to, moved);
        return to;
    }
}
