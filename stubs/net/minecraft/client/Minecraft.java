// Stand-in for Minecraft's client: the level, player, options and renderers of the running game.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final LevelRenderer levelRenderer = new LevelRenderer(this);
    /**
     * Set only by commands here; Minecraft recomputes pause itself each tick.
     */
    public boolean pause;

    public static Minecraft getInstance() { return INSTANCE; }

    public boolean isPaused() { return pause; }
}
