// Stand-in for Minecraft's LevelRenderer: the sky, level and world border passes the mod hooks.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.joml.Matrix4f;

public class LevelRenderer {
    private Minecraft minecraft;
    private ClientLevel level;
    public double worldBorderFar;

    public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public void setLevel(ClientLevel level) { this.level = level; }

    public void renderSky(PoseStack poseStack, Matrix4f projectionMatrix, float partialTick, Camera camera, boolean isFoggy, Runnable skyFogSetup) {
        // Forge: dimension effects that render their own sky replace the vanilla sky.
        if (level.effects().renderSky(level, (int) level.getGameTime(), partialTick, poseStack, camera, projectionMatrix, isFoggy, skyFogSetup)) {
            return;
        }
        skyFogSetup.run();
    }

    public void renderLevel(PoseStack poseStack, float partialTick, long finishNanoTime, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f projectionMatrix) {
        renderWorldBorder(camera);
    }

    public void renderWorldBorder(Camera camera) {
        worldBorderFar = minecraft.gameRenderer.getDepthFar();
    }
}
