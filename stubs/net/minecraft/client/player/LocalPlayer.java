// Stand-in for Minecraft's LocalPlayer: the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
    public LocalPlayer(ClientLevel level) { super(level); }
}
