package ralvavex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Each test starts the stand-in client as the README does and talks to it one command a line.
 */
public class ClientTest {
    private static final String NORTH_POLE_AT_NIGHT = "set z=-10000 time=18000";

    @TempDir
    Path dir;

    private class Client implements AutoCloseable {
        private final Process process;
        private final BufferedWriter in;
        private final BufferedReader out;

        Client(String... mods) throws IOException {
            List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", System.getProperty("java.class.path"), "cpw.mods.modlauncher.Launcher"));
            command.addAll(List.of(mods));
            process = new ProcessBuilder(command).directory(dir.toFile()).redirectError(dir.resolve("log.txt").toFile()).start();
            in = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            assertEquals("loaded ralvavex with " + List.of(mods), readLine());
        }

        private String readLine() throws IOException {
            String line = out.readLine();
            assertNotNull(line, () -> "the client stopped: " + log());
            return line;
        }

        String send(String command) throws IOException {
            in.write(command + "\n");
            in.flush();
            return readLine();
        }

        @Override
        public void close() throws Exception {
            in.close();
            process.waitFor();
        }
    }

    private String log() {
        try {
            return Files.readString(dir.resolve("log.txt"));
        } catch (IOException e) {
            return e.toString();
        }
    }

    private Path config(String file) throws IOException {
        Path path = dir.resolve("run/config").resolve(file);
        Files.createDirectories(path.getParent());
        return path;
    }

    @Test
    public void auroraShowsOnClearNightsNearThePole() throws Exception {
        try (Client client = new Client()) {
            assertTrue(Files.exists(config("ralvavex-common.toml")));
            assertTrue(Files.exists(config("ralvavex/overworld.json")));
            client.send(NORTH_POLE_AT_NIGHT + " paused=true");
            client.send("load");
            assertEquals("ticked 700: no aurora drawn", client.send("tick 700"));
            client.send("set paused=false");
            assertTrue(client.send("tick 700").startsWith("ticked 700: aurora drawn from LevelRenderer.renderSky in "), log());
            client.send("set time=6000");
            assertEquals("ticked 1: no aurora drawn", client.send("tick 1"));
            client.send("set time=18000 rain=1");
            assertEquals("ticked 1: no aurora drawn", client.send("tick 1"));
            client.send("set rain=0 z=0");
            assertEquals("ticked 1: no aurora drawn", client.send("tick 1"));
        }
        // The same night a year (96 days) later shows another aurora.
        List<String> years = new ArrayList<>();
        for (long time : new long[] {18000, 18000 + 96 * 24000}) {
            try (Client client = new Client()) {
                client.send("set z=-10000 time=" + time);
                client.send("load");
                years.add(client.send("tick 700"));
            }
        }
        assertNotEquals(years.get(0), years.get(1));
    }

    @Test
    public void shadersDrawFromRenderLevel() throws Exception {
        try (Client client = new Client("iris")) {
            client.send(NORTH_POLE_AT_NIGHT + " shaders=on");
            client.send("load");
            assertTrue(client.send("tick 700").matches(".*renderSky in 0 frames and from LevelRenderer.renderLevel in [1-9].*"));
        }
    }

    @Test
    public void aetherSkyDrawsTheAurora() throws Exception {
        Files.writeString(config("ralvavex/aether.json"), "{\"allowedDimensions\": [\"aether:the_aether\"]}");
        try (Client client = new Client("aether")) {
            client.send(NORTH_POLE_AT_NIGHT + " dimension=aether:the_aether");
            assertEquals("joined aether:the_aether with the Aether's sky", client.send("load"));
            assertTrue(client.send("tick 700").matches(".*aurora drawn from AetherSkyRenderEffects.renderSky in [1-9].*"));
        }
    }

    @Test
    public void worldBorderReachesPastTheAurora() throws Exception {
        try (Client client = new Client()) {
            client.send("load");
            // The far plane of 12 chunks (768) times 4 times (auroraRenderDistance 200 + 2)
            assertEquals("world border drawn to 620544.0", client.send("border"));
        }
    }

    @Test
    public void reloadKeyPicksUpAnEditedPreset() throws Exception {
        try (Client client = new Client()) {
            client.send(NORTH_POLE_AT_NIGHT);
            client.send("load");
            assertTrue(client.send("tick 700").contains("aurora drawn"));
            Path preset = config("ralvavex/overworld.json");
            Files.writeString(preset, Files.readString(preset).replace("minecraft:overworld", "minecraft:the_nether"));
            assertTrue(client.send("tick 1").contains("aurora drawn"));
            assertEquals("pressed R", client.send("press"));
            assertEquals("ticked 1: no aurora drawn", client.send("tick 1"));
        }
    }

    @Test
    public void terraFirmaCraftCalendarAndTemperatureScale() throws Exception {
        try (Client client = new Client("tfc")) {
            client.send(NORTH_POLE_AT_NIGHT + " temperatureScale=20000");
            client.send("load");
            assertTrue(client.send("tick 700").contains("last frame 2 sheets"));
            // Day 80 of TFC's year has a stronger sun storm than day 0, so more sheets.
            client.send("set calendarTicks=1920000");
            assertTrue(client.send("tick 1").contains("last frame 4 sheets"));
            // A larger scale moves the pole far north of the player.
            client.send("set temperatureScale=200000");
            client.send("load");
            assertEquals("ticked 1: no aurora drawn", client.send("tick 1"));
        }
    }

    @Test
    public void detailOverrideAndFastGraphicsSetTheQuads() throws Exception {
        Files.writeString(config("ralvavex-common.toml"), "[General]\nglobalDetailOverride = true\nauroraDetail = 3\n");
        try (Client client = new Client()) {
            client.send(NORTH_POLE_AT_NIGHT);
            client.send("load");
            // Each strip is 4 quads, and there is one strip more than the detail.
            assertTrue(client.send("tick 700").contains("last draw 16 quads"));
            // Fast graphics quarters the detail: no strips, and nothing is drawn.
            client.send("set graphics=fast");
            assertEquals("ticked 1: no aurora drawn", client.send("tick 1"));
            assertEquals("ticked 1: no aurora drawn", client.send("tick 1"));
        }
    }
}
