// Stand-in for Minecraft's ClientLevel: star brightness follows the time of day, and the
// dimension's special effects may render the sky themselves.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final DimensionSpecialEffects effects;

    public ClientLevel(ResourceKey<Level> dimension, MinecraftServer server, DimensionSpecialEffects effects) {
        super(dimension, server);
        this.effects = effects;
    }

    public DimensionSpecialEffects effects() { return effects; }

    /** 0 while the sun is up, rising after sunset to 0.5 at midnight (day time 18000). */
    public float getStarBrightness(float partialTick) {
        double sunHeight = Math.sin(2 * Math.PI * ((gameTime + partialTick) % 24000L) / 24000.0);
        float dark = (float) Math.max(0.0, Math.min(1.0, 0.25 - sunHeight * 2));
        return dark * dark * 0.5F;
    }
}
