/*
 * The manoeuvres' detail lines, shown at DEBUG level.
 */
package tellarix.util;

import org.slf4j.Logger;

public final class VexLog {

    private VexLog() {}

    public static void detail(Logger logger, String format, Object... args) {
        logger.debug(format, args);
    }
}
