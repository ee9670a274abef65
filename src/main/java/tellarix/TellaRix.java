/*
 * The mod's entrypoint, named under entrypoints.main in fabric.mod.json: on start it hooks the bots'
 * drive into the end of every server tick. LOGGER is the one logger all of the mod writes to.
 */
package tellarix;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tellarix.bot.ai.BotBrain;

public final class TellaRix implements ModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("TellaRix");

    @Override
    public void onInitialize() {
        ServerTickEvents.END_SERVER_TICK.register(BotBrain::tickAll);
    }
}
