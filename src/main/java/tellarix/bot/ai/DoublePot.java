/*
 * Runs a per-bot state machine that, while the bot is airborne and dropping onto a living target,
 * holds a spear in use until a hit registers, then selects the mace and swings on that same tick
 * if in range. The caller invokes tick every server tick: IDLE tries to start, SPEAR holds and
 * uses the spear, MACE swings once the target is within MACE_REACH by method_5739. The static
 * HOLDING map, keyed by bot UUID and shared by all instances, is stamped only during the spear
 * phase and read by holdsSmash. Every exit runs finish, which clears state and starts a REST_TICKS
 * pause.
 */
package tellarix.bot.ai;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_12123;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_9334;

import tellarix.TellaRix;
import tellarix.util.BotMath;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;
import tellarix.util.SwapEngine;
import tellarix.util.VexLog;

/**
 * Spear and mace follow-up ("double pot") for a fake player.
 *
 * While falling onto a target from above, the bot holds a kinetic spear in use
 * until it lands a hit, then switches to the mace and strikes before touching
 * the ground.
 *
 * Driven only through {@link #tick}: {@code allowed} tells whether the caller
 * currently permits the manoeuvre.
 */
final class DoublePot {

    /** World time at which each bot last held the spear; read through holdsSmash. */
    private static final Map<UUID, Long> HOLDING = new ConcurrentHashMap<>();

    /** Ticks after an attempt ends before a new one may start. */
    private static final int REST_TICKS = 10;
    /**
     * Initial restUntil; no world time is below it, so the first attempt is never held back by the
     * rest check.
     */
    private static final long NO_REST = Long.MIN_VALUE;

    /**
     * True only if the stamp is from this or the previous world tick; e.g. stamp 100 reads true at
     * 100 and 101 and false from 102.
     */
    static boolean holdsSmash(class_3222 bot) {
        var t = HOLDING.get(bot.method_5667());
        return t != null && bot.method_51469().method_75260() - t <= 1;
    }

    /**
     * Minimum method_23318 difference, bot minus target, needed to start.
     */
    private static final double MIN_DROP = 2.5;
    /**
     * Largest distance over the method_23317 and method_23321 coordinates at which an attempt
     * starts.
     */
    private static final double MAX_HORIZ = 5.0;
    /**
     * In tickMace the swing distance; in tickSpear the bound under which a low approach switches
     * straight to the mace.
     */
    private static final double MACE_REACH = 3.0;
    /** Closer than this, the spear is skipped and the mace is used directly. */
    private static final double SPEAR_MIN = 2.2;
    /** Farthest distance at which an attempt starts. */
    private static final double MAX_START_DIST = 14.0;
    /**
     * Above this the spear phase aborts; the gap to MAX_START_DIST lets the target drift a little.
     */
    private static final double GIVE_UP_DIST = 16.0;
    /**
     * Once held reaches this, the spear phase aborts.
     */
    private static final int MAX_HOLD = 60;
    /** Ticks the mace phase may last without a hit. */
    private static final int MACE_WAIT = 10;

    /**
     * Only tick dispatches on the phase; every non-IDLE phase ends through finish.
     */
    private enum Phase { IDLE, SPEAR, MACE }

    private final class_3222 bot;
    private final String botName;
    private Phase phase = Phase.IDLE;
    /**
     * Fixed when the attempt starts; a tick passing another entity ends it.
     */
    private class_1309 target;
    /**
     * Slots from moveToHotbarSafe, -1 while idle, checked again each tick.
     */
    private int spearSlot = -1;
    private int maceSlot = -1;
    /**
     * Spear-phase tick count, also subtracted from the use time given to the kinetic component.
     */
    private int held;
    private int maceTicks;
    /** Whether the target was already under the spear's cooldown when the attempt started. */
    private boolean markedAtStart;
    /** World time before which no new attempt starts. */
    private long restUntil = NO_REST;

    DoublePot(class_3222 bot, String botName) {
        this.bot = bot;
        this.botName = botName;
    }


    /**
     * Outside IDLE, allowed being false or a null or changed target ends the attempt instead of
     * pausing it.
     */
    void tick(class_1309 target, boolean allowed) {
        switch (phase) {
            case IDLE -> { if (allowed) tryBegin(target); }
            case SPEAR -> tickSpear(target, allowed);
            case MACE -> tickMace(target, allowed);
        }
    }

    /**
     * Each failed guard returns with phase still IDLE, so the next tick retries.
     */
    private void tryBegin(class_1309 t) {
        if (t == null || !t.method_5805() || t.method_73183() != bot.method_51469()) return;
        if (bot.method_51469().method_75260() < restUntil) return;
        // Only while airborne, not gliding and not in water.
        if (bot.method_24828() || bot.method_6128() || bot.method_5799()) return;
        // Must be on the way down; a held mace tolerates a little upward speed.
        double vy = bot.method_18798().field_1351;
        // E.g. 0.05 upward passes only with a mace in method_6047, where the limit is 0.10 instead
        // of -0.08.
        if (vy > (bot.method_6047().method_31574(class_1802.field_49814) ? 0.10 : -0.08)) return;
        if (bot.method_23318() - t.method_23318() < MIN_DROP) return;
        if (Math.hypot(t.method_23317() - bot.method_23317(), t.method_23321() - bot.method_23321()) > MAX_HORIZ) return;
        double d = bot.method_5739(t);
        // At or under SPEAR_MIN no attempt starts, since the spear would be skipped at once.
        if (d <= SPEAR_MIN || d > MAX_START_DIST) return;
        // An item already in use blocks a start.
        if (bot.method_6115()) return;

        class_1661 inv = bot.method_31548();
        int spear = find(inv, true);
        int mace = find(inv, false);
        // Both items are required; find tries the selected slot first, then slots 0 to 35.
        if (spear < 0 || mace < 0) return;
        // The moves may shift items, so the stacks are checked again after both; equal slots or a
        // missing item abandon the start.
        spear = InventoryUtils.moveToHotbarSafe(inv, spear);
        mace = InventoryUtils.moveToHotbarSafe(inv, mace);
        if (spear == mace || !inv.method_5438(spear).method_57826(class_9334.field_63632)
            || !inv.method_5438(mace).method_31574(class_1802.field_49814)) return;

        target = t;
        spearSlot = spear;
        maceSlot = mace;
        held = 0;
        // Records a mark already present, so it cannot later count as a new spear hit.
        markedAtStart = bot.method_75118(t, inv.method_5438(spear).method_58694(class_9334.field_63632).comp_5145());
        phase = Phase.SPEAR;
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' double pot: spear out over {}.", botName, t.method_5820());
        // The spear comes out on the starting tick.
        tickSpear(t, true);
    }

    private void tickSpear(class_1309 t, boolean allowed) {
        class_1661 inv = bot.method_31548();
        var stack = inv.method_5438(spearSlot);
        class_12123 kw = stack.method_58694(class_9334.field_63632);
        // Aborts on caller refusal, a changed target, a lost kinetic component, a missing mace, a
        // dead or relocated target, or landing.
        boolean rigOk = allowed && t == target && kw != null
            && inv.method_5438(maceSlot).method_31574(class_1802.field_49814)
            && target.method_5805() && target.method_73183() == bot.method_51469()
            && !bot.method_24828();
        // The reason only separates landing from other failures in the log.
        if (!rigOk) { abort(bot.method_24828() ? "landed" : "stopped"); return; }

        double dist = bot.method_5739(target);
        if (held >= MAX_HOLD) { abort("held too long"); return; }
        if (dist > GIVE_UP_DIST) { abort("too far"); return; }
        // Already close enough for the mace: go straight to it.
        if (dist <= SPEAR_MIN || (dist <= MACE_REACH && bot.method_23318() - target.method_23318() < 1.5)) {
            toMace("the spear was too late");
            return;
        }

        // Refreshed every spear tick, so holdsSmash stays true while the spear is held.
        HOLDING.put(bot.method_5667(), bot.method_51469().method_75260());
        if (InventoryUtils.selected(inv) != spearSlot) {
            InventoryUtils.select(inv, spearSlot);
            EquipmentSync.syncNow(bot);
        }
        // Start using the spear unless it is already in use in the main hand.
        if (!bot.method_6115() || bot.method_6058() != class_1268.field_5808
            || !bot.method_6030().method_57826(class_9334.field_63632)) {
            // Use restarts only when needed, so one use runs across ticks.
            bot.method_6019(class_1268.field_5808);
        }
        aimAt(target);
        // Incremented before the kinetic call, so the first tick passes use time minus 1.
        held++;
        // Let the spear's kinetic component act with the remaining use time.
        kw.method_75233(stack, stack.method_7935(bot) - held, bot, class_1304.field_6173);

        // A hit needs held above comp_4957 and the target marked within cooldown; a mark present
        // at start also needs held above cooldown, e.g. 11 or more for cooldown 10.
        int cooldown = kw.comp_5145();
        if (held > kw.comp_4957() && bot.method_75118(target, cooldown)
            && (!markedAtStart || held > cooldown)) {
            toMace("spear landed");
        }
    }

    /**
     * Releases the spear, clears the stamp and runs the first mace tick at once, so a detected hit
     * can be followed by a swing on the same tick.
     */
    private void toMace(String why) {
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' double pot: {}, mace.", botName, why);
        releaseSpear();
        HOLDING.remove(bot.method_5667());
        phase = Phase.MACE;
        maceTicks = 0;
        tickMace(target, true);
    }

    private void tickMace(class_1309 t, boolean allowed) {
        // maceTicks is post-incremented only when earlier checks pass; with MACE_WAIT 10 the
        // twelfth call ends the phase after 11 ticks without a swing.
        if (!allowed || t != target || target == null || !target.method_5805()
            || target.method_73183() != bot.method_51469() || bot.method_24828()
            || maceTicks++ > MACE_WAIT
            || !bot.method_31548().method_5438(maceSlot).method_31574(class_1802.field_49814)) {
            finish();
            return;
        }
        class_1661 inv = bot.method_31548();
        if (InventoryUtils.selected(inv) != maceSlot) {
            InventoryUtils.select(inv, maceSlot);
            EquipmentSync.syncNow(bot);
        }
        // Out of reach or without method_6057, the phase waits for the next tick.
        if (bot.method_5739(target) > MACE_REACH || !bot.method_6057(target)) return;
        aimAt(target);
        // Captured before syncedAttack, for the log line only.
        float fall = (float) bot.field_6017;
        SwapEngine.syncedAttack(bot, maceSlot, target);
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' double pot: mace hit on {} (fall {}).",
            botName, target.method_5820(), String.format(Locale.ROOT, "%.1f", fall));
        // One swing per attempt; another needs a new start after the rest pause.
        finish();
    }

    /**
     * Spear-phase exit: releases the spear and reselects the mace if still in its slot, so the bot
     * ends holding it.
     */
    private void abort(String why) {
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' double pot: spear down ({}).", botName, why);
        releaseSpear();
        if (maceSlot >= 0 && bot.method_31548().method_5438(maceSlot).method_31574(class_1802.field_49814)) {
            InventoryUtils.select(bot.method_31548(), maceSlot);
            EquipmentSync.syncNow(bot);
        }
        finish();
    }

    /**
     * Every exit passes here; e.g. finishing at time 500 allows a new start from 510.
     */
    private void finish() {
        HOLDING.remove(bot.method_5667());
        phase = Phase.IDLE;
        target = null;
        spearSlot = -1;
        maceSlot = -1;
        restUntil = bot.method_51469().method_75260() + REST_TICKS;
    }

    /** Ends any attempt in progress. */
    void reset() {
        // Only the spear phase needs abort to release the spear; the mace phase just clears state.
        if (phase == Phase.SPEAR) abort("reset");
        else if (phase != Phase.IDLE) finish();
    }

    /**
     * Stops use only when the main hand is using a spear.
     */
    private void releaseSpear() {
        if (bot.method_6115() && bot.method_6058() == class_1268.field_5808
            && bot.method_6030().method_57826(class_9334.field_63632)) {
            bot.method_6021();
        }
    }

    /**
     * Sets a[0] through method_36456 and method_5847 and a[1] through method_36457, aiming from
     * the eyes at half the target's method_17682 above its base.
     */
    private void aimAt(class_1309 t) {
        class_243 eye = bot.method_33571();
        float[] a = BotMath.getAngles(
            eye.field_1352, eye.field_1351, eye.field_1350, t.method_23317(),
            t.method_23318() + t.method_17682() * 0.5, t.method_23321());
        bot.method_36456(a[0]);
        bot.method_5847(a[0]);
        bot.method_36457(a[1]);
    }

    /**
     * Selected slot if it matches, otherwise the lowest matching index from 0 to 35, or -1.
     */
    private int find(class_1661 inv, boolean spear) {
        int sel = InventoryUtils.selected(inv);
        if (is(inv.method_5438(sel), spear)) return sel;
        for (int i = 0; i < 36; i++) if (is(inv.method_5438(i), spear)) return i;
        return -1;
    }

    /**
     * A spear is any stack with the kinetic component; a mace is matched by item.
     */
    private static boolean is(class_1799 s, boolean spear) {
        return spear ? s.method_57826(class_9334.field_63632) : s.method_31574(class_1802.field_49814);
    }
}
