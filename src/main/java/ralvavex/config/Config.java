/*
 * Declares the mod's common config values and registers them with Forge. The static `COMMON` field
 * is built through `register`. That method runs the constructor against a fresh builder, registers
 * the resulting spec as a `COMMON` config and keeps the populated `Config` instance. Every entry
 * sits in a "General" section and gets a translation key made from its name. The other classes
 * read the values through `Config.COMMON`.
 */
package ralvavex.config;

import java.util.function.Function;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.apache.commons.lang3.tuple.Pair;

public class Config {
    public static final Config COMMON = register(ModConfig.Type.COMMON, Config::new);

    /**
     * Intentionally empty. Calling it forces class loading, which runs the `COMMON` initializer
     * above exactly once.
     */
    public static void init() {}

    /**
     * `configure` calls `factory` with the builder and returns both the object it produced and the
     * finished spec. Only the spec is registered with Forge; the object is returned to the caller.
     */
    private static <C> C register(ModConfig.Type type, Function<ForgeConfigSpec.Builder, C> factory)
    {
        Pair<C, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder().configure(factory);
        ModLoadingContext.get().registerConfig(type, specPair.getRight());

        return specPair.getLeft();
    }

    public final ForgeConfigSpec.BooleanValue globalDetailOverride;
    public final ForgeConfigSpec.BooleanValue globalVisibilityOctavesOverride;
    public final ForgeConfigSpec.BooleanValue globalShouldAutoUpdate;
    public final ForgeConfigSpec.IntValue auroraVisibilityOctaves;
    public final ForgeConfigSpec.DoubleValue auroraRenderDistance;
    public final ForgeConfigSpec.IntValue auroraDetail;
    public final ForgeConfigSpec.DoubleValue auroraBloomAmount;


    Config(ForgeConfigSpec.Builder innerBuilder) {
        // Each entry gets the translation key "ralvavex.config.common.<name>", e.g.
        // "ralvavex.config.common.auroraDetail".
        Function<String, ForgeConfigSpec.Builder> builder = name -> innerBuilder.translation("ralvavex.config.common." + name);

        // `push` opens the "General" category, and the `pop` at the end must match it. Otherwise
        // later definitions on the same builder would stay nested.
        innerBuilder.push("General");
        {
            globalDetailOverride = builder.apply("globalDetailOverride")
                    .comment("Global toggle for controlling aurora detail.").define("globalDetailOverride", false);
            globalVisibilityOctavesOverride = builder.apply("globalVisibilityOctavesOverride")
                    .comment("Global toggle for controlling aurora appearance frequency.").define("globalVisibilityOctavesOverride", false);

            globalShouldAutoUpdate = builder.apply("globalShouldAutoUpdate")
                    .comment("If set to true, then the configs will update every mod update. Set to false if you want to manage config changes yourself.")
                    .define("globalShouldAutoUpdate", true);

            auroraDetail = builder.apply("auroraDetail")
                    .comment("How high of a resolution should the aurora render in? Lower value = lower resolution and quality but more FPS.")
                    .defineInRange("auroraDetail", 150, 0, Integer.MAX_VALUE);
            auroraVisibilityOctaves = builder.apply("auroraVisibilityOctaves")
                    .comment("How frequent the aurora should be visible. Under normal circumstances there can be many continuous days without ralvavex and vice versa. Lower value = more variable. If -1, then it's visible every night.")
                    .defineInRange("auroraVisibilityOctaves", 1, -1, Integer.MAX_VALUE);
            auroraRenderDistance = builder.apply("auroraRenderDistance")
                    .comment("Aurora render distance.").defineInRange("auroraRenderDistance", 200.0d, -Double.MAX_VALUE, Double.MAX_VALUE);
            auroraBloomAmount = builder.apply("auroraBloomAmount")
                    .comment("How strong should the aurora bloom be? Higher value = stronger bloom.").defineInRange("auroraBloomAmount", 1.0d, 0.0d, 1.0d);
        }
        innerBuilder.pop();
    }
}
