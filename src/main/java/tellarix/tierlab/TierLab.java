/*
 * Tallies, per bot, each finished double pop and spear-mace strike, and logs one line per report
 * with the running count.
 */
package tellarix.tierlab;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tellarix.TellaRix;

public final class TierLab {

    private static final Map<String, Integer> DOUBLE_POPS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> SPEAR_MACE_SWAPS = new ConcurrentHashMap<>();

    private TierLab() {}

    /** A double pop ended in a mace hit; spearLanded tells whether the spear hit first. */
    public static void onDoublePop(String botName, boolean spearLanded) {
        TellaRix.LOGGER.info("[TierLab] '{}' double pop #{} ({})", botName,
            DOUBLE_POPS.merge(botName, 1, Integer::sum), spearLanded ? "spear landed" : "mace only");
    }

    /** A spear-mace swap ended in a mace strike. */
    public static void onSpearMaceSwap(String botName) {
        TellaRix.LOGGER.info("[TierLab] '{}' spear-mace swap #{}", botName,
            SPEAR_MACE_SWAPS.merge(botName, 1, Integer::sum));
    }
}
