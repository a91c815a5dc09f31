/*
 * Draws aurora bands for the Minecraft client and keeps the animation state they need between
 * calls. update must run before render can draw anything, because render returns early while
 * colorRedLayerCurrent is null. update advances the noise phases, lazily builds the three layer
 * colors, steps colour transitions through cycleColors, and spawns and ages random AuroraCycle
 * oscillators. render gates on player, level, biome, star brightness and rain, then derives sun
 * activity and a daily pole offset from the day and year. It sets translucent blend state and a
 * pose rotated by northernness, then calls renderSheet once per band layer; each call fills one
 * QUADS buffer with stacked blue, green and red quads.
 */
package ralvavex.util;

import ralvavex.config.Config;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.joml.Matrix4f;

public class AuroraRenderer {

	/**
	 * Compared by reference with the current dimension's location in update; when they differ, the
	 * three colour-change countdowns are zeroed so cycleColors may start a new colour straight
	 * away.
	 */
	public ResourceLocation oldDimension;

	/**
	 * Phase added to the render tick before glowEquation is sampled; update advances it by
	 * auroraColorUpdateSpeed.
	 */
	public double nlTick;
	/**
	 * Noise phases for band height and sideways wave, advanced in update and again once per strip
	 * inside renderSheet while not paused.
	 */
	public double nlTickHeight;
	public double nlTickWidth;

	/**
	 * Gives t = rotationTicks / ROTATION_DURATION in getAuroraRotation, so with
	 * auroraRotationSpeed 10 each step interpolates 1% of the way.
	 */
	public static final double ROTATION_DURATION = 1000.0;

	/**
	 * Yaw of the band in degrees; getAuroraRotation only moves it toward 0 (northernness >= 0) or
	 * 180 (northernness < 0).
	 */
	public double currentAngle = 0.0;
	public double oldAngle = 0.0;
	public double rotationTicks = 0.0;
	public boolean isRotating = false;

	public static final double BRIGHTNESS_MIN_VALUE = 0.0;
	public static final double BRIGHTNESS_MAX_VALUE = 1.0;
	/**
	 * deltaBrightness moves by this much per checkBiome call, so a full fade from 0 to 1 takes
	 * 10000 calls.
	 */
	public static final double BRIGHTNESS_DELTA_INCREMENT = 0.0001;

	public double currentBrightnessValue = 0.0;
	/**
	 * Biome fade factor in [0, 1] that multiplies the aurora brightness in render; checkBiome
	 * changes it.
	 */
	public double deltaBrightness = 0.0;

	/**
	 * Draws every band layer for one frame; returns before touching any GL state whenever
	 * brightness, rain or layer count leaves nothing visible.
	 */
	public void render(AuroraData data, Minecraft minecraft, final Level level, PoseStack poseStack, Matrix4f projectionMatrix, final float partialTicks) {
		final LocalPlayer playerEntity = minecraft.player;
		ProfilerFiller profiler;

		if (playerEntity == null)
			return;

		// The colour arrays stay null until update has run once, so nothing can be drawn before
		// then.
		if (level == null || colorRedLayerCurrent == null)
			return;

		// With a non-empty biome list, the registry ID string of the player's biome must be in it,
		// otherwise the frame draws nothing.
		if (!data.allowedBiomes.isEmpty()) {
			final Biome biome = level.getBiome(minecraft.player.blockPosition()).value();

			if (biome != null) {
				if (!data.allowedBiomes.contains(level.registryAccess()
						.registryOrThrow(Registries.BIOME)
						.getKey(biome)
						.toString())) {
					return;
				}
			}
		}

		// Steps the biome fade once per rendered frame, so the fade speed depends on the frame
		// rate.
		checkBiome(data, minecraft, level);

		// Star brightness is doubled, or replaced by 1 when ignored, then scaled by the fade; for
		// example star brightness 0.5 and fade 0.005 give 0.005, below the 0.01 cutoff.
		float nlBrightness = (data.ignoreStarBrightness ? 1f : ((ClientLevel) level).getStarBrightness(partialTicks) * 2f) * (float) deltaBrightness;
		if (nlBrightness < 0.01f)
			return;

		final double day = AHelpers.getDayOfYear(data, level);
		final long year = Mth.floor(AHelpers.getYear(data, level));

		// Sun activity is sampled with year + 1000 as seed so it varies independently of the
		// visibility sample below, which uses year.
		final double sunActivity = AHelpers.sunStormIntensity(day, year + 1000, data.auroraAmountOctaves, 0, 5, 1);
		// Seeding from floor(day) + year keeps the pole offset fixed for a whole day; with
		// auroraMaxPoleOffset 100, activity 2 and a Gaussian of 0.5 the offset is 100 * (2 * 0.5 /
		// 5) = 20.
		final RandomSource dayRand = RandomSource.create(Math.round(Math.floor(day)) + year);
		final double offset = data.auroraMaxPoleOffset * ((sunActivity * dayRand.nextGaussian()) / 5F);

		double sunStormNoise = 1.0d;
		final int visibilityOctaves = Config.COMMON.globalVisibilityOctavesOverride.get() ? Config.COMMON.auroraVisibilityOctaves.get() : data.auroraVisibilityOctaves;
		// A visibility octave count of -1 or less disables the visibility noise and leaves it at
		// 1.
		if (visibilityOctaves > -1) {
			sunStormNoise = AHelpers.sunStormIntensity(day, year, visibilityOctaves, 0, 1, 1);
		}

		// Two northernness falloffs: the fifth power scaled by visibility noise, and the eighth
		// power tripled. At northernness 0.8 these are 0.33 times the noise and 0.168 * 3 = 0.5,
		// and both are clamped to [0, 1].
		nlBrightness *= Mth.clamp(Math.abs(getNorthernness(data, minecraft, level, 5, offset)) * sunStormNoise, 0, 1);
		nlBrightness *= Mth.clamp(getNorthernness(data, minecraft, level, 8, offset) * 3, 0, 1);

		final float raininess = level.getRainLevel(partialTicks);
		// Full rain hides the aurora; partial rain dims it linearly below.
		if (raininess >= 1f)
			return;

		nlBrightness *= 1f - raininess;
		if (nlBrightness < 0.01f)
			return;

		// Sun activity times amplitude rounded gives the number of band layers; 1.4 * 2 = 2.8
		// rounds to 3, and anything under 0.5 draws nothing.
		final int count = (int) Math.round(sunActivity * data.auroraAmountAmplitude);
		if (count >= 1) {
			profiler = minecraft.level.getProfiler();
			profiler.push("aurora");

			final double northernness = getNorthernness(data, minecraft, level, 1, offset);

			// At a pole (northernness of magnitude 1) the altitude factor halves the height; at
			// the equator it stays 1.
			final float nlAltitudeOffset = 1.0F - (float) Math.abs(northernness * 0.5D);
			final float nlScale = (float) AHelpers.getDistanceToPole(data, level, offset);
			final double nlHeight = (nlScale * 0.25f + data.auroraHeightOffset) * nlAltitudeOffset;

			final double nlDistance = getNorthernnessDistance(data, minecraft, level, 1, nlScale, offset);

			final float nlScaleWidth = nlScale * (float) data.auroraWidth;
			final float nlScaleHeight = nlScale * (float) data.auroraHeight;

			// Player height relative to y = 64, scaled so that climbing lowers the band by
			// playerAltitudeFactor per block.
			final double posY = (minecraft.player.getY() - 64.0) * data.playerAltitudeFactor;

			poseStack.pushPose();
			RenderSystem.depthMask(false);
			RenderSystem.enableBlend();
			RenderSystem.defaultBlendFunc();
			RenderSystem.disableCull();

			profiler.push("sheet");

			// Every vertex in renderSheet is transformed by this matrix.
			final Matrix4f matrixTranslated = poseStack.last().pose();

			// Lifts the band by 1.66 times its height minus the player offset, and pushes it along
			// z by the northernness distance.
			poseStack.translate(0.0D, nlHeight * 1.66D - posY, nlDistance * data.auroraDistanceFactor);
			poseStack.mulPose(Axis.YP.rotationDegrees((float) getAuroraRotation(data, minecraft, northernness)));

			for (int layer = 1; layer <= count; layer++) {

				// The seed depends only on layer, day and year, so each layer keeps the same
				// random shape for a whole day.
				final long seed = layer + Math.round(Math.floor(day)) + year;

				final RandomSource rand = RandomSource.create(seed);

				// The four Mth.normal draws are made in argument order from rand, so reordering
				// these arguments changes every sheet's brightness, width, height and z jitter for
				// a given seed.
				renderSheet(data,
						minecraft,
						minecraft.player,
						level,
						poseStack,
						matrixTranslated,
						profiler,
						-nlScale,
						nlBrightness * Mth.clamp(Mth.normal(rand, 0.4f, (float) sunActivity), 0f, 1f),
						nlScaleWidth * Mth.normal(rand, 1f, 1F + (float) sunActivity) + 1.5f,
						nlScaleHeight * Mth.normal(rand, 0.1f, 0.5f),
						Mth.normal(rand, 0.0F, 1.0F + (float) sunActivity),
						partialTicks,
						day,
						year,
						layer,
						sunActivity,
						offset,
						rand);

			}
			// Pops the sheet section first and the aurora section last, matching the push order.
			profiler.pop();
			RenderSystem.depthMask(true);
			RenderSystem.disableBlend();
			RenderSystem.enableCull();
			poseStack.popPose();
			profiler.pop();

		}
	}

	/**
	 * Builds one QUADS buffer for one layer: four stacked quads per strip, with alpha 0 at the
	 * bottom and top edges so the band fades in and out vertically. The strip runs along a curve
	 * that blends between a flat sheet and a ring around the viewer.
	 */
	public void renderSheet(AuroraData data,
			final Minecraft minecraft,
			final LocalPlayer playerEntity,
			final Level level,
			PoseStack poseStack,
			Matrix4f poseMatrix,
			ProfilerFiller profiler,
			float distance,
			float nlBrightness,
			float width,
			float height,
			float z,
			float tick,
			final double gameDay,
			final long year,
			long layer,
			double sunActivity,
			double offset,
			RandomSource rand) {
		poseStack.pushPose();

		final Tesselator tesselator = Tesselator.getInstance();

		final BufferBuilder buffer = tesselator.getBuilder();

		// POSITION_COLOR vertices with the position-colour shader, and the shader colour reset to
		// white so only vertex colours apply.
		buffer.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
		RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
		RenderSystem.setShader(GameRenderer::getPositionColorShader);

		float colorRedR = colorRedLayerCurrent[0];
		float colorRedG = colorRedLayerCurrent[1];
		float colorRedB = colorRedLayerCurrent[2];

		float colorGreenR = colorGreenLayerCurrent[0];
		float colorGreenG = colorGreenLayerCurrent[1];
		float colorGreenB = colorGreenLayerCurrent[2];

		float colorPurpleR = colorBlueLayerCurrent[0];
		float colorPurpleG = colorBlueLayerCurrent[1];
		float colorPurpleB = colorBlueLayerCurrent[2];

		// Fixed per-layer alpha weights: red 0.6, green 0.9 and purple 0.1 of the brightness.
		final float fadeAlphaRed = 0.6f;
		final float fadeAlphaGreen = 0.9f;
		final float fadeAlphaPurple = 0.1f;

		// During a transition (time > 0) the drawn colour is blended linearly toward the next
		// colour by 1 - tick/time; at tick 50 of 200 it sits 0.75 of the way.
		if (colorChangeTimeTop > 0.0f) {
			float intRedNext = colorChangeTickTop / colorChangeTimeTop;
			intRedNext = 1.0F - intRedNext;

			colorRedR = colorRedLayerCurrent[0] + (colorRedLayerNext[0] - colorRedLayerCurrent[0]) * intRedNext;
			colorRedG = colorRedLayerCurrent[1] + (colorRedLayerNext[1] - colorRedLayerCurrent[1]) * intRedNext;
			colorRedB = colorRedLayerCurrent[2] + (colorRedLayerNext[2] - colorRedLayerCurrent[2]) * intRedNext;
		}

		if (colorChangeTimeMid > 0.0f) {
			float intGreenNext = colorChangeTickMid / colorChangeTimeMid;
			intGreenNext = 1.0F - intGreenNext;

			colorGreenR = colorGreenLayerCurrent[0] + (colorGreenLayerNext[0] - colorGreenLayerCurrent[0]) * intGreenNext;
			colorGreenG = colorGreenLayerCurrent[1] + (colorGreenLayerNext[1] - colorGreenLayerCurrent[1]) * intGreenNext;
			colorGreenB = colorGreenLayerCurrent[2] + (colorGreenLayerNext[2] - colorGreenLayerCurrent[2]) * intGreenNext;
		}

		if (colorChangeTimeLower > 0.0f) {
			float intPurpleNext = colorChangeTickLower / colorChangeTimeLower;
			intPurpleNext = 1.0F - intPurpleNext;

			colorPurpleR = colorBlueLayerCurrent[0] + (colorBlueLayerNext[0] - colorBlueLayerCurrent[0]) * intPurpleNext;
			colorPurpleG = colorBlueLayerCurrent[1] + (colorBlueLayerNext[1] - colorBlueLayerCurrent[1]) * intPurpleNext;
			colorPurpleB = colorBlueLayerCurrent[2] + (colorBlueLayerNext[2] - colorBlueLayerCurrent[2]) * intPurpleNext;
		}

		float a1 = fadeAlphaRed * nlBrightness;
		float a2 = fadeAlphaGreen * nlBrightness;
		float a3 = fadeAlphaPurple * nlBrightness;

		// Glow phase: animation phase plus partial ticks plus the per-layer z jitter, so layers
		// flicker out of step.
		final float fullTick = (float) nlTick + tick + z;

		profiler.push("vertexLoop");

		final int detail = Config.COMMON.globalDetailOverride.get() ? Config.COMMON.auroraDetail.get() : data.auroraDetail;

		// FAST graphics uses a quarter of the strips, truncated: detail 30 gives 7, and any detail
		// below 4 gives 0.
		int strips = Minecraft.getInstance().options.graphicsMode().get() == GraphicsStatus.FAST ? (int) (detail * 0.25F) : detail;

		// The begun buffer is ended without drawing, and profiler and pose are popped so the
		// caller's stacks stay balanced.
		if (strips == 0) {
			buffer.end();
			profiler.pop();
			poseStack.popPose();
			return;
		}

		// Layer offsets are cumulative: with height 10 and blue 1, green 2, red 3, extra 0.5 they
		// are blue 10, green 30, red 60 and red extra 65; the top edge then sits at 60 + 65 = 125
		// plus noise.
		final float blueLayerExtraOffset = height * (float) data.blueLayerFactorExtra;
		final float blueLayerOffset = height * (float) data.blueLayerFactor;
		final float greenLayerOffset = (height * (float) data.greenLayerFactor) + blueLayerOffset;
		final float redLayerOffset = (height * (float) data.redLayerFactor) + greenLayerOffset;
		final float redLayerExtraOffset = (height * (float) data.redLayerFactorExtra) + redLayerOffset;

		float recordA1 = a1;
		float recordA2 = a2;
		float recordA3 = a3;
		float recordA;

		// With distance 1, getNorthernnessDistance has magnitude 1 - |n|, so this factor is |n|.
		// freqFactor is 1 - n^2, zWrapFactor is n^8 and xWrapFactor is n^12; at n = 0.9 these are
		// 0.9, 0.19, 0.43 and 0.28.
		final double latitudinalFactor = 1.0 - Math.abs(getLatitudinalTilt(data, Minecraft.getInstance(), level, 1, 1.f, offset) / 90.0);
		final double freqFactor = Math.abs(getNorthernnessDistance(data, minecraft, level, 2, 1.f, offset));
		final double zWrapFactor = 1.0 - Math.abs(getNorthernnessDistance(data, minecraft, level, 8, 1.f, offset));
		final double xWrapFactor = Math.pow(zWrapFactor, 1.5);
		final double xWrapInverse = 1.0 - xWrapFactor;

		// Each layer after the first is moved outward by auroraBandDistanceFactor more; layer 1
		// gets none.
		final double extraDistance = data.auroraBandDistanceFactor * (layer - 1);
		// Noise is sampled at v - posX = v + x * factor, so walking along x scrolls the band's
		// shape.
		final double posX = -(playerEntity.getX() * data.playerMovementFactor);

		final double xPartRound = -data.auroraWidthRadius;
		final double zPartRound = -data.auroraLengthRadius;

		// Fade band at each end runs from 0.5 of the strip (flat sheet, zWrap 0) down to 0.1
		// (closed ring, zWrap 1); at zWrap 0.43 it is 0.328.
		final float fadeThreshold = 0.5f - (0.4f * (float) zWrapFactor);

		// Runs strips + 1 times so v0 covers 0 through 1 inclusive.
		for (int l = 0; l <= strips; l++) {
			final float v0 = (float) l / strips;
			final float v1 = (float) (l + 1) / strips;

			// Three height noises per column, seeded year + layer plus 0, 1 and 2, so the layers
			// and the lower, middle and top parts differ.
			float yTop0 = (float) AHelpers.sunStormIntensity(nlTickHeight + ((v0 - posX) * data.auroraHeightFrequency), year + layer + 2L, data.auroraHeightOctaves, 0, 1, data.auroraHeightAmplitudeTop);
			float yMid0 = (float) AHelpers.sunStormIntensity(nlTickHeight + ((v0 - posX) * data.auroraHeightFrequency), year + layer + 1L, data.auroraHeightOctaves, 0, 1, data.auroraHeightAmplitudeMid);
			float yLower0 = (float) AHelpers.sunStormIntensity(nlTickHeight + ((v0 - posX) * data.auroraHeightFrequency), year + layer, data.auroraHeightOctaves, 0, 1, data.auroraHeightAmplitudeLower);

			float yTop1 = yTop0;
			float yMid1 = yMid0;
			float yLower1 = yLower0;

			// In pixel style the right edge reuses the left heights, giving flat steps per strip.
			if (!data.pixelStyle) {
				yTop1 = (float) AHelpers.sunStormIntensity(nlTickHeight + ((v1 - posX) * data.auroraHeightFrequency), year + layer + 2L, data.auroraHeightOctaves, 0, 1, data.auroraHeightAmplitudeTop);
				yMid1 = (float) AHelpers.sunStormIntensity(nlTickHeight + ((v1 - posX) * data.auroraHeightFrequency), year + layer + 1L, data.auroraHeightOctaves, 0, 1, data.auroraHeightAmplitudeMid);
				yLower1 = (float) AHelpers.sunStormIntensity(nlTickHeight + ((v1 - posX) * data.auroraHeightFrequency), year + layer, data.auroraHeightOctaves, 0, 1, data.auroraHeightAmplitudeLower);
			}

			// vd is the distance to the nearer end, so alpha ramps linearly to 0 at both ends;
			// with threshold 0.328 and v0 0.1 the scale is 0.305.
			final float vd = Math.min(v0, 1f - v0);

			if (vd < fadeThreshold) {
				recordA = (vd / fadeThreshold);
				recordA1 = a1 * recordA;
				recordA2 = a2 * recordA;
				recordA3 = a3 * recordA;
			} else {
				recordA1 = a1;
				recordA2 = a2;
				recordA3 = a3;
			}

			// Maps the glow sum into an alpha scale; with glow0 alone it spans 0.2 to 0.8, and
			// active glow cycles can widen that.
			recordA = 0.5f + (glowEquation(v0, fullTick, tick) * 0.5f);

			recordA1 *= recordA;
			recordA2 *= recordA;
			recordA3 *= recordA;

			// Wave frequency grows up to sixfold at the equator (freqFactor 1), and amplitude
			// shrinks to 0 there (latitudinal factor |n|).
			final double waveFrequency = data.auroraWaveFrequency * (1.0 + 5.0 * freqFactor);
			final double waveAmplitude = data.auroraWaveAmplitude * latitudinalFactor;

			double wy0 = AHelpers.sunStormIntensity(nlTickWidth + ((v0 - posX) * waveFrequency), year + 10L + layer, data.auroraWaveOctaves, 0, 1, waveAmplitude);
			double wy1 = AHelpers.sunStormIntensity(nlTickWidth + ((v1 - posX) * waveFrequency), year + 10L + layer, data.auroraWaveOctaves, 0, 1, waveAmplitude);

			// auroraFrequency full turns around the circle across the strip.
			final double angle0 = Math.PI * 2.0D * v0 * data.auroraFrequency;
			final double angle1 = Math.PI * 2.0D * v1 * data.auroraFrequency;

			final double sin0 = Math.sin(angle0);
			final double sin1 = Math.sin(angle1);
			final double cos0 = Math.cos(angle0);
			final double cos1 = Math.cos(angle1);

			// Point on the ring whose radius is the wave offset minus the layer's extra distance.
			final double x0 = sin0 * wy0 - (sin0 * extraDistance);
			final double x1 = sin1 * wy1 - (sin1 * extraDistance);
			final double z0 = cos0 * wy0 - (cos0 * extraDistance);
			final double z1 = cos1 * wy1 - (cos1 * extraDistance);

			// Flat-sheet position from -width to +width; xf1 is one strip further along.
			double xf0 = -width + width * 2.0D * v0;
			double xf1 = xf0 + width * 2.0D / (float) strips;

			xf0 = xf0 + extraDistance;
			xf1 = xf1 + extraDistance;

			// Ring contribution, weighted by the wrap factors so it vanishes at the equator and is
			// whole at a pole.
			final double xf0r = -distance * 0.5 * sin0 * xPartRound * xWrapFactor + x0;
			final double xf1r = -distance * 0.5 * sin1 * xPartRound * xWrapFactor + x1;
			final double zf0r = -distance * 0.5 * cos0 * zPartRound * zWrapFactor + z0;
			final double zf1r = -distance * 0.5 * cos1 * zPartRound * zWrapFactor + z1;

			// Blend between the curved band and the flat sheet
			float subXF0 = (float) (xf0r + (xf0 * xWrapInverse));
			float subXF1 = (float) (xf1r + (xf1 * xWrapInverse));
			// z has no flat term, so at zWrap 0 the strip sits at z0, the wave and layer offset
			// alone.
			float subZF0 = (float) zf0r;
			float subZF1 = (float) zf1r;

			//BLUE
			buffer.vertex(poseMatrix, subXF0, blueLayerOffset - blueLayerExtraOffset - yLower0, subZF0).color(colorPurpleR, colorPurpleG, colorPurpleB, 0F).endVertex();
			// Bottom pair of the first quad: pushed below the blue base by the extra offset and
			// the lower noise, with alpha 0, so blue fades in from below.
			buffer.vertex(poseMatrix, subXF1, blueLayerOffset - blueLayerExtraOffset - yLower1, subZF1).color(colorPurpleR, colorPurpleG, colorPurpleB, 0F).endVertex();

			//BLUE
			buffer.vertex(poseMatrix, subXF1, blueLayerOffset + yLower1, subZF1).color(colorPurpleR, colorPurpleG, colorPurpleB, recordA3).endVertex();
			buffer.vertex(poseMatrix, subXF0, blueLayerOffset + yLower0, subZF0).color(colorPurpleR, colorPurpleG, colorPurpleB, recordA3).endVertex();

			//BLUE
			buffer.vertex(poseMatrix, subXF0, blueLayerOffset + yLower0, subZF0).color(colorPurpleR, colorPurpleG, colorPurpleB, recordA3).endVertex();
			buffer.vertex(poseMatrix, subXF1, blueLayerOffset + yLower1, subZF1).color(colorPurpleR, colorPurpleG, colorPurpleB, recordA3).endVertex();

			//GREEN
			buffer.vertex(poseMatrix, subXF1, greenLayerOffset + yLower1 + yMid1, subZF1).color(colorGreenR, colorGreenG, colorGreenB, recordA2).endVertex();
			// Each quad starts with the previous quad's top pair in reverse order, so adjacent
			// quads share an edge without gaps.
			buffer.vertex(poseMatrix, subXF0, greenLayerOffset + yLower0 + yMid0, subZF0).color(colorGreenR, colorGreenG, colorGreenB, recordA2).endVertex();

			//GREEN
			buffer.vertex(poseMatrix, subXF0, greenLayerOffset + yLower0 + yMid0, subZF0).color(colorGreenR, colorGreenG, colorGreenB, recordA2).endVertex();
			buffer.vertex(poseMatrix, subXF1, greenLayerOffset + yLower1 + yMid1, subZF1).color(colorGreenR, colorGreenG, colorGreenB, recordA2).endVertex();

			//RED LOW
			buffer.vertex(poseMatrix, subXF1, redLayerOffset + yLower1 + yMid1, subZF1).color(colorRedR, colorRedG, colorRedB, recordA1).endVertex();
			buffer.vertex(poseMatrix, subXF0, redLayerOffset + yLower0 + yMid0, subZF0).color(colorRedR, colorRedG, colorRedB, recordA1).endVertex();

			//RED LOW
			buffer.vertex(poseMatrix, subXF0, redLayerOffset + yLower0 + yMid0, subZF0).color(colorRedR, colorRedG, colorRedB, recordA1).endVertex();
			buffer.vertex(poseMatrix, subXF1, redLayerOffset + yLower1 + yMid1, subZF1).color(colorRedR, colorRedG, colorRedB, recordA1).endVertex();

			//RED HIGH
			buffer.vertex(poseMatrix,
					subXF1,
					redLayerOffset + redLayerExtraOffset + yLower1 + yMid1 + yTop1,
					subZF1)
					.color(colorRedR, colorRedG, colorRedB, 0f)
					.endVertex();
			// Top pair of the last quad has alpha 0, so red fades out upward.
			buffer.vertex(poseMatrix,
					subXF0,
					redLayerOffset + redLayerExtraOffset + yLower0 + yMid0 + yTop0,
					subZF0)
					.color(colorRedR, colorRedG, colorRedB, 0f)
					.endVertex();

			// Phases advance per strip as well as per update, so one frame with 30 strips and 2
			// layers shifts them 62 more times.
			if (!minecraft.isPaused()) {

				nlTickHeight += data.auroraHeightSpeed;
				nlTickWidth += data.auroraWaveSpeed;

			}

		}
		profiler.pop();
		profiler.push("draw");
		// Ends the buffer and draws it with the position-colour shader set above.
		BufferUploader.drawWithShader(buffer.end());
		profiler.pop();
		poseStack.popPose();
	}

	/**
	 * Moves deltaBrightness one step toward 1 when the player's biome is allowed or no list is
	 * set, and toward 0 otherwise; a null biome leaves it unchanged.
	 */
	public void checkBiome(AuroraData data, final Minecraft minecraft, final Level level) {
		if (!data.allowedBiomes.isEmpty()) {
			final Biome biome = level.getBiome(minecraft.player.blockPosition()).value();

			if (biome != null) {
				boolean validBiome = data.allowedBiomes.contains(level.registryAccess().registryOrThrow(Registries.BIOME).getKey(biome).toString());

				if (validBiome && deltaBrightness < BRIGHTNESS_MAX_VALUE) {
					deltaBrightness = Math.min(BRIGHTNESS_MAX_VALUE, deltaBrightness + BRIGHTNESS_DELTA_INCREMENT);
				} else if (!validBiome && deltaBrightness > BRIGHTNESS_MIN_VALUE) {
					deltaBrightness = Math.max(BRIGHTNESS_MIN_VALUE, deltaBrightness - BRIGHTNESS_DELTA_INCREMENT);
				}

			}
		} else {
			if (data.allowedBiomes.isEmpty() && deltaBrightness < BRIGHTNESS_MAX_VALUE) {
				deltaBrightness = Math.min(BRIGHTNESS_MAX_VALUE, deltaBrightness + BRIGHTNESS_DELTA_INCREMENT);
			}
		}
	}

	/**
	 * Eases currentAngle toward 180 when south of the equator and 0 otherwise. rotationTicks is
	 * zeroed at the end of every call while the angle is short of its target, so t stays at
	 * auroraRotationSpeed / 1000. Each call therefore moves the stated fraction of the remaining
	 * gap; with speed 10 a turn from 0 first moves 1.8 degrees, then 1.782. Nothing moves while
	 * the game is paused.
	 */
	public double getAuroraRotation(AuroraData data, Minecraft minecraft, double northernness) {
		this.oldAngle = this.currentAngle;

		// True while the angle has not yet reached the target side for the current hemisphere.
		boolean hasCrossedPole = !((northernness < 0.0 && this.currentAngle >= 180.0) || (northernness >= 0.0 && this.currentAngle <= 0.0));

		if (!this.isRotating && hasCrossedPole) {
			this.isRotating = true;
			this.rotationTicks = 0;
		}

		if (this.isRotating && !minecraft.isPaused()) {
			this.rotationTicks += data.auroraRotationSpeed;

			double t = this.rotationTicks / ROTATION_DURATION;

			this.currentAngle = northernness < 0.0 ? Mth.lerp(t, this.oldAngle, 180.0) : Mth.lerp(t, this.oldAngle, 0.0);

			if (this.rotationTicks >= ROTATION_DURATION) {
				this.isRotating = false;
				this.rotationTicks = 0;
			}

		}

		if (hasCrossedPole) {
			this.rotationTicks = 0;
		}

		return this.currentAngle;
	}

	/**
	 * Scales the signed northernness distance into degrees; with distance 1 this lies in [-90,
	 * 90].
	 */
	public double getLatitudinalTilt(AuroraData data, final Minecraft minecraft, final Level level, final int power, final float distance, final double offset) {
		return getNorthernnessDistance(data, minecraft, level, power, distance, offset) * 90.0;
	}

	/**
	 * Zero at a pole and largest at the equator, with the sign flipping across it: n = -0.3 gives
	 * 0.7 * distance, n = 0.3 gives -0.7 * distance and n = 0 gives -distance.
	 */
	public double getNorthernnessDistance(AuroraData data, final Minecraft minecraft, final Level level, final int power, final float distance, final double offset) {
		final double northernness = getNorthernness(data, minecraft, level, power, offset);
		if (northernness < 0.0) {
			return (1.0 + northernness) * distance;
		} else {
			return 0.0 - (1.0 - northernness) * distance;
		}
	}

	/**
	 * Returns 1 for overhead mode, plus or minus 1 beyond the poles when poles are endless (north
	 * is smaller z), otherwise ((90 - angle) / 90)^power. An angle of 45 with power 5 gives
	 * 0.03125; even powers make the south side positive too.
	 */
	public double getNorthernness(AuroraData data, final Minecraft minecraft, final Level level, final int power, final double offset) {
		if (data.aboveHeadPosition)
			return 1.0D;

		if (AHelpers.getEndlessPoles(data, level)) {
			final double z = minecraft.player.getZ();

			final double equator = AHelpers.getEquator(data, level);
			final double blocks90 = AHelpers.getDistanceToPole(data, level, offset);

			final double northPole = equator - blocks90;
			final double southPole = equator + blocks90;

			if (z <= northPole) {
				return 1.0;
			}

			if (z >= southPole) {
				return -1.0;
			}
		}

		return Math.pow(0.0 - ((AHelpers.angleFromPole(data, level, minecraft, offset) - 90.0) / 90.0), power);
	}

	/**
	 * A cosine term over strip position and time whose amplitude rises and falls over its life.
	 */
	public class AuroraCycle {
		public final float freq;
		public final float tickMultiplier;
		public final float amp;
		public int age;
		public int maxAge = -1;
		public float ampModifier = 1;

		public AuroraCycle(final float freq, final float tickMultiplier, final float amp) {
			this.freq = freq;
			this.tickMultiplier = tickMultiplier;
			this.amp = amp;
		}

		/**
		 * cos(t * freq + tick * tickMultiplier) scaled by amp and the life envelope.
		 */
		public double calc(final float t, final float tick) {
			return Math.cos(t * this.freq + tick * this.tickMultiplier) * this.amp * this.ampModifier;
		}

		/**
		 * a rises from 0 to 1 as age counts down, so ampModifier is a triangle peaking at 0.5
		 * mid-life; with maxAge 200 and age 150 it is 0.25. wave0 and glow0 are never stepped, so
		 * their modifier stays 1.
		 */
		public void update() {
			if (this.age < 0)
				return;

			--this.age;
			final float a = (float) (this.maxAge - this.age) / this.maxAge;
			this.ampModifier = Math.min(a, 1f - a);
		}
	}

	/**
	 * Fixed seed, so colour picks and oscillator spawns repeat in the same order from
	 * construction.
	 */
	public final RandomSource rand = RandomSource.create(54382502529626502L);
	public final RandomSource dateRand = RandomSource.create(664292528855626902L);

	/**
	 * RGB components in [0, 1]. The current arrays stay null until update's first call; the next
	 * arrays are null outside a transition.
	 */
	public float[] colorRedLayerCurrent;
	public float[] colorGreenLayerCurrent;
	public float[] colorBlueLayerCurrent;

	public float[] colorRedLayerNext;
	public float[] colorGreenLayerNext;
	public float[] colorBlueLayerNext;

	/**
	 * Length of the running transition in 0.1 steps, or 0 when none is running; renderSheet
	 * interpolates only while it is positive.
	 */
	public float colorChangeTimeTop;
	public float colorChangeTimeMid;
	public float colorChangeTimeLower;

	/**
	 * Remaining transition time, counted down by 0.1 per cycleColors call.
	 */
	public float colorChangeTickTop;
	public float colorChangeTickMid;
	public float colorChangeTickLower;

	/**
	 * Pause before a new transition may start, counted down by 0.1 per call.
	 */
	public float timeUntilColorChangeTop;
	public float timeUntilColorChangeMid;
	public float timeUntilColorChangeLower;

	public final AuroraCycle wave0 = new AuroraCycle(0.5f, 0.01f, 0.5f);
	public List<AuroraCycle> waveOscillations = new ArrayList<>();
	public List<AuroraCycle> glowOscillations = new ArrayList<>();
	public final AuroraCycle glow0 = new AuroraCycle(20f, 0.02f, 0.6f);

	/**
	 * Advances all animation state by one step for the viewer's level; render reads what this
	 * leaves behind.
	 */
	public void update(Entity viewer, AuroraData data) {
		Level level = viewer.level();

		if (oldDimension != level.dimension().location()) {
			timeUntilColorChangeTop = 0f;
			timeUntilColorChangeMid = 0f;
			timeUntilColorChangeLower = 0f;
			oldDimension = level.dimension().location();
		}

		nlTick += data.auroraColorUpdateSpeed;
		nlTickHeight += data.auroraHeightSpeed;
		nlTickWidth += data.auroraWaveSpeed;

		// Colours are created once here, on the first call.
		if (this.colorRedLayerCurrent == null) {
			final Color[] cs = generateColorSet(data, level);

			this.colorRedLayerCurrent = cs[0].getColorComponents(null);
			this.colorGreenLayerCurrent = cs[1].getColorComponents(null);
			this.colorBlueLayerCurrent = cs[2].getColorComponents(null);
		}

		this.cycleColors(data, level);

		// About one call in 50 spawns a wave cycle; speed is freq * 0.00001 - 4, so about -4 for
		// any freq from 8 to 100.
		if (this.rand.nextInt(50) == 0) {
			final float freq = Mth.nextFloat(this.rand, 8f, 100f);
			final float speed = (freq * 0.00001f) - 4f;
			final float amp = Mth.nextFloat(this.rand, 0.05f, 0.3f);

			final AuroraCycle cycle = new AuroraCycle(freq, speed, amp);

			// Life of 100 to 400 calls; update decrements before the age check, so maxAge 100
			// lives exactly 100 calls.
			cycle.age = cycle.maxAge = Mth.nextInt(this.rand, 100, 400);

			this.waveOscillations.add(cycle);
		}

		if (!this.waveOscillations.isEmpty()) {
			// Removals are gathered in a set and applied after the loop, which avoids changing the
			// list while iterating it.
			final Set<AuroraCycle> removes = new HashSet<>();

			for (final AuroraCycle c : this.waveOscillations) {
				c.update();

				if (c.age <= 0) {
					removes.add(c);
				}
			}

			this.waveOscillations.removeAll(removes);
		}

		// Slow glow cycles appear about once per 120 calls.
		if (this.rand.nextInt(120) == 0) {
			final float freq = Mth.nextFloat(this.rand, 30, 150f);
			final float speed = freq * 0.002f;
			final float amp = Mth.nextFloat(this.rand, 0.05f, 0.5f);

			final AuroraCycle cycle = new AuroraCycle(freq, speed, amp);

			cycle.age = cycle.maxAge = Mth.nextInt(this.rand, 100, 400);

			this.glowOscillations.add(cycle);
		}

		// Rarer, high-frequency glow flicker with shorter lives of 100 to 200 calls.
		if (this.rand.nextInt(300) == 0) {
			final float freq = Mth.nextFloat(this.rand, 400f, 500f);
			final float speed = freq * 0.004f;
			final float amp = Mth.nextFloat(this.rand, 0.1f, 0.2f);

			final AuroraCycle cycle = new AuroraCycle(freq, speed, amp);

			cycle.age = cycle.maxAge = Mth.nextInt(this.rand, 100, 200);

			this.glowOscillations.add(cycle);
		}

		if (!this.glowOscillations.isEmpty()) {
			final Set<AuroraCycle> removes = new HashSet<>();

			for (final AuroraCycle c : this.glowOscillations) {
				c.update();

				if (c.age <= 0) {
					removes.add(c);
				}
			}

			this.glowOscillations.removeAll(removes);
		}

	}

	/**
	 * Returns [red, green, purple] layer colours, read by index 0, 1 and 2 elsewhere. Hue is drawn
	 * from each layer's HSB range. Saturation and brightness come from r, g and b: 1, 0.9 and 0.8
	 * when visibility is off, else noise scaled by 2(1 - |n|) and chained so g scales with r and b
	 * with g.
	 */
	public Color[] generateColorSet(AuroraData data, final Level level) {
		final double day = AHelpers.getDayOfYear(data, level);
		final long year = Mth.floor(AHelpers.getYear(data, level));
		final double sunActivity = AHelpers.sunStormIntensity(day, year + 1000, data.auroraAmountOctaves, 0, 5, 1);
		final RandomSource dayRand = RandomSource.create(Math.round(Math.floor(day)) + year);
		final double offset = data.auroraMaxPoleOffset * ((sunActivity * dayRand.nextGaussian()) / 5.0D);
		float r = 1.0F;
		float g = 0.9F;
		float b = 0.8F;

		int visibilityOctaves = Config.COMMON.globalVisibilityOctavesOverride.get() ? Config.COMMON.auroraVisibilityOctaves.get() : data.auroraVisibilityOctaves;

		if (visibilityOctaves > -1) {
			final float latitudinalFactor = (float) Math.abs(getNorthernnessDistance(data, Minecraft.getInstance(), level, 1, 1.f, offset)) * 2f;

			r = (float) Mth.clamp(AHelpers.sunStormIntensity(day, year - 4L, data.topColorOctaves, 1, 10, 0.1) * latitudinalFactor, 0.2D, 1.0D);
			g = (float) Mth.clamp(AHelpers.sunStormIntensity(day, year - 2L, data.midColorOctaves, 1, 10, 0.1) * latitudinalFactor * r, 0.15D, 1.0D);
			b = (float) Mth.clamp(AHelpers.sunStormIntensity(day, year - 8L, data.lowerColorOctaves, 1, 10, 0.1) * latitudinalFactor * g, 0.1D, 1.0D);
		}

		// Each call draws three floats from the shared rand, shifting later spawn and colour
		// picks.
		float red = Mth.nextFloat(rand, (float) data.topColorHSBMin, (float) data.topColorHSBMax);
		float green = Mth.nextFloat(rand, (float) data.midColorHSBMin, (float) data.midColorHSBMax);
		float purple = Mth.nextFloat(rand, (float) data.lowerColorHSBMin, (float) data.lowerColorHSBMax);

		final Color redLayer = new Color(Color.HSBtoRGB(red, g, Mth.clamp(g, 0.1F, 1)));
		final Color greenLayer = new Color(Color.HSBtoRGB(green, r, Mth.clamp(r, 0.1F, 1)));
		final Color purpleLayer = new Color(Color.HSBtoRGB(purple, b, Mth.clamp(b, 0.1F, 1)));

		return new Color[] { redLayer, greenLayer, purpleLayer };
	}

	/**
	 * For each layer: once its pause reaches 0, about one call in 1200 starts a transition lasting
	 * 100 to 200 units, that is 1000 to 2000 calls. Each step replaces current with lerpSine
	 * toward next, so the blend compounds. Once the tick drops to 0 or below, current snaps to
	 * next and a new pause is drawn.
	 */
	public void cycleColors(AuroraData data, final Level level) {
		if (this.timeUntilColorChangeTop > 0f) {
			this.timeUntilColorChangeTop -= 0.1f;
		} else if (this.rand.nextInt(1200) == 0) {
			// A full set is generated but only the layer-0 colour is kept.
			final Color[] cs = generateColorSet(data, level);

			this.colorRedLayerNext = cs[0].getColorComponents(null);

			this.colorChangeTimeTop = Mth.nextFloat(this.rand, 100, 200);
			this.colorChangeTickTop = this.colorChangeTimeTop;
		}

		if (this.colorChangeTickTop > 0f) {
			this.colorChangeTickTop -= 0.1f;

			final float delta = 1.0F - (this.colorChangeTickTop / this.colorChangeTimeTop);

			this.colorRedLayerCurrent = AHelpers.lerpSine(delta, this.colorRedLayerCurrent, this.colorRedLayerNext);

			if (this.colorChangeTickTop <= 0f) {
				this.colorChangeTimeTop = 0f;
				this.colorRedLayerCurrent = this.colorRedLayerNext;
				this.colorRedLayerNext = null;
				this.timeUntilColorChangeTop = Mth.nextInt(this.rand, data.topColorCycle, data.topColorCycle * 2);
			}
		}

		if (this.timeUntilColorChangeMid > 0f) {
			this.timeUntilColorChangeMid -= 0.1f;
		} else if (this.rand.nextInt(1200) == 0) {
			final Color[] cs = generateColorSet(data, level);

			this.colorGreenLayerNext = cs[1].getColorComponents(null);
			this.colorChangeTimeMid = Mth.nextFloat(this.rand, 100, 200);
			this.colorChangeTickMid = this.colorChangeTimeMid;
		}

		if (this.colorChangeTickMid > 0f) {
			this.colorChangeTickMid -= 0.1f;

			final float delta = 1.0F - (this.colorChangeTickMid / this.colorChangeTimeMid);

			this.colorGreenLayerCurrent = AHelpers.lerpSine(delta, this.colorGreenLayerCurrent, this.colorGreenLayerNext);

			if (this.colorChangeTickMid <= 0f) {
				this.colorChangeTimeMid = 0f;
				this.colorGreenLayerCurrent = this.colorGreenLayerNext;
				this.colorGreenLayerNext = null;
				this.timeUntilColorChangeMid = Mth.nextInt(this.rand, data.topColorCycle, data.topColorCycle * 2);
			}
		}

		if (this.timeUntilColorChangeLower > 0f) {
			this.timeUntilColorChangeLower -= 0.1f;
		} else if (this.rand.nextInt(1200) == 0) {
			final Color[] cs = generateColorSet(data, level);

			this.colorBlueLayerNext = cs[2].getColorComponents(null);
			this.colorChangeTimeLower = Mth.nextFloat(this.rand, 100, 200);
			this.colorChangeTickLower = this.colorChangeTimeLower;
		}

		if (this.colorChangeTickLower > 0f) {
			this.colorChangeTickLower -= 0.1f;

			final float delta = 1.0F - (this.colorChangeTickLower / this.colorChangeTimeLower);

			this.colorBlueLayerCurrent = AHelpers.lerpSine(delta, this.colorBlueLayerCurrent, this.colorBlueLayerNext);

			if (this.colorChangeTickLower <= 0f) {
				this.colorChangeTimeLower = 0f;
				this.colorBlueLayerCurrent = this.colorBlueLayerNext;
				this.colorBlueLayerNext = null;
				this.timeUntilColorChangeLower = Mth.nextInt(this.rand, data.topColorCycle, data.topColorCycle * 2);
			}
		}
	}

	public float waveEquation(final Level level, final float t, final float tick, final float renderTick) {
		float f = 0f;

		f += this.wave0.calc(t, tick);

		for (final AuroraCycle c : this.waveOscillations) {
			f += c.calc(t, tick);
		}

		return f;
	}

	/**
	 * Sums glow0 and all live glow cycles at strip position t; renderSheet passes fullTick as
	 * tick, so nlTick sets the phase.
	 */
	public float glowEquation(final float t, final float tick, final float renderTick) {
		float f = 0f;

		f += this.glow0.calc(t, tick);

		for (final AuroraCycle c : this.glowOscillations) {
			f += c.calc(t, tick);
		}

		return f;
	}

}
