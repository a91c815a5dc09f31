// Stand-in for Minecraft's Level: dimension, biome, game time and rain as the stand-in client
// sets them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.biome.Biome;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Registry<Biome> biomes = new Registry<>();
    private final MinecraftServer server;
    private Biome biome;
    public long gameTime;
    public float rainLevel;

    protected Level(ResourceKey<Level> dimension, MinecraftServer server) {
        this.dimension = dimension;
        this.server = server;
        registryAccess.add(Registries.BIOME, biomes);
    }

    /** Every position of this stand-in level lies in the one biome set last. */
    public void setBiome(String id) { biome = biomes.register(new ResourceLocation(id), new Biome()); }

    public ResourceKey<Level> dimension() { return dimension; }

    public MinecraftServer getServer() { return server; }

    public long getGameTime() { return gameTime; }

    /**
     * Every position gives the one biome set last, unlike Minecraft, where the biome depends on
     * the position.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return () -> biome; }

    public RegistryAccess registryAccess() { return registryAccess; }

    /**
     * The partial tick is ignored here, whereas Minecraft interpolates between the previous and
     * current rain level by it.
     */
    public float getRainLevel(float partialTick) { return rainLevel; }

    /**
     * Each call returns a new profiler whose push and pop do nothing.
     */
    public ProfilerFiller getProfiler() {
        return new ProfilerFiller() {
            @Override public void push(String name) {}

            @Override public void pop() {}
        };
    }
}
