// Stand-in for FML's ModLoadingContext: a registered config is written to and read from
// config/<modid>-<type>.toml under the game directory.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() { return INSTANCE; }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        String fileName = ModList.get().getOwnModId() + "-" + type.extension() + ".toml";
        spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
    }
}
