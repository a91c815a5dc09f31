// Stand-in for Minecraft's WorldGenRegion: a world generation view of a server level.
package net.minecraft.server.level;

import net.minecraft.world.level.ServerLevelAccessor;

public class WorldGenRegion implements ServerLevelAccessor {
    private final ServerLevel level;

    public WorldGenRegion(ServerLevel level) { this.level = level; }

    @Override public ServerLevel getLevel() { return level; }
}
