/*
 * Where moveToHotbarSafe puts a stack.
 */
package tellarix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

import org.junit.jupiter.api.Test;

class InventoryUtilsTest {

    /**
     * The tests reuse one item for every stack and tell the stacks apart by identity with
     * assertSame.
     */
    private static final class_1792 STONE = new class_1792("stone", 1);

    @Test
    void hotbarSlotIsKeptAndMainStackGoesToFirstEmptyHotbarSlot() {
        class_1661 inv = new class_1661();
        // With slot 0 filled, slot 1 becomes the first empty hotbar slot.
        inv.method_5447(0, new class_1799(STONE));
        class_1799 stack = new class_1799(STONE);
        inv.method_5447(20, stack);
        // Slot 4 lies below 9, so it comes back unchanged and nothing moves.
        assertEquals(4, InventoryUtils.moveToHotbarSafe(inv, 4));
        assertEquals(1, InventoryUtils.moveToHotbarSafe(inv, 20));
        assertSame(stack, inv.method_5438(1));
        // Slot 20 takes what slot 1 held before, the empty stack.
        assertTrue(inv.method_5438(20).method_7960());
    }

    @Test
    void fullHotbarNeverGivesUpTheSelectedSlot() {
        class_1661 inv = new class_1661();
        // Every hotbar slot is now full, and the selected slot is still 0, so the fallback has to
        // pick slot 1.
        for (int i = 0; i < 9; i++) inv.method_5447(i, new class_1799(STONE));
        class_1799 selected = inv.method_5438(0);
        class_1799 stack = new class_1799(STONE);
        inv.method_5447(20, stack);
        assertEquals(1, InventoryUtils.moveToHotbarSafe(inv, 20));
        assertSame(stack, inv.method_5438(1));
        assertSame(selected, inv.method_5438(0));
    }
}
