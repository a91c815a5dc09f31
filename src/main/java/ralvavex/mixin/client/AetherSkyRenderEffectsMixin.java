/*
 * Hooks the sky renderer from the Aether mod so that the aurora is also drawn in its skies. After
 * Aether's `renderSky` finishes, each `AuroraData` that lists the level's dimension is rendered
 * through the shared `ClientEventHandler.AURORA`. It uses the pose stack, projection matrix and
 * partial tick that Aether was given. Unlike the vanilla hook, this path does not check whether
 * shaders are enabled.
 */
package ralvavex.mixin.client;

import ralvavex.ClientEventHandler;
import ralvavex.util.AuroraData;

import com.aetherteam.aether.client.renderer.level.AetherSkyRenderEffects;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.fml.ModList;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AetherSkyRenderEffects.class, priority = 10)
public abstract class AetherSkyRenderEffectsMixin implements IMixinConfigPlugin {
    @SuppressWarnings("InvalidInjectorMethodSignature")
    @Inject(method = "renderSky", at = @At("TAIL"), cancellable = true, remap = false)
    private void inject$renderSky(ClientLevel level, int ticks, float partialTicks, PoseStack poseStack, Camera camera, Matrix4f projectionMatrix, boolean isFoggy, Runnable setupFog, CallbackInfoReturnable<Boolean> cir) {
        // The same data object is rendered once for each matching entry in `allowedDimensions`.
        for (final AuroraData data : AuroraData.getDataList(level)) {
            if (data != null) {
                for(String dimension : data.allowedDimensions) {
                    if (dimension.equals(level.dimension().location().toString())) {
                        ClientEventHandler.AURORA.render(data, Minecraft.getInstance(), level, poseStack, projectionMatrix, partialTicks);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a mod with id "aether" is loaded.
     */
    @Override public boolean shouldApplyMixin(String targetClassName, String mixinClassName) { return ModList.get().isLoaded("aether"); }
}
