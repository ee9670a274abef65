/* Stand-in for Minecraft's server world, so that the mod runs without the game; not the real class. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    private final List<class_3222> players = new ArrayList<>();

    public class_3218(int floor) {
        super(floor);
    }

    public List<class_3222> method_18456() {
        return players;
    }
}
