/*
 * Mod entry point. The constructor first touches `Config` so that its common spec gets registered.
 * Only on the physical client does it then wire up the client event listeners and hand the mod
 * event bus to `AuroraData`.
 */
package ralvavex;

import ralvavex.config.Config;
import ralvavex.util.AuroraData;

import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(Ralvavex.MOD_ID)
public class Ralvavex
{
    public static final String MOD_ID= "ralvavex";
    public static final String MOD_NAME = "Ralvavex";
    public static final Logger LOGGER = LogUtils.getLogger();
    
    public Ralvavex() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // `init` has an empty body. Calling it loads `Config`, and the static `COMMON` field then
        // builds and registers the spec.
        Config.init();
        
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientEventHandler.init();
            AuroraData.init(bus);
        }
    }
}
