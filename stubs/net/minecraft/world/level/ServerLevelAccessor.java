// Stand-in for Minecraft's ServerLevelAccessor: a world view backed by a server level.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel getLevel();
}
