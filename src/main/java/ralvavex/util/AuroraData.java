package ralvavex.util;

import ralvavex.Ralvavex;
import ralvavex.config.Config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * One aurora preset. The field initialisers are the shipped "overworld" preset; every field is
 * stored in the preset's JSON file under its own name.
 */
public class AuroraData {
    public static final String DEFAULT_PRESET = "overworld";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The loaded presets by file name.
     */
    public static final Map<String, AuroraData> DATA_CACHE = new LinkedHashMap<>();

    public List<String> allowedDimensions = List.of("minecraft:overworld");
    // Empty allows every biome.
    public List<String> allowedBiomes = List.of();

    // z = equatorZ - blocks90 is the north pole, z = equatorZ + blocks90 the south pole.
    public double equatorZ = 0.0;
    public double blocks90 = 10000.0;
    public boolean endlessPoles = true;
    public int yearLength = 96;
    public boolean aboveHeadPosition = false;
    public boolean ignoreStarBrightness = false;
    public boolean pixelStyle = false;

    public int auroraAmountOctaves = 2;
    public double auroraAmountAmplitude = 1.0;
    public int auroraVisibilityOctaves = 1;
    public double auroraMaxPoleOffset = 1000.0;
    public int auroraDetail = 150;
    public double auroraHeightOffset = 0.0;
    public double auroraDistanceFactor = 1.0;
    public double auroraBandDistanceFactor = 50.0;
    public double auroraWidth = 1.0;
    public double auroraHeight = 0.1;
    public double auroraWidthRadius = 1.0;
    public double auroraLengthRadius = 1.0;
    public double auroraFrequency = 0.5;
    public double auroraRotationSpeed = 10.0;
    public double auroraColorUpdateSpeed = 0.01;
    public double auroraHeightSpeed = 0.0001;
    public double auroraHeightFrequency = 1.0;
    public int auroraHeightOctaves = 1;
    public double auroraHeightAmplitudeTop = 40.0;
    public double auroraHeightAmplitudeMid = 20.0;
    public double auroraHeightAmplitudeLower = 10.0;
    public double auroraWaveSpeed = 0.0001;
    public double auroraWaveFrequency = 1.0;
    public double auroraWaveAmplitude = 100.0;
    public int auroraWaveOctaves = 1;
    public double playerAltitudeFactor = 1.0;
    public double playerMovementFactor = 0.0001;

    public double blueLayerFactorExtra = 0.5;
    public double blueLayerFactor = 1.0;
    public double greenLayerFactor = 1.0;
    public double redLayerFactor = 1.0;
    public double redLayerFactorExtra = 1.0;

    // Hues run from 0 to 1: red at the top, green in the middle, blue to purple below.
    public int topColorOctaves = 1;
    public int midColorOctaves = 1;
    public int lowerColorOctaves = 1;
    public double topColorHSBMin = 0.9;
    public double topColorHSBMax = 1.0;
    public double midColorHSBMin = 0.3;
    public double midColorHSBMax = 0.4;
    public double lowerColorHSBMin = 0.7;
    public double lowerColorHSBMax = 0.8;
    public int topColorCycle = 100;

    /**
     * The presets are on disk and loaded once the client is set up.
     */
    public static void init(IEventBus modBus) {
        modBus.addListener(EventPriority.NORMAL, AuroraData::onClientSetup);
    }

    public static void onClientSetup(FMLClientSetupEvent event) {
        createConfigs();
        updateConfigs();
    }

    public static Path getConfigFolder() { return FMLPaths.CONFIGDIR.get().resolve(Ralvavex.MOD_ID); }

    /**
     * Every loaded preset; the callers match the dimension themselves.
     */
    public static List<AuroraData> getDataList(Level level) { return new ArrayList<>(DATA_CACHE.values()); }

    /**
     * Writes the default preset when its file is missing, and rewrites it when auto-update is on
     * and the file was written by an older mod version.
     */
    public static void createConfigs() {
        Path file = getConfigFolder().resolve(DEFAULT_PRESET + ".json");
        try {
            if (Files.exists(file)) {
                if (!Config.COMMON.globalShouldAutoUpdate.get()) return;
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                if (AHelpers.compareVersions(AHelpers.getAsString(json, "version", "0")) <= 0) return;
            }
            JsonObject json = GSON.toJsonTree(new AuroraData()).getAsJsonObject();
            json.addProperty("version", AHelpers.getVersion().toString());
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(json));
        } catch (IOException | RuntimeException e) {
            Ralvavex.LOGGER.error("Could not write aurora preset " + file, e);
        }
    }

    /**
     * Reloads DATA_CACHE from every preset file; a file that is not a JSON object is skipped.
     */
    public static void updateConfigs() {
        DATA_CACHE.clear();
        try (Stream<Path> files = Files.list(getConfigFolder())) {
            for (Path file : files.filter(path -> path.toString().endsWith(".json")).sorted().toList()) {
                try {
                    DATA_CACHE.put(file.getFileName().toString().replace(".json", ""), read(JsonParser.parseString(Files.readString(file)).getAsJsonObject()));
                } catch (IOException | ReflectiveOperationException | RuntimeException e) {
                    Ralvavex.LOGGER.error("Skipping aurora preset " + file + ": " + e.getMessage());
                }
            }
        } catch (IOException e) {
            Ralvavex.LOGGER.error("Could not list aurora presets", e);
        }
        Ralvavex.LOGGER.info("Loaded aurora presets " + DATA_CACHE.keySet());
    }

    /**
     * Each member is read leniently: a missing or wrongly typed member keeps its default.
     */
    private static AuroraData read(JsonObject json) throws IllegalAccessException {
        AuroraData data = new AuroraData();
        for (Field field : AuroraData.class.getFields()) {
            String name = field.getName();
            if (Modifier.isStatic(field.getModifiers())) continue;
            if (field.getType() == double.class) {
                field.setDouble(data, AHelpers.getAsDouble(json, name, field.getDouble(data)));
            } else if (field.getType() == int.class) {
                field.setInt(data, AHelpers.getAsInt(json, name, field.getInt(data)));
            } else if (field.getType() == boolean.class) {
                field.setBoolean(data, AHelpers.getAsBoolean(json, name, field.getBoolean(data)));
            } else if (json.has(name) && json.get(name).isJsonArray()) {
                List<String> ids = new ArrayList<>();
                for (JsonElement id : json.getAsJsonArray(name)) ids.add(AHelpers.convertToString(id, name, ""));
                field.set(data, ids);
            } else if (json.has(name)) {
                Ralvavex.LOGGER.error("Expected " + name + " to be an Array, was " + json.get(name));
            }
        }
        return data;
    }
}
