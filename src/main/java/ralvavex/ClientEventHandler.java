/*
 * Client-side wiring that connects the reload key, world loading and client ticks to the aurora
 * data and the shared renderer. `init` registers the key mapping on the mod bus and three
 * listeners on the Forge bus, all at `HIGHEST` priority. A key press and a world load run the same
 * two steps: `AuroraData.createConfigs` and then `AuroraData.updateConfigs`. Each unpaused client
 * tick passes the player to `AURORA.update` for every loaded `AuroraData` whose
 * `allowedDimensions` contains the current dimension. `AURORA` is the single renderer instance
 * that the sky mixins also draw through.
 */
package ralvavex;

import ralvavex.util.AHelpers;
import ralvavex.util.AuroraData;
import ralvavex.util.AuroraRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ClientEventHandler {
    /**
     * Shared by the tick update here and by the `render` calls in the mixins, so state set in
     * `update` is what those calls use.
     */
    public static final AuroraRenderer AURORA = new AuroraRenderer();

    public static void init() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        IEventBus bus = MinecraftForge.EVENT_BUS;
        // `RegisterKeyMappingsEvent` is fired on the mod event bus, so this listener goes there
        // and the other three go on the Forge bus.
        modBus.addListener(EventPriority.HIGHEST, ClientEventHandler::registerKeyBindings);
        bus.addListener(EventPriority.HIGHEST, ClientEventHandler::onKeyEvent);
        bus.addListener(EventPriority.HIGHEST, ClientEventHandler::onWorldLoad);
        bus.addListener(EventPriority.HIGHEST, ClientEventHandler::updateAurora);
    }

    public static void registerKeyBindings(RegisterKeyMappingsEvent event) {
        event.register(AHelpers.RELOAD_AURORA_CONFIGS);
    }

    public static void onKeyEvent(InputEvent.Key event) {
        // Takes only one pending click per key event, so several quick presses reload the configs
        // once per event, not once per click.
        if (AHelpers.RELOAD_AURORA_CONFIGS.consumeClick())
        {
            AuroraData.createConfigs();
            AuroraData.updateConfigs();
        }
    }

    public static void onWorldLoad(LevelEvent.Load event) {
        AuroraData.createConfigs();
        AuroraData.updateConfigs();
    }

    public static void updateAurora(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.getInstance();

        // Skipping paused ticks keeps the aurora state from advancing while the game is paused.
        if (mc.isPaused()) return;

        LocalPlayer player = mc.player;
        if (player != null && mc.level != null) {
            // When no data has been cached yet, `getDataList` is not called at all.
            if (!AuroraData.DATA_CACHE.isEmpty()) {
                for (final AuroraData data : AuroraData.getDataList(mc.level)) {
                    if (data != null) {
                        // A dimension listed twice in `allowedDimensions` matches twice, so
                        // `update` runs twice for that data in one tick.
                        for(String dimension : data.allowedDimensions) {
                            if (dimension.equals(mc.level.dimension().location().toString())) {
                                AURORA.update(player, data);
                            }
                        }
                    }
                }
            }
        }
    }
}
