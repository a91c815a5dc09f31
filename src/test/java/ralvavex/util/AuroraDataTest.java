package ralvavex.util;

import ralvavex.config.Config;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

public class AuroraDataTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void setUp() { FMLPaths.loadAbsolutePaths(gameDir); }

    private static Path preset(String name) { return AuroraData.getConfigFolder().resolve(name + ".json"); }

    private static JsonObject read(Path file) throws IOException { return JsonParser.parseString(Files.readString(file)).getAsJsonObject(); }

    @Test
    public void missingPresetIsWrittenAndLoaded() throws IOException {
        Files.deleteIfExists(preset("overworld"));
        AuroraData.createConfigs();
        JsonObject json = read(preset("overworld"));
        assertEquals(System.getProperty("project.version"), json.get("version").getAsString());

        json.addProperty("auroraDetail", 42);
        Files.writeString(preset("overworld"), json.toString());
        AuroraData.updateConfigs();
        AuroraData data = AuroraData.DATA_CACHE.get("overworld");
        assertEquals(42, data.auroraDetail);
        assertEquals(List.of("minecraft:overworld"), data.allowedDimensions);
    }

    @Test
    public void autoUpdateAndLenientReading() throws IOException {
        Files.createDirectories(AuroraData.getConfigFolder());
        Files.writeString(preset("overworld"), "{\"version\": \"0.1\", \"auroraDetail\": 7}");
        Config.COMMON.globalShouldAutoUpdate.set(false);
        AuroraData.createConfigs();
        assertEquals(7, read(preset("overworld")).get("auroraDetail").getAsInt());
        Config.COMMON.globalShouldAutoUpdate.set(true);
        AuroraData.createConfigs();
        assertEquals(150, read(preset("overworld")).get("auroraDetail").getAsInt());
        // A file written by the running version is kept.
        Files.writeString(preset("overworld"), "{\"version\": \"" + System.getProperty("project.version") + "\", \"auroraDetail\": 7}");
        AuroraData.createConfigs();
        assertEquals(7, read(preset("overworld")).get("auroraDetail").getAsInt());

        Files.writeString(preset("wrong"), "{\"auroraDetail\": \"many\", \"pixelStyle\": true, \"allowedBiomes\": [\"minecraft:plains\"]}");
        Files.writeString(preset("broken"), "{ not json");
        AuroraData.updateConfigs();
        assertEquals(List.of("overworld", "wrong"), List.copyOf(AuroraData.DATA_CACHE.keySet()));
        AuroraData wrong = AuroraData.DATA_CACHE.get("wrong");
        assertEquals(150, wrong.auroraDetail);
        assertTrue(wrong.pixelStyle);
        assertEquals(List.of("minecraft:plains"), wrong.allowedBiomes);
    }
}
