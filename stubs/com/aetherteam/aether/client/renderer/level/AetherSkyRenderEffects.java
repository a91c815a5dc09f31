// Stand-in for the Aether's sky effects: they render the Aether's sky in place of the vanilla one.
package com.aetherteam.aether.client.renderer.level;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;

import org.joml.Matrix4f;

public class AetherSkyRenderEffects extends DimensionSpecialEffects {
    @Override
    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack poseStack, Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog) {
        setupFog.run();
        return true;
    }
}
