/*
 * Injects aurora rendering into the vanilla `LevelRenderer`. The hook point depends on the shader
 * check in `AHelpers`: without shaders the aurora is drawn at the end of `renderSky`, and with
 * shaders at the end of `renderLevel`. Because the two conditions are opposite, a given shader
 * state sends a frame's aurora through only one of the hooks. In both paths each `AuroraData`
 * listing the current dimension is passed to the shared `ClientEventHandler.AURORA`. A redirect
 * also stretches the far depth used for world border rendering according to the aurora render
 * distance config.
 */
package ralvavex.mixin.client;

import ralvavex.ClientEventHandler;
import ralvavex.util.AHelpers;
import ralvavex.util.AuroraData;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LevelRenderer.class, priority = 10)
public abstract class LevelRendererMixin {
    /**
     * Shadowed so the handlers can read the renderer's own client level and game instance instead
     * of going through `Minecraft.getInstance()`.
     */
    @Shadow private ClientLevel level;
    @Shadow private Minecraft minecraft;
    
    @Inject(method = "renderSky", at = @At("TAIL"), cancellable = true)
    private void inject$renderSky(PoseStack poseStack, Matrix4f projectionMatrix, float partialTicks, Camera camera, boolean isFoggy, Runnable skyFogSetup, CallbackInfo ci) {
        // The null check covers frames drawn before a level has been assigned to the renderer.
        if (!AHelpers.areShadersEnabled() && level != null) {
            for (final AuroraData data : AuroraData.getDataList(level)) {
                if (data != null) {
                    for(String dimension : data.allowedDimensions) {
                        if (dimension.equals(level.dimension().location().toString())) {
                            ClientEventHandler.AURORA.render(data, minecraft, level, poseStack, projectionMatrix, partialTicks);
                        }
                    }
                }
            }
        }
    }

    @Inject(method = "renderLevel", at = @At("TAIL"), cancellable = true)
    private void inject$renderLevel(PoseStack poseStack, float partialTicks, long finishNanoTime, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f projectionMatrix, CallbackInfo ci) {
        // This is the shaders-enabled counterpart of the sky hook. It draws after the whole level,
        // using the pose stack and projection that `renderLevel` received.
        if (AHelpers.areShadersEnabled() && level != null) {
            for (final AuroraData data : AuroraData.getDataList(level)) {
                if (data != null) {
                    for(String dimension : data.allowedDimensions) {
                        if (dimension.equals(level.dimension().location().toString())) {
                            ClientEventHandler.AURORA.render(data, minecraft, level, poseStack, projectionMatrix, partialTicks);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces getDepthFar in world border rendering with getDepthFar() * 4 * (renderDistance + 2).
     * With 100 and the default 200 that gives 100 * 4 * 202 = 80800. A render distance below -2
     * makes it negative.
     */
    @Redirect(at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/GameRenderer;getDepthFar()F"), method = "renderWorldBorder(Lnet/minecraft/client/Camera;)V")
    private float redirect$renderWorldBorder(GameRenderer gameRenderer) { return (float) (gameRenderer.getDepthFar() * 4F * (AHelpers.getAuroraRenderDistance() + 2));
    }

}
