/*
 * Runs a per-bot state machine that, while the bot is airborne and dropping onto a living target,
 * holds a spear in use until a hit registers, then selects the mace and swings before landing. The
 * caller invokes tick every server tick: IDLE tries to start an attempt, SPEAR keeps the spear in
 * use and watches for the hit, and MACE may wait switchIn ticks before swinging once in reach. The
 * static HOLDING map is shared by all instances and keyed by bot UUID; it is stamped while the
 * spear is held or the switch is delayed, and holdsSmash reads it. Every exit runs finish, which
 * clears state and starts a REST_TICKS pause.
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
import tellarix.tierlab.TierLab;
import tellarix.util.BotMath;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;
import tellarix.util.SwapEngine;
import tellarix.util.VexLog;

/**
 * Spear and mace follow-up ("double pop") for a fake player.
 *
 * While falling onto a target from above, the bot holds a kinetic spear in use
 * until it lands a hit, then switches to the mace and strikes before touching
 * the ground.
 *
 * Driven only through {@link #tick}: {@code allowed} tells whether the caller
 * currently permits the manoeuvre.
 */
final class DoublePop {

    /** World time at which each bot last held the spear or waited to switch; read through holdsSmash. */
    private static final Map<UUID, Long> HOLDING = new ConcurrentHashMap<>();

    /**
     * Ticks to wait after a landed spear hit before switching to the mace,
     * unless the bot would land first. Set with -Dtellarix.dpswitch.
     */
    private static final int SWITCH_DELAY = Integer.getInteger("tellarix.dpswitch", 2);

    /** Ticks after an attempt ends before a new one may start. */
    private static final int REST_TICKS = 10;
    /**
     * Initial restUntil value; no world time is below Long.MIN_VALUE, so the rest check in
     * tryBegin never blocks the first attempt.
     */
    private static final long NO_REST = Long.MIN_VALUE;

    /**
     * True only if the stamp is from the current or previous world tick; e.g. stamp 100 reads true
     * at 100 or 101 and false from 102, so a stamp that is no longer refreshed expires by itself.
     */
    static boolean holdsSmash(class_3222 bot) {
        var t = HOLDING.get(bot.method_5667());
        return t != null && bot.method_51469().method_75260() - t <= 1;
    }

    /**
     * Minimum method_23318 difference, bot minus target, for an attempt to start.
     */
    private static final double MIN_DROP = 2.5;
    /**
     * Largest distance between bot and target over the method_23317 and method_23321 coordinates
     * for an attempt to start.
     */
    private static final double MAX_HORIZ = 5.0;
    /**
     * In tickMace, the eye-to-hitbox reach within which the mace swings; in tickSpear, the
     * distance under which a low approach skips straight to the mace.
     */
    private static final double MACE_REACH = 3.0;
    /** Closer than this, the spear is skipped and the mace is used directly. */
    private static final double SPEAR_MIN = 2.2;
    /** Farthest distance at which an attempt starts. */
    private static final double MAX_START_DIST = 14.0;
    /**
     * A spear-phase distance above this aborts; it sits above MAX_START_DIST, so drifting slightly
     * out of start range does not end an attempt.
     */
    private static final double GIVE_UP_DIST = 16.0;
    /**
     * Once held reaches this, the spear phase aborts.
     */
    private static final int MAX_HOLD = 60;
    /** Ticks the mace phase may last without a hit. */
    private static final int MACE_WAIT = 10;

    /**
     * Only tick dispatches on the phase, and every phase other than IDLE ends through finish.
     */
    private enum Phase { IDLE, SPEAR, MACE }

    private final class_3222 bot;
    private final String botName;
    private Phase phase = Phase.IDLE;
    /**
     * Fixed when the attempt starts; a tick that passes any other entity ends the attempt.
     */
    private class_1309 target;
    /**
     * Slots returned by moveToHotbarSafe, -1 while idle; both are checked again each tick because
     * the inventory can change mid-attempt.
     */
    private int spearSlot = -1;
    private int maceSlot = -1;
    /**
     * Spear-phase ticks so far; also subtracted from the use time handed to the kinetic component.
     */
    private int held;
    /**
     * Advanced by the post-increment inside tickMace's exit check.
     */
    private int maceTicks;
    /** Ticks left before switching to the mace. */
    private int switchIn;
    /** Whether the target was already under the spear's cooldown when the attempt started. */
    private boolean markedAtStart;
    /**
     * Set only on a detected spear hit; it decides whether the switch delay applies and is
     * reported to TierLab.
     */
    private boolean spearLanded;
    /** World time before which no new attempt starts. */
    private long restUntil = NO_REST;

    /**
     * One instance per bot; botName is used only in logs and in the TierLab report.
     */
    DoublePop(class_3222 bot, String botName) {
        this.bot = bot;
        this.botName = botName;
    }

    /**
     * True from a successful tryBegin until finish runs.
     */
    boolean active() {
        return phase != Phase.IDLE;
    }

    /**
     * In SPEAR or MACE, allowed being false ends the attempt instead of pausing it, and a null
     * target ends it too because it fails the identity check.
     */
    void tick(class_1309 target, boolean allowed) {
        switch (phase) {
            case IDLE -> { if (allowed) tryBegin(target); }
            case SPEAR -> tickSpear(target, allowed);
            case MACE -> tickMace(target, allowed);
        }
    }

    /**
     * Each guard returns quietly and leaves phase IDLE, so the next tick simply retries.
     */
    private void tryBegin(class_1309 t) {
        if (t == null || !t.method_5805() || t.method_73183() != bot.method_51469()) return;
        if (bot.method_51469().method_75260() < restUntil) return;
        // Only while airborne, not gliding and not in water.
        if (bot.method_24828() || bot.method_6128() || bot.method_5799()) return;
        // Must be on the way down; a held mace tolerates a little upward speed.
        double vy = bot.method_18798().field_1351;
        // E.g. a speed of -0.5 passes either way; 0.05 passes only when method_6047 already holds
        // a mace, since the limit rises from -0.08 to 0.10.
        if (vy > (bot.method_6047().method_31574(class_1802.field_49814) ? 0.10 : -0.08)) return;
        // E.g. 4.0 above the target passes, 2.0 fails.
        if (bot.method_23318() - t.method_23318() < MIN_DROP) return;
        if (Math.hypot(t.method_23317() - bot.method_23317(), t.method_23321() - bot.method_23321()) > MAX_HORIZ) return;
        double d = bot.method_5739(t);
        // At or under SPEAR_MIN the spear would be skipped at once, so no attempt starts there.
        if (d <= SPEAR_MIN || d > MAX_START_DIST) return;
        // An item already in use blocks a start, so the spear use begun later does not replace
        // another use.
        if (bot.method_6115()) return;

        class_1661 inv = bot.method_31548();
        int spear = find(inv, true);
        int mace = find(inv, false);
        // find checks the selected slot first, then takes the first match in slots 0 to 35.
        if (spear < 0 || mace < 0) return;
        // The moves can shift items, so after both the stacks are checked again; equal slots or a
        // missing item abandon the start.
        spear = InventoryUtils.moveToHotbarSafe(inv, spear);
        mace = InventoryUtils.moveToHotbarSafe(inv, mace);
        if (spear == mace || !inv.method_5438(spear).method_57826(class_9334.field_63632)
            || !inv.method_5438(mace).method_31574(class_1802.field_49814)) return;

        target = t;
        spearSlot = spear;
        maceSlot = mace;
        held = 0;
        // Records whether the target already counts as marked within the spear's cooldown, so an
        // old mark is not later taken for a new spear hit.
        markedAtStart = bot.method_75118(t, inv.method_5438(spear).method_58694(class_9334.field_63632).comp_5145());
        spearLanded = false;
        phase = Phase.SPEAR;
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' double pop: spear out over {}.", botName, t.method_5820());
        // Runs the first spear tick at once, so the spear comes out on the starting tick.
        tickSpear(t, true);
    }

    private void tickSpear(class_1309 t, boolean allowed) {
        class_1661 inv = bot.method_31548();
        var stack = inv.method_5438(spearSlot);
        class_12123 kw = stack.method_58694(class_9334.field_63632);
        // Aborts on caller refusal, a changed target, the spear stack losing its kinetic
        // component, the mace leaving its slot, the target dying or changing world, or the bot
        // landing.
        boolean rigOk = allowed && t == target && kw != null
            && inv.method_5438(maceSlot).method_31574(class_1802.field_49814)
            && target.method_5805() && target.method_73183() == bot.method_51469()
            && !bot.method_24828();
        if (!rigOk) { abort(bot.method_24828() ? "landed" : "stopped"); return; }

        double dist = bot.method_5739(target);
        if (held >= MAX_HOLD) { abort("held too long"); return; }
        if (dist > GIVE_UP_DIST) { abort("too far"); return; }
        // Already close enough for the mace: go straight to it.
        if (dist <= SPEAR_MIN || (dist <= MACE_REACH && bot.method_23318() - target.method_23318() < 1.5)) {
            toMace("the spear was too late");
            return;
        }

        // Stamped every spear tick, so holdsSmash stays true across consecutive ticks.
        HOLDING.put(bot.method_5667(), bot.method_51469().method_75260());
        if (InventoryUtils.selected(inv) != spearSlot) {
            InventoryUtils.select(inv, spearSlot);
            // Pushes the selection at once, so the hand matches before the use starts below.
            EquipmentSync.syncNow(bot);
        }
        // Start using the spear unless it is already in use in the main hand.
        if (!bot.method_6115() || bot.method_6058() != class_1268.field_5808
            || !bot.method_6030().method_57826(class_9334.field_63632)) {
            // Restarting use only when needed keeps one use running across ticks.
            bot.method_6019(class_1268.field_5808);
        }
        aimAt(target);
        // Incremented before the kinetic call, so the first tick passes the use time minus 1.
        held++;
        // Let the spear's kinetic component act with the remaining use time.
        kw.method_75233(stack, stack.method_7935(bot) - held, bot, class_1304.field_6173);

        // A hit needs held above comp_4957 and the target marked within cooldown; if it was
        // already marked at the start, held must also pass cooldown, e.g. cooldown 10 needs held
        // of 11 or more.
        int cooldown = kw.comp_5145();
        if (held > kw.comp_4957() && bot.method_75118(target, cooldown)
            && (!markedAtStart || held > cooldown)) {
            spearLanded = true;
            toMace("spear landed");
        }
    }

    /**
     * Reached on a detected hit or when the target is already close; it runs the first mace tick
     * right away.
     */
    private void toMace(String why) {
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' double pop: {}, mace.", botName, why);
        releaseSpear();
        HOLDING.remove(bot.method_5667());
        phase = Phase.MACE;
        maceTicks = 0;
        // Without a detected spear hit there is nothing to wait for; with one the wait is
        // SWITCH_DELAY, 2 unless the property sets it.
        switchIn = spearLanded ? SWITCH_DELAY : 0;
        tickMace(target, true);
    }

    /** Whether the bot, falling at its current speed, would run into something within n ticks. */
    private boolean landsWithin(int n) {
        double vy = bot.method_18798().field_1351;
        double drop = 0;
        // Sums n + 1 steps of vy = (vy - 0.08) * 0.98; e.g. vy -0.5 and n 1 give -0.5 + -0.5684 =
        // -1.0684.
        for (int k = 0; k <= n; k++) { drop += vy; vy = (vy - 0.08) * 0.98; }
        // A zero or upward drop always returns false; otherwise true when method_8587 returns
        // false for the box shifted by drop.
        return drop < 0 && !bot.method_51469()
            .method_8587(bot, bot.method_5829().method_989(0, drop, 0));
    }

    /**
     * Out of reach or without method_6057, it just waits; the exit check still ends the phase
     * after its tick limit.
     */
    private void tickMace(class_1309 t, boolean allowed) {
        // maceTicks is post-incremented only when earlier checks pass; with MACE_WAIT 10 the
        // twelfth call ends the phase, after 11 ticks without a swing, delay ticks included.
        if (!allowed || t != target || target == null || !target.method_5805()
            || target.method_73183() != bot.method_51469() || bot.method_24828()
            || maceTicks++ > MACE_WAIT
            || !bot.method_31548().method_5438(maceSlot).method_31574(class_1802.field_49814)) {
            // Emitted only with the tellarix.dpdebug system property set.
            if (DEBUG && target != null)
                TellaRix.LOGGER.info("[DPDBG] {} mace phase ended without a hit: "
                    + "ground={} ticks={} reach={} dy={}", botName, bot.method_24828(),
                    maceTicks, String.format(Locale.ROOT, "%.2f", reach(target)),
                    String.format(Locale.ROOT, "%.2f", bot.method_23318() - target.method_23318()));
            finish();
            return;
        }
        // After a landed spear hit, hold off the switch for a few ticks unless the bot lands first.
        if (switchIn > 0 && !landsWithin(switchIn)) {
            switchIn--;
            // Keeps holdsSmash true through the wait, although the spear was already released.
            HOLDING.put(bot.method_5667(), bot.method_51469().method_75260());
            return;
        }
        switchIn = 0;
        HOLDING.remove(bot.method_5667());
        class_1661 inv = bot.method_31548();
        if (InventoryUtils.selected(inv) != maceSlot) {
            InventoryUtils.select(inv, maceSlot);
            EquipmentSync.syncNow(bot);
        }
        // Uses the eye-to-hitbox reach, not the method_5739 distance used in the spear phase.
        if (reach(target) > MACE_REACH || !bot.method_6057(target)) return;
        aimAt(target);
        // Captured before syncedAttack, for the log line only.
        float fall = (float) bot.field_6017;
        SwapEngine.syncedAttack(bot, maceSlot, target);
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' double pop: mace hit on {} (fall {}).",
            botName, target.method_5820(), String.format(Locale.ROOT, "%.1f", fall));
        // Reported only after a swing; spearLanded tells whether the spear hit came first.
        TierLab.onDoublePop(botName, spearLanded);
        // One swing per attempt; the next needs a fresh tryBegin after the rest pause.
        finish();
    }

    /**
     * Read once, when the class is initialised, from the tellarix.dpdebug system property.
     */
    private static final boolean DEBUG = Boolean.getBoolean("tellarix.dpdebug");

    /** Distance from the bot's eyes to the nearest point of the target's hitbox. */
    private double reach(class_1309 t) {
        // Square root of method_49271 of the target's box against the bot's eye position.
        return Math.sqrt(t.method_5829().method_49271(bot.method_33571()));
    }

    /**
     * Used for spear-phase exits; when the mace is still in its slot it is reselected, so the bot
     * leaves holding it.
     */
    private void abort(String why) {
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' double pop: spear down ({}).", botName, why);
        releaseSpear();
        if (maceSlot >= 0 && bot.method_31548().method_5438(maceSlot).method_31574(class_1802.field_49814)) {
            InventoryUtils.select(bot.method_31548(), maceSlot);
            EquipmentSync.syncNow(bot);
        }
        finish();
    }

    /**
     * Every exit passes here; e.g. finishing at world time 500 lets tryBegin start again from 510.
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
        // Only the spear phase needs abort, to release the spear; the mace phase just clears
        // state.
        if (phase == Phase.SPEAR) abort("reset");
        else if (phase != Phase.IDLE) finish();
    }

    /**
     * Stops use only when the main hand is using a spear, leaving any other use alone.
     */
    private void releaseSpear() {
        if (bot.method_6115() && bot.method_6058() == class_1268.field_5808
            && bot.method_6030().method_57826(class_9334.field_63632)) {
            bot.method_6021();
        }
    }

    /**
     * Sets a[0] through method_36456 and method_5847 and a[1] through method_36457, aimed from the
     * eyes at half the target's method_17682 above its base.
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
     * Returns the selected slot if it matches, otherwise the lowest matching index from 0 to 35,
     * or -1.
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
