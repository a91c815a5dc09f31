/*
 * Static helpers used across the mod. It holds the reload key mapping, builders for resource
 * locations, version lookups, and ways to reach a level from client or world-generation contexts.
 * It also does the latitude math that turns a player's Z position into an angle from the pole,
 * reading equator and pole distance from the data or, in the overworld with TFC loaded, from TFC's
 * temperature scale. Day and year come from either the TFC calendar or the level's game time. It
 * also builds noise, runs linear and cosine interpolation, reads JSON members with a fallback and
 * logging, and checks whether shaders are on.
 */
package ralvavex.util;

import ralvavex.Ralvavex;
import ralvavex.config.Config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import java.util.Objects;

import net.dries007.tfc.util.calendar.Calendars;
import net.dries007.tfc.util.calendar.ICalendar;
import net.dries007.tfc.world.ChunkGeneratorExtension;
import net.irisshaders.iris.Iris;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.fml.ModList;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.jetbrains.annotations.Nullable;

public class AHelpers {
    // Unbound by default (-1 is the unknown key code)
    public static final KeyMapping RELOAD_AURORA_CONFIGS = new KeyMapping("ralvavex.key.reload_aurora_configs", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, -1, "Ralvavex");

    /**
     * Builds a location in this mod's namespace, e.g. `identifier("x")` gives "ralvavex:x".
     */
    public static ResourceLocation identifier(String name) { return resourceLocation(Ralvavex.MOD_ID, name); }

    public static ResourceLocation resourceLocation(String name) { return new ResourceLocation(name); }

    public static ResourceLocation resourceLocation(String domain, String path) { return new ResourceLocation(domain, path); }

    public static ArtifactVersion getVersion() {
        // `get()` on the `Optional` throws if this mod's container is not found, so callers rely
        // on the mod being registered.
        return ModList.get().getModContainerById(Ralvavex.MOD_ID).get().getModInfo().getVersion();
    }

    /**
     * Returns a positive number when the installed version is newer than `oldVersion`, zero when
     * they are equal and a negative number when it is older.
     */
    public static int compareVersions(String oldVersion) {
        return ModList.get().getModContainerById(Ralvavex.MOD_ID).get().getModInfo().getVersion().compareTo(new DefaultArtifactVersion(oldVersion));
    }

    @Nullable
    public static Level getLevel() { return Minecraft.getInstance().level; }

    /**
     * Throws `NullPointerException` when no client level is loaded.
     */
    public static Level getLevelOrThrow() { return Objects.requireNonNull(getLevel()); }

    /**
     * Passes a `Level` straight through, unwraps a `WorldGenRegion` to its level, and returns null
     * for anything else.
     */
    public static @Nullable Level getUnsafeLevel(Object maybeLevel) {
        if (maybeLevel instanceof Level level) {
            return level;
        } else if (maybeLevel instanceof WorldGenRegion region) {
            return region.getLevel();
        }
        return null;
    }

    /**
     * Returns null unless there is a client level and that level reports a server; in that case it
     * returns the server's overworld.
     */
    public static @Nullable Level getMaybeLevelFromClient() {
        if (Minecraft.getInstance().level != null && Minecraft.getInstance().level.getServer() != null) {
            return getUnsafeLevel(Minecraft.getInstance().level.getServer().overworld());
        }
        return null;
    }

    /**
     * Casts the generator to `ChunkGeneratorExtension`, so a server level whose generator is not
     * one throws `ClassCastException`. Anything that is not a `ServerLevel` yields null.
     */
    public static @Nullable ChunkGeneratorExtension getMaybeChunkExtension(ServerLevelAccessor maybeLevel) {
        if (maybeLevel instanceof ServerLevel server) {
            return (ChunkGeneratorExtension) server.getChunkSource().getGenerator();
        }
        return null;
    }

    public static double hemisphereScale(ServerLevelAccessor level) {
        // Expects a `ServerLevel` whose generator has the extension; the result is half of the
        // temperature scale, e.g. 20000 gives 10000.
        return getMaybeChunkExtension(level).settings().temperatureScale() * 0.5;
    }

    public static double equator(ServerLevelAccessor level) {
        return hemisphereScale(level);
    }

    public static double getEquator(AuroraData data, Level level) {
        double equator = data.equatorZ;
        if (ModList.get().isLoaded("tfc")) {
            // TFC values replace the data value only for the Level.OVERWORLD dimension.
            if (level.getServer() != null && level.getServer().overworld().getLevel() != null && level.dimension() == Level.OVERWORLD) {
                equator = equator(level.getServer().overworld().getLevel());
            }
        }
        return equator;
    }

    /**
     * With TFC in the overworld, `blocks90` becomes twice `hemisphereScale`, which is the full
     * temperature scale, e.g. 20000. `offset` is added in every case.
     */
    public static double getDistanceToPole(AuroraData data, Level level, double offset) {
        double blocks90 = data.blocks90;
        if (ModList.get().isLoaded("tfc")) {
            if (level.getServer() != null && level.getServer().overworld().getLevel() != null && level.dimension() == Level.OVERWORLD) {
                blocks90 = hemisphereScale(level.getServer().overworld().getLevel()) * 2F;
            }
        }
        return blocks90 + offset;
    }

    /**
     * Reads only the data; `level` is not used.
     */
    public static boolean getEndlessPoles(AuroraData data, Level level) {
        return data.endlessPoles;
    }

    public static double angleFromPole(AuroraData data, Level level, Minecraft minecraft, double offset) {
        return angleFromPole(data, level, minecraft.player.getZ(), offset);
    }

    /**
     * Maps Z to an angle in [0, 180) where the equator gives 90. For example, with equator 0,
     * blocks90 20000 and z 10000, the angle is 45, plus 90 gives 135. At z = ±20000 it is 180 or
     * 0, and both end up as 0 after the modulo.
     */
    public static double angleFromPole(AuroraData data, Level level, double z, double offset) {
        double equator = getEquator(data, level);
        double blocks90 = getDistanceToPole(data, level, offset);

        double angle = 90F * (z - equator) / blocks90;
        return modulo(angle + 90F, 180F);
    }

    /**
     * Keeps the result non-negative for a positive divisor, e.g. -30 mod 180: Java's % gives -30,
     * and adding 180 gives 150.
     */
    public static double modulo(double number, double divisor) {
        double result = number % divisor;
        if (result < 0) result += divisor;
        return result;
    }

    /**
     * Builds a fresh noise on every call. `seed` drives a warp map, and `seed + 1` drives the main
     * noise, which the warp map distorts. The lambda folds the values: 0.5 becomes -0.3, 0.2
     * becomes -0.2 and -0.5 becomes 0.5. Those folded values are then scaled using the bounds
     * -0.40 and 0.80 and the given height pair.
     */
    public static Noise2D waveNoise(long seed, int octaves, float scale, int minHeight, int maxHeight) {
        Noise2D waveSpreadMap = new OpenSimplex2D(seed).octaves(octaves).spread(0.03F).scaled(-scale, scale);
        return new OpenSimplex2D(seed + 1).octaves(octaves).spread(0.06F).warped(waveSpreadMap).map(x -> x > 0.4 ? x - 0.80F : -x).scaled(-0.40F, 0.80F, minHeight, maxHeight);
    }

    public static double sunStormIntensity(double x, long seed, int octaves, int minHeight, int maxHeight, double factor) {
        // Samples the noise along one axis at (x, 0) with a fixed scale of 100 and multiplies the
        // sample by `factor`.
        return waveNoise(seed, octaves, 100f, minHeight, maxHeight).noise(x, 0) * factor;
    }

    public static double getAuroraRenderDistance() {
        return Config.COMMON.auroraRenderDistance.get();
    }

    public static boolean areShadersEnabled() {
        if (ModList.get().isLoaded("oculus") || ModList.get().isLoaded("iris")) {
            // Iris is queried only when oculus or iris is loaded; otherwise the answer is false
            // without touching the Iris class.
            return Iris.getIrisConfig().areShadersEnabled();
        }
        return false;
    }

    /**
     * A day is 24000 ticks. For example, a game time of 2,400,000 is day 100, and with a
     * `yearLength` of 96 the result is day 4. With TFC in the overworld, the TFC calendar ticks
     * are used instead, with a year of twelve calendar months.
     */
    public static double getDayOfYear(AuroraData data, Level level) {
        if (ModList.get().isLoaded("tfc")) {
            if (level.dimension() == Level.OVERWORLD) {
                ICalendar calendar = Calendars.get(level);
                int yearLength = calendar.getCalendarDaysInMonth() * 12;
                return (calendar.getCalendarTicks() / 24000L) % yearLength;
            }
        }
        return (level.getGameTime() / 24000L) % data.yearLength;
    }

    public static double getYear(AuroraData data, Level level) {
        if (ModList.get().isLoaded("tfc")) {
            if (level.dimension() == Level.OVERWORLD) {
                ICalendar calendar = Calendars.get(level);
                int yearLength = calendar.getCalendarDaysInMonth() * 12;
                // Divides the day count by the year length as a double, so the result keeps the
                // fraction of the current year. For example, day 144 with a year length of 96
                // gives 1.5.
                return ((calendar.getCalendarTicks() / 24000L) / (double) yearLength) % yearLength;
            }
        }
        return ((level.getGameTime() / 24000L) / (double) data.yearLength) % data.yearLength;
    }

    public static float lerp(float delta, float min, float max) {
        return min + (max - min) * delta;
    }

    public static double lerp(double delta, double min, double max) {
        return min + (max - min) * delta;
    }

    public static double lerpSine(double delta, double min, double max) {
        // `delta` is clamped to [0, 1] and then eased with a half cosine: 0.5 maps to 0.5 and 0.25
        // maps to about 0.146. The curve starts and ends slowly.
        delta = Math.max(0, Math.min(1, delta));
        double sineValue = -(Math.cos(Math.PI * delta) - 1) / 2;
        return min + (max - min) * sineValue;
    }


    /**
     * Eases each element separately. The result has `start`'s length, so `end` needs at least that
     * many elements.
     */
    public static float[] lerpSine(float delta, float[] start, float[]end) {
        delta = Math.max(0, Math.min(1, delta));
        float sineValue = -(float) (Math.cos(Math.PI * delta) - 1) / 2;
        float[] result = new float[start.length];
        for (int i = 0; i < start.length; i++) {
            result[i] = start[i] + (end[i] - start[i]) * sineValue;
        }
        return result;
    }

    public static double convertToDouble(JsonElement json, String memberName, double fallback) {
        // Only numeric primitives are accepted. Strings, booleans, null and objects log an error
        // and return the fallback.
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            return json.getAsDouble();
        } else {
            Ralvavex.LOGGER.error("Expected " + memberName + " to be a Double, was " + GsonHelper.getType(json));
            return fallback;
        }
    }
    public static double getAsDouble(JsonObject json, String memberName, double fallback) {
        // A missing member returns the fallback silently; a member present with the wrong type
        // returns it after logging.
        return json.has(memberName) ? convertToDouble(json.get(memberName), memberName, fallback) : fallback;
    }

    public static int convertToInt(JsonElement json, String memberName, int fallback) {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            return json.getAsInt();
        } else {
            Ralvavex.LOGGER.error("Expected " + memberName + " to be a Int, was " + GsonHelper.getType(json));
            return fallback;
        }
    }
    public static int getAsInt(JsonObject json, String memberName, int fallback) {
        return json.has(memberName) ? convertToInt(json.get(memberName), memberName, fallback) : fallback;
    }


    public static boolean convertToBoolean(JsonElement json, String memberName, boolean fallback) {
        // Any primitive passes this check. Gson turns a non-boolean primitive into a boolean by
        // parsing its text, so "yes" or 1 read as false.
        if (json.isJsonPrimitive()) {
            return json.getAsBoolean();
        } else {
            Ralvavex.LOGGER.error("Expected " + memberName + " to be a Boolean, was " + GsonHelper.getType(json));
            return fallback;
        }
    }
    public static boolean getAsBoolean(JsonObject json, String memberName, boolean fallback) {
        return json.has(memberName) ? convertToBoolean(json.get(memberName), memberName, fallback) : fallback;
    }

    public static String convertToString(JsonElement json, String memberName, String fallback) {
        // Numbers and booleans are also primitives and come back as their text, e.g. 3 becomes
        // "3". JSON null and objects fall back.
        if (json.isJsonPrimitive()) {
            return json.getAsString();
        } else {
            Ralvavex.LOGGER.error("Expected " + memberName + " to be a String, was " + GsonHelper.getType(json));
            return fallback;
        }
    }
    public static String getAsString(JsonObject json, String memberName, String fallback) {
        return json.has(memberName) ? convertToString(json.get(memberName), memberName, fallback) : fallback;
    }

    /**
     * `begin` and `end` do nothing, so this type sets up no GL state of its own; `toString` only
     * supplies a readable name.
     */
    public static final ParticleRenderType AURORA_RENDER_TYPE = new ParticleRenderType() {
        @Override
        public void begin(BufferBuilder builder, TextureManager textureManager) {
        }

        @Override
        public void end(Tesselator tesselator) {
        }

        @Override
        public String toString() {
            return "AURORA_RENDER_TYPE";
        }
    };
}
