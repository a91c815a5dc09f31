// Stand-in for Minecraft's ParticleRenderType: sets up and finishes render state for a batch.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.renderer.texture.TextureManager;

public interface ParticleRenderType {
    void begin(BufferBuilder builder, TextureManager textureManager);

    void end(Tesselator tesselator);
}
