/*
 * Decides, while a bot is airborne above a nearby living target, whether to hold a spear through
 * the fall and then swap to the mace to strike. claim starts a hold through tryBegin only when
 * simulate predicts a tick with enough fall where the distance lies in spear range, and no such
 * tick where the mace already reaches. tick must run every server tick: it refreshes the target
 * velocity estimate, then tickHold re-checks reach and either strikes, keeps the spear selected,
 * or aborts and reselects the mace. The hold state and the dist and fall buffers are per instance,
 * and simulate overwrites the buffers on every call. The static HOLDING and PLANNED maps are keyed
 * by bot UUID and shared by all instances, so other code can query holdsSmash and plansFall.
 */
package tellarix.bot.ai;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_12392;
import net.minecraft.class_1309;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_9334;

import tellarix.TellaRix;
import tellarix.compat.McCompat;
import tellarix.tierlab.TierLab;
import tellarix.util.BotMath;
import tellarix.util.EquipmentSync;
import tellarix.util.InventoryUtils;
import tellarix.util.SwapEngine;
import tellarix.util.VexLog;

/**
 * Spear → mace swap on a fall. While the bot is airborne above a nearby
 * target, a simulation of its own fall decides whether the target will be in
 * spear reach but beyond mace reach. If so, the bot holds the spear out during
 * the fall and, once the target is in range with enough fall distance, swaps
 * to the mace and strikes. If reach is lost, the hold is dropped and the mace
 * is selected again.
 */
final class SpearMaceSwap {
    /** The bot must be at least this far above the target. */
    private static final double MIN_DROP = 1.0D;
    /** Max horizontal distance to the target. */
    private static final double MAX_HORIZ = 9.0D;
    /** Fall distance needed for a mace smash. */
    private static final double SMASH_FALL = 1.5D;
    /** Trajectory simulation horizon (ticks). */
    private static final int SIM_TICKS = 40;
    /** Hard cap on holding the spear out (ticks). */
    private static final int MAX_HOLD = 40;
    /** Margin inside the spear's max reach; beyond it next tick counts as the last chance. */
    private static final double EDGE = 0.4D;
    /** Cap on the target's estimated horizontal speed (blocks/tick). */
    private static final double MAX_TARGET_SPEED = 0.7D;
    /** Ticks a bot rests after a spearmace swap ends. */
    private static final int REST_TICKS = 10;

    /** Bots currently holding a plunge → server tick of their last hold tick. */
    private static final Map<UUID, Long> HOLDING = new ConcurrentHashMap<>();
    /** Bots still rising into a planned plunge → server tick it was last planned. */
    private static final Map<UUID, Long> PLANNED = new ConcurrentHashMap<>();

    /** True while this bot held a spear plunge on this or the previous server tick. */
    static boolean holdsSmash(class_3222 bot) {
        // Entries are stamped every tick and expire through this age check rather than by removal.
        // With a stamp of 100, the check is true at ticks 100 and 101 and false from 102.
        Long t = HOLDING.get(bot.method_5667());
        return t != null && bot.method_51469().method_75260() - t <= 1L;
    }

    /** True while this bot, still rising, planned a plunge on this or the previous server tick. */
    static boolean plansFall(class_3222 bot) {
        // PLANNED entries are only removed when a hold actually starts, so an abandoned plan
        // simply ages out here after one tick.
        Long t = PLANNED.get(bot.method_5667());
        return t != null && bot.method_51469().method_75260() - t <= 1L;
    }

    private final class_3222 bot;
    private final String botName;

    private boolean holding;
    private class_1309 target;
    /**
     * Both slots are -1 whenever no hold is active, and finish restores that.
     */
    private int spearSlot = -1;
    private int maceSlot = -1;
    private int held;
    /**
     * The fall distance seen on the previous hold tick, compared against the current one to detect
     * that the fall was reset.
     */
    private double lastFall;
    /**
     * Starts at Long.MIN_VALUE so the rest check in tryBegin never blocks the first attempt.
     */
    private long restUntil = Long.MIN_VALUE;

    // Target velocity estimate: exponential average of per-tick displacements,
    // with the horizontal part capped.
    private class_1309 tracked;
    /**
     * The target position from the previous tick; targetVel is in blocks per tick.
     */
    private class_243 trackedPos;
    private class_243 targetVel = class_243.field_1353;

    /**
     * Both buffers hold SIM_TICKS entries, so simulate must never be asked for more ticks than
     * that. Entries past the returned count still hold values from earlier calls.
     */
    private final double[] dist = new double[SIM_TICKS];
    private final double[] fall = new double[SIM_TICKS];

    SpearMaceSwap(class_3222 bot, String botName) {
        this.bot = bot;
        this.botName = botName;
    }

    /**
     * Update the target velocity estimate; it resets when the target changes
     * or moves more than 4 blocks in one tick.
     */
    private void track(class_1309 target) {
        // Clearing tracked makes the next non-null target fail the identity check, so its velocity
        // starts again from zero.
        if (target == null) {
            tracked = null;
            return;
        }
        class_243 p = target.method_73189();
        // The value 16 is the squared form of the 4-block jump limit, so a teleport or a new
        // target resets the estimate instead of being averaged in.
        if (target == tracked && trackedPos != null && !(p.method_1025(trackedPos) > 16.0D)) {
            class_243 raw = p.method_1020(trackedPos);
            double h = Math.hypot(raw.field_1352, raw.field_1350);
            // Only the horizontal part is scaled. For example, a raw step of (0.9, y, 1.2) has h =
            // 1.5, and it becomes (0.42, y, 0.56) with the vertical part left as it was.
            if (h > MAX_TARGET_SPEED) {
                raw = new class_243(raw.field_1352 * MAX_TARGET_SPEED / h, raw.field_1351,
                        raw.field_1350 * MAX_TARGET_SPEED / h);
            }
            // Each update is half the old estimate plus half the new step. An old x of 0.4 and a
            // raw x of 0.2 give 0.3.
            targetVel = targetVel.method_1021(0.5D).method_1019(raw.method_1021(0.5D));
        } else {
            targetVel = class_243.field_1353;
        }
        tracked = target;
        trackedPos = p;
    }

    boolean active() {
        return holding;
    }

    /** Try to start a plunge on this target if allowed and not already holding. */
    void claim(class_1309 target, boolean allowed) {
        if (holding || !allowed) {
            return;
        }
        tryBegin(target);
    }

    /** Per-tick update: track the target and run an active hold. */
    void tick(class_1309 target, boolean allowed) {
        track(target);
        // When no hold is active, tick only tracks the target, and starting a hold is left to
        // claim.
        if (holding) {
            tickHold(target, allowed);
        }
    }

    /** Start a hold only when the simulated fall puts the target in spear reach but never in mace reach. */
    private void tryBegin(class_1309 t) {
        // The target must be alive and in the bot's own world, the same test tickHold repeats
        // every tick.
        if (t == null || !t.method_5805() || t.method_73183() != bot.method_51469()) {
            return;
        }
        // restUntil is set by finish, so a bot waits REST_TICKS after any hold ends before it can
        // plan again.
        if (bot.method_51469().method_75260() < restUntil) {
            return;
        }
        // The bot must be airborne and clear of the other states checked here. tickHold aborts or
        // ends on the same kinds of states.
        if (bot.method_24828() || bot.method_6128() || bot.method_5799() || bot.method_5765()) {
            return;
        }
        // Both heights are feet positions. An upward speed above 0.1 counts as still rising.
        double dy = bot.method_23318() - t.method_23318();
        boolean rising = bot.method_18798().field_1351 > 0.1D;
        if (dy < MIN_DROP) {
            return;
        }
        if (Math.hypot(t.method_23317() - bot.method_23317(), t.method_23321() - bot.method_23321()) > MAX_HORIZ) {
            return;
        }
        // The same busy-hands check that tickHold turns into a "hands busy" abort.
        if (bot.method_6115()) {
            return;
        }
        class_1661 inv = bot.method_31548();
        // find tries the selected slot first, so an item already in hand is preferred over one
        // elsewhere in the inventory.
        int spear = find(inv, true);
        int mace = find(inv, false);
        if (spear < 0 || mace < 0) {
            return;
        }
        // The spear's reach data comes from this component, and without it no spear range can be
        // computed.
        class_12392 spearDef = inv.method_5438(spear).method_58694(class_9334.field_64680);
        if (spearDef == null) {
            return;
        }

        int n = simulate(t, SIM_TICKS);
        double maceReach = maceMax();
        double spearMin = spearMin(spearDef);
        double spearMax = spearMax(spearDef);
        boolean maceOk = false;
        boolean spearOk = false;
        // Ticks with too little fall are ignored. As an example with a mace reach of 3.0 and a
        // spear band of 2.0 to 4.5, a qualifying tick at distance 2.8 sets maceOk and cancels the
        // plan, even if an earlier tick at 4.0 had set spearOk.
        for (int i = 0; i < n; i++) {
            if (fall[i] <= SMASH_FALL) {
                continue; // too little fall for a smash on that tick
            }
            if (dist[i] <= maceReach) {
                maceOk = true;
                break; // the mace alone reaches on that tick — no hold needed
            }
            if (dist[i] >= spearMin && dist[i] <= spearMax) {
                spearOk = true; // spear reaches, mace doesn't
            }
        }
        if (maceOk || !spearOk) {
            return;
        }
        // Nothing is moved while rising. claim keeps re-running this check each tick, and the
        // commit happens on the first tick whose upward speed is at most 0.1.
        if (rising) {
            // Still rising: only mark the plunge as planned and wait for the descent.
            PLANNED.put(bot.method_5667(), bot.method_51469().method_75260());
            return;
        }
        PLANNED.remove(bot.method_5667());
        // Moving items into the hotbar yields new slot indexes. The recheck below gives up if both
        // landed in one slot or if either item is no longer where it was reported.
        spear = InventoryUtils.moveToHotbarSafe(inv, spear);
        mace = InventoryUtils.moveToHotbarSafe(inv, mace);
        if (spear == mace
                || inv.method_5438(spear).method_58694(class_9334.field_64680) == null
                || !inv.method_5438(mace).method_31574(class_1802.field_49814)) {
            return;
        }
        this.target = t;
        this.spearSlot = spear;
        this.maceSlot = mace;
        this.held = 0;
        // Seeds the fall-reset check that tickHold runs on its first tick.
        this.lastFall = bot.field_6017;
        this.holding = true;
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' spearmaceswap: spear out over {} ({} away).",
                botName, t.method_5820(), String.format(Locale.ROOT, "%.1f", bot.method_5739(t)));
        HOLDING.put(bot.method_5667(), bot.method_51469().method_75260());
    }

    private void tickHold(class_1309 t, boolean allowed) {
        class_1661 inv = bot.method_31548();
        class_12392 spearDef = inv.method_5438(spearSlot).method_58694(class_9334.field_64680);
        // Any change of target, withdrawn permission, missing item or invalid target aborts, and
        // abort puts the mace back in hand.
        if (!allowed || t != target || spearDef == null || !inv.method_5438(maceSlot).method_31574(class_1802.field_49814)
                || !target.method_5805() || target.method_73183() != bot.method_51469()) {
            abort("stopped");
            return;
        }
        if (bot.method_24828() || bot.method_5799() || bot.method_6128()) {
            abort("landed");
            return;
        }
        // Fall distance dropped: the fall ended, so the hold is over.
        if (bot.field_6017 + 0.5D < lastFall) {
            finish();
            return;
        }
        lastFall = bot.field_6017;
        if (bot.method_6115()) {
            abort("hands busy");
            return;
        }
        // held counts the hold ticks already run, and at MAX_HOLD the hold is abandoned.
        if (held >= MAX_HOLD) {
            abort("held too long");
            return;
        }
        // Log a swing made during the hold.
        if (held > 0 && McCompat.justSwung(bot)) {
            VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' spearmaceswap: arm swung during the hold.", botName);
        }
        // Still falling: the spear stays selected.
        HOLDING.put(bot.method_5667(), bot.method_51469().method_75260());
        // The slot is reselected and synced only when something else changed the selection.
        if (InventoryUtils.selected(inv) != spearSlot) {
            InventoryUtils.select(inv, spearSlot);
            EquipmentSync.syncNow(bot);
        }
        held++;
        double maceReach = maceMax();
        double spearMin = spearMin(spearDef);
        double spearMax = spearMax(spearDef);
        // The distance runs from the bot's eye to the target's box, the same measure simulate
        // stores in dist.
        double now = Math.sqrt(t.method_5829().method_49271(bot.method_33571()));
        boolean inMace = now <= maceReach;
        boolean inSpear = now >= spearMin && now <= spearMax;
        // Strike only with the target in reach, enough fall and line of sight.
        if ((inMace || inSpear) && held >= 2 && bot.field_6017 > SMASH_FALL && bot.method_6057(target)) {
            // Only dist[0] and dist[1] are filled here, and dist[1] is the predicted distance on
            // the next tick.
            int n = simulate(t, 2);
            // Last chance: the simulation says spear reach runs out next tick.
            boolean lastChance = n < 2 || dist[1] > spearMax - EDGE;
            // Otherwise the bot waits for mace reach. On tick MAX_HOLD - 1 it strikes anyway
            // rather than hitting the cap abort on the next tick.
            if (inMace || lastChance || held >= MAX_HOLD - 1) {
                strike(now);
                return;
            }
        }
        // Out of both reaches: abort unless spear reach with enough fall comes later.
        if (!inMace && !inSpear) {
            // The search starts at index 1, skipping the current tick. Abort runs only if no
            // future tick combines spear reach with smash-level fall.
            int n = simulate(t, SIM_TICKS);
            boolean later = false;
            for (int i = 1; i < n && !later; i++) {
                later = dist[i] <= spearMax && fall[i] > SMASH_FALL;
            }
            if (!later) {
                abort("out of reach");
            }
        }
    }

    private void strike(double reach) {
        // Aims at the target's mid-height right before the attack call.
        aimAt(target);
        // The fall distance is read before the attack call, so the log reports the fall the strike
        // was made with.
        float fallNow = (float) bot.field_6017;
        SwapEngine.staleSwapAttack(bot, maceSlot, target);
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' spearmaceswap: mace hit on {} at {} (fall {}).",
                botName, target.method_5820(), String.format(Locale.ROOT, "%.2f", reach),
                String.format(Locale.ROOT, "%.1f", fallNow));
        // Only the strike path reports to TierLab. Aborts and fall resets do not.
        TierLab.onSpearMaceSwap(botName);
        // The attack call is given the mace slot, so unlike abort this path does not reselect the
        // mace itself.
        finish();
    }

    private void abort(String why) {
        VexLog.detail(TellaRix.LOGGER, "[TellaRix] '{}' spearmaceswap: spear down ({}).", botName, why);
        // Leave the mace selected.
        if (maceSlot >= 0 && bot.method_31548().method_5438(maceSlot).method_31574(class_1802.field_49814)) {
            InventoryUtils.select(bot.method_31548(), maceSlot);
            EquipmentSync.syncNow(bot);
        }
        finish();
    }

    /**
     * Every end of a hold passes through here: it clears the shared HOLDING entry and the slots,
     * and starts the rest period. PLANNED is left to expire.
     */
    private void finish() {
        HOLDING.remove(bot.method_5667());
        holding = false;
        target = null;
        spearSlot = -1;
        maceSlot = -1;
        // A hold ending at tick 500 blocks tryBegin until tick 510.
        restUntil = bot.method_51469().method_75260() + REST_TICKS;
    }

    /** Drop any active hold. */
    void reset() {
        if (holding) {
            abort("reset");
        }
    }

    // ---- reaches + physics ----

    /** Max reach of the bot's default attack range, hitbox margin included. */
    private double maceMax() {
        // Mace reach is the bot's default maximum range plus the hitbox margin.
        class_12392 d = class_12392.method_76734(bot);
        return d.method_76739(bot) + d.comp_5262();
    }

    /** Min spear reach, less the hitbox margin. */
    private double spearMin(class_12392 w) {
        // Subtracting the margin here and adding it in spearMax widens the spear band at both
        // ends.
        return w.method_76732(bot) - w.comp_5262();
    }

    private double spearMax(class_12392 w) {
        return w.method_76739(bot) + w.comp_5262();
    }

    /**
     * Forward-simulate the bot's fall with gravity −0.08, drag 0.98 and
     * horizontal drag 0.91. Fills {@code dist} (eye to the target's box,
     * moved along its estimated velocity) and {@code fall} (starting fall
     * distance plus the drop from the simulated peak). Stops at landing.
     */
    private int simulate(class_1309 t, int ticks) {
        class_243 p = bot.method_73189();
        class_243 v = bot.method_18798();
        double ground = groundBelow(p);
        double eye = bot.method_5751();
        class_238 box = t.method_5829();
        boolean tAir = !t.method_24828();
        // An airborne target falls toward its own ground, while a grounded target keeps its feet
        // height.
        double tGround = tAir ? groundBelow(t.method_73189()) : t.method_23318();
        double ty = 0.0D;
        double tvy = targetVel.field_1351;
        // top tracks the highest simulated height, so fall keeps growing only after the peak.
        // Starting at y 70 with fall 0, a peak of 71 and a current height of 69 give a fall of 2.
        double top = p.field_1351;
        double fall0 = bot.field_6017;
        int n = 0;
        for (int i = 0; i < ticks; i++) {
            top = Math.max(top, p.field_1351);
            // The target box is shifted horizontally by its estimated velocity times i, and
            // vertically by its own simulated fall.
            dist[i] = Math.sqrt(box.method_989(targetVel.field_1352 * i, ty, targetVel.field_1350 * i)
                    .method_49271(new class_243(p.field_1352, p.field_1351 + eye, p.field_1350)));
            fall[i] = fall0 + (top - p.field_1351);
            n = i + 1;
            p = p.method_1019(v);
            // The check comes after the step, so the sample for the landing tick itself is never
            // stored and n counts only the airborne samples.
            if (p.field_1351 <= ground) {
                break; // landed
            }
            // Gravity is subtracted before vertical drag is applied. From rest, vy becomes -0.0784
            // and then -0.155232.
            v = new class_243(v.field_1352 * 0.91D, (v.field_1351 - 0.08D) * 0.98D, v.field_1350 * 0.91D);
            if (tAir) {
                ty += tvy;
                tvy = (tvy - 0.08D) * 0.98D;
                // The target's drop is clamped at its ground, and it stops falling there.
                if (t.method_23318() + ty < tGround) {
                    ty = tGround - t.method_23318();
                    tvy = 0.0D;
                }
            }
        }
        return n;
    }

    /** Highest collision surface at or below p.y, searching up to 48 blocks down. */
    private double groundBelow(class_243 p) {
        class_1937 level = bot.method_51469();
        class_2338.class_2339 m = new class_2338.class_2339();
        int x = class_3532.method_15357(p.field_1352);
        int z = class_3532.method_15357(p.field_1350);
        int top = class_3532.method_15357(p.field_1351);
        // Scans the bot's block column from its own level down through 48 lower blocks, 49 blocks
        // in all.
        for (int y = top; y >= top - 48; y--) {
            m.method_10103(x, y, z);
            class_265 s = level.method_8320(m).method_26220(level, m);
            if (!s.method_1110()) {
                // The top of the collision shape is used. Surfaces above p.y are skipped, so for
                // feet at 64.3 a full block at 64 (top 65) is passed and the block at 63 yields
                // 64.
                double surface = y + s.method_1105(class_2350.class_2351.field_11052);
                if (surface <= p.field_1351 + 1e-6) {
                    return surface;
                }
            }
        }
        // Negative infinity means no landing is ever predicted, so simulate runs for its full tick
        // count.
        return Double.NEGATIVE_INFINITY;
    }

    private void aimAt(class_1309 t) {
        class_243 eye = bot.method_33571();
        float[] a = BotMath.getAngles(eye.field_1352, eye.field_1351, eye.field_1350,
                t.method_23317(), t.method_23318() + t.method_17682() * 0.5D, t.method_23321());
        // The first returned angle goes to two rotation setters and the second to a third.
        bot.method_36456(a[0]);
        bot.method_5847(a[0]);
        bot.method_36457(a[1]);
    }

    /** Spear: an item carrying both components checked in {@link #is}; mace: by item. */
    private int find(class_1661 inv, boolean spear) {
        int sel = InventoryUtils.selected(inv);
        if (is(inv.method_5438(sel), spear)) {
            return sel;
        }
        // After the selected slot, slots 0 to 35 are scanned in order, and the first match wins.
        for (int i = 0; i < 36; i++) {
            if (is(inv.method_5438(i), spear)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean is(class_1799 s, boolean spear) {
        // A spear needs both components. A stack with only the reach component does not count.
        return spear
                ? s.method_57826(class_9334.field_63632) && s.method_57826(class_9334.field_64680)
                : s.method_31574(class_1802.field_49814);
    }
}
