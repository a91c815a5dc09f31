// Stand-in for Minecraft's ServerLevel: a server-side level with its chunk source.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final ServerChunkCache chunkSource;

    public ServerLevel(ResourceKey<Level> dimension, ChunkGenerator generator) {
        // Passes no server, though Minecraft's ServerLevel always has one.
        super(dimension, null);
        this.chunkSource = new ServerChunkCache(generator);
    }

    public ServerChunkCache getChunkSource() { return chunkSource; }

    @Override public ServerLevel getLevel() { return this; }
}
