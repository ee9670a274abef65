/*
 * Stand-in for Minecraft's server, so that the mod runs without the game; not the real class. It
 * holds one flat world and its players; each tick advances time, moves the players, then invokes
 * Fabric's END_SERVER_TICK.
 */
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3218 world;
    private final class_3324 playerManager;

    public MinecraftServer(int floor) {
        world = new class_3218(floor);
        playerManager = new class_3324(world.method_18456());
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3222 join(String name, double x, double y, double z) {
        class_3222 player = new class_3222(world, name, x, y, z);
        world.method_18456().add(player);
        return player;
    }

    public void tick() {
        world.time++;
        world.method_18456().forEach(class_3222::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
