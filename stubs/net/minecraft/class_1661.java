/* Stand-in for Minecraft's player inventory: 36 main slots, 0-8 the hotbar; so that the mod runs without the game; not the real class. */
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] main = new class_1799[36];
    private int selected;

    public class_1661() {
        Arrays.fill(main, class_1799.field_8037);
    }

    public class_1799 method_5438(int slot) {
        return main[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        main[slot] = stack;
    }

    public int method_67532() {
        return selected;
    }

    public void method_61496(int slot) {
        selected = slot;
    }
}
