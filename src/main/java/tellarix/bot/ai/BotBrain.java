/*
 * Drives each bot named in the tellarix.bots system property. tickAll runs at the end of every
 * server tick: it drops the brains whose player is gone, then ticks one brain per online bot
 * against the nearest other living player in its world. A brain holds the bot's SpearMaceSwap and
 * DoublePop, and each manoeuvre is allowed only while the other is not active.
 */
package tellarix.bot.ai;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1309;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * One per bot player.
 */
public final class BotBrain {

    /** Comma-separated bot names, read once from the tellarix.bots system property. */
    private static final Set<String> BOTS = Set.of(System.getProperty("tellarix.bots", "").split("\\s*,\\s*"));

    /** Kept per player object, so a player replaced on respawn gets a fresh brain. */
    private static final Map<class_3222, BotBrain> BRAINS = new HashMap<>();

    private final SpearMaceSwap swap;
    private final DoublePop pop;

    private BotBrain(class_3222 bot) {
        swap = new SpearMaceSwap(bot, bot.method_5820());
        pop = new DoublePop(bot, bot.method_5820());
    }

    /** Runs once every server tick. */
    public static void tickAll(MinecraftServer server) {
        List<class_3222> players = server.method_3760().method_14571();
        BRAINS.entrySet().removeIf(e -> {
            if (players.contains(e.getKey())) return false;
            e.getValue().reset();
            return true;
        });
        for (class_3222 bot : players) {
            if (BOTS.contains(bot.method_5820())) BRAINS.computeIfAbsent(bot, BotBrain::new).tick(nearest(bot));
        }
    }

    /** The nearest other living player in the bot's world, or null. */
    private static class_1309 nearest(class_3222 bot) {
        return bot.method_51469().method_18456().stream()
            .filter(p -> p != bot && p.method_5805())
            .min(Comparator.comparingDouble(bot::method_5739)).orElse(null);
    }

    private void tick(class_1309 target) {
        swap.tick(target, !pop.active());
        swap.claim(target, !pop.active());
        pop.tick(target, !swap.active());
    }

    private void reset() {
        swap.reset();
        pop.reset();
    }
}
