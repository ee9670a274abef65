/*
 * The bots' jobs, run on the stand-in server with the mod started once, as the launcher starts it:
 * Tester stands on the floor with 20 health, Bot falls onto it with a spear (4 damage) and a mace (8).
 */
package tellarix.bot.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import net.minecraft.class_12123;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BotBrainTest {

    @BeforeAll
    static void startMod() throws Exception {
        // BotBrain reads tellarix.bots only once, into a static set, so the property has to be set
        // before that class is first used; from then on only a player named Bot gets a brain.
        System.setProperty("tellarix.bots", "Bot");
        Main.startMod();
    }

    /**
     * Index into the server's player list; the tests treat index 0 as Tester and index 1 as the
     * falling player.
     */
    private static class_3222 player(MinecraftServer server, int i) {
        return server.method_3760().method_14571().get(i);
    }

    /** Ticks until bot has landed and three ticks more; true if check held after any tick. */
    private static boolean fall(MinecraftServer server, class_3222 bot, BooleanSupplier check) {
        boolean seen = false;
        // The counter drops only on ticks that end with bot on the ground, so the loop runs
        // through the whole fall, and the landing tick counts as the first of the three grounded
        // ticks.
        for (int after = 3; after > 0; ) {
            server.tick();
            // The check is or-ed in, so a state that holds for a single tick mid-fall still makes
            // the result true.
            seen |= check.getAsBoolean();
            if (bot.method_24828()) after--;
        }
        return seen;
    }

    /**
     * Compares the item in the selected slot with the mace item by identity.
     */
    private static boolean holdsMace(class_3222 bot) {
        return bot.method_6047().method_31574(class_1802.field_49814);
    }

    @Test
    void straightDropDoublePops() {
        MinecraftServer server = Main.arena("Bot", 8, 0);
        class_3222 bot = player(server, 1);
        assertTrue(fall(server, bot, () -> DoublePop.holdsSmash(bot)));
        // Tester loses the spear's 4 and the mace's 8, ending at 20 - 4 - 8 = 8, so each weapon
        // lands exactly once.
        assertEquals(20 - 4 - 8, player(server, 0).health);
        assertTrue(holdsMace(bot));
    }

    @Test
    void offsetFallSwapsSpearToMace() {
        MinecraftServer server = Main.arena("Bot", 8, 4);
        class_3222 bot = player(server, 1);
        assertTrue(fall(server, bot, () -> SpearMaceSwap.holdsSmash(bot)));
        // Only the mace's 8 comes off, 20 - 8 = 12, so the spear lands no hit here.
        assertEquals(20 - 8, player(server, 0).health);
        assertTrue(holdsMace(bot));
    }

    @Test
    void lowDropAndUnlistedPlayerLeaveTesterUntouched() {
        // Other is not in tellarix.bots, so BotBrain gives that player no brain and nothing
        // attacks.
        for (MinecraftServer server : new MinecraftServer[] {Main.arena("Bot", 2, 0), Main.arena("Other", 8, 0)}) {
            fall(server, player(server, 1), () -> false);
            assertEquals(20, player(server, 0).health);
        }
    }

    @Test
    void holdAbortsToMaceWhenTargetDies() {
        MinecraftServer server = Main.arena("Bot", 8, 4);
        class_3222 bot = player(server, 1);
        // Ticks at most five times, stopping early on the first tick after which holdsSmash is
        // true.
        for (int i = 0; i < 5 && !SpearMaceSwap.holdsSmash(bot); i++) server.tick();
        assertTrue(SpearMaceSwap.holdsSmash(bot));
        // With health 0, BotBrain.nearest filters Tester out as not alive, so the brain no longer
        // gets Tester as its target.
        player(server, 0).health = 0;
        server.tick();
        assertFalse(SpearMaceSwap.holdsSmash(bot));
        assertTrue(holdsMace(bot));
    }

    @Test
    void nearerDeadPlayerIsPassedOver() {
        MinecraftServer server = Main.arena("Bot", 8, 0.5);
        // Corpse joins with health 0 and is skipped by nearest's alive filter, so Tester still
        // takes the full 4 + 8.
        server.join("Corpse", 0.5, Main.FLOOR, 0).health = 0;
        fall(server, player(server, 1), () -> false);
        assertEquals(20 - 4 - 8, player(server, 0).health);
    }

    /** Bot's double pop runs through BotBrain; Other is no bot, so the test ticks a DoublePot for it. */
    @Test
    void oldSpearMarkWithinCooldownIsNotTakenForAHit() {
        for (String name : new String[] {"Bot", "Other"}) {
            MinecraftServer server = Main.arena(name, 8, 0);
            class_3222 tester = player(server, 0);
            class_3222 bot = player(server, 1);
            // Slot 9 gets a kinetic component that strikes only once a use has run more than 5
            // ticks, and never at an entity it touched within the last 20 ticks.
            bot.method_31548().method_5438(9).with(class_9334.field_63632, new class_12123(5, 20));
            // A contact at world time -11 still counts at world time t while t + 11 <= 20, that is
            // up to t = 9.
            bot.contacts.put(tester, -11L);
            DoublePot pot = new DoublePot(bot, name);
            fall(server, bot, () -> {
                // The check runs after each server.tick, so the pot always ticks after the
                // server's own tick.
                if (name.equals("Other")) pot.tick(tester, true);
                return false;
            });
            // The name serves as the failure message, which shows the case that failed.
            assertEquals(20 - 4 - 8, tester.health, name);
        }
    }
}
