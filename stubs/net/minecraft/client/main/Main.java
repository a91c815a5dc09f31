// Stand-in for Minecraft's client start: boots the mod as Forge would, then runs the game from
// typed commands, one a line on standard input, printing what each step did:
//   set key=value ...  dimension, biome, x, y, z, time, rain, graphics=fast|fancy, paused,
//                      shaders=on|off, temperatureScale, daysInMonth, calendarTicks (TFC)
//   load               joins a client level and posts LevelEvent.Load
//   tick N             N client ticks, each rendering one frame
//   press              binds the mod's unbound keys to R and presses R
//   border             renders the world border
package net.minecraft.client.main;

import com.aetherteam.aether.client.renderer.level.AetherSkyRenderEffects;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.List;

import net.dries007.tfc.util.calendar.Calendars;
import net.dries007.tfc.world.ChunkGeneratorExtension;
import net.irisshaders.iris.Iris;
import net.minecraft.client.Camera;
import net.minecraft.client.GraphicsStatus;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.joml.Matrix4f;

public class Main {
    // The class Forge's annotation scan finds for the mod in this jar.
    private static final String MOD_CLASS = "ralvavex.Ralvavex";
    private static final int KEY_R = 82;
    private static final Minecraft MC = Minecraft.getInstance();
    private static final Camera CAMERA = new Camera();

    private static String dimension = "minecraft:overworld";
    private static String biome = "minecraft:plains";
    private static double x, y = 64, z;
    private static long time;
    private static float rain;
    private static int temperatureScale = 20000;

    /**
     * Minecraft's Main parses launch options and opens a window; here the arguments go to
     * ModList.load, the mod is built through its public no-argument constructor, and the mod bus
     * gets only key-mapping registration and client setup before commands are read.
     */
    public static void main(String[] args) throws Exception {
        FMLPaths.loadAbsolutePaths(Paths.get("run"));
        ModList.load(List.of(args));
        Class<?> modClass = Class.forName(MOD_CLASS);
        modClass.getConstructor().newInstance();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.post(new RegisterKeyMappingsEvent(MC.options));
        modBus.post(new FMLClientSetupEvent());
        System.out.println("loaded " + modClass.getAnnotation(Mod.class).value() + " with " + List.of(args));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "set" -> set(words);
                case "load" -> load();
                case "tick" -> tick(Integer.parseInt(words[1]));
                case "press" -> press();
                case "border" -> {
                    MC.levelRenderer.renderWorldBorder(CAMERA);
                    System.out.println("world border drawn to " + MC.levelRenderer.worldBorderFar);
                }
                case "" -> { }
                default -> System.out.println("unknown command " + words[0]);
            }
        }
    }

    /**
     * All words must be key=value; an unknown key or a word without = throws out of main and ends
     * the run.
     */
    private static void set(String[] words) {
        for (int i = 1; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            String value = pair[1];
            switch (pair[0]) {
                case "dimension" -> dimension = value;
                case "biome" -> biome = value;
                case "x" -> x = Double.parseDouble(value);
                case "y" -> y = Double.parseDouble(value);
                case "z" -> z = Double.parseDouble(value);
                case "time" -> time = Long.parseLong(value);
                case "rain" -> rain = Float.parseFloat(value);
                case "graphics" -> MC.options.graphicsMode().set(GraphicsStatus.valueOf(value.toUpperCase()));
                case "paused" -> MC.pause = Boolean.parseBoolean(value);
                case "shaders" -> Iris.getIrisConfig().setShadersEnabled(value.equals("on"));
                case "temperatureScale" -> temperatureScale = Integer.parseInt(value);
                case "daysInMonth" -> Calendars.daysInMonth = Integer.parseInt(value);
                case "calendarTicks" -> Calendars.calendarTicks = Long.parseLong(value);
                default -> throw new IllegalArgumentException("unknown setting " + pair[0]);
            }
        }
        apply();
        System.out.println("set " + String.join(" ", List.of(words).subList(1, words.length)));
    }

    private static void apply() {
        // Before load there is no level, so settings are only stored; load calls apply again to
        // use them.
        if (MC.level == null) return;
        MC.level.gameTime = time;
        MC.level.rainLevel = rain;
        MC.level.setBiome(biome);
        MC.player.setPos(x, y, z);
    }

    private static void load() {
        class TfcChunkGenerator extends ChunkGenerator implements ChunkGeneratorExtension {
            private final Settings settings = new Settings(temperatureScale);

            @Override public Settings settings() { return settings; }
        }
        ServerLevel overworld = new ServerLevel(Level.OVERWORLD, ModList.get().isLoaded("tfc") ? new TfcChunkGenerator() : new ChunkGenerator());
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, new ResourceLocation(dimension));
        // The Aether's dimensions render their sky through its own special effects.
        boolean aetherSky = ModList.get().isLoaded("aether") && key.location().getNamespace().equals("aether");
        MC.level = new ClientLevel(key, new MinecraftServer(overworld), aetherSky ? new AetherSkyRenderEffects() : new DimensionSpecialEffects());
        MC.player = new LocalPlayer(MC.level);
        MC.levelRenderer.setLevel(MC.level);
        apply();
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(MC.level));
        System.out.println("joined " + key.location() + (aetherSky ? " with the Aether's sky" : ""));
    }

    private static void tick(int ticks) {
        int skyFrames = 0, levelFrames = 0, sheets = 0;
        for (int i = 0; i < ticks; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            if (MC.level == null) continue;
            // Game time advances only while unpaused, so paused ticks redraw the same moment.
            if (!MC.isPaused()) MC.level.gameTime = ++time;

            PoseStack poseStack = new PoseStack();
            Matrix4f projection = new Matrix4f();
            // Counting uploads around each pass splits the frame: draws at 10, then 12 after the
            // sky and 15 after the level, gives sky 2, level 3 and sheets 5, and sheets keeps only
            // the last frame's sum.
            int before = BufferUploader.draws;
            MC.levelRenderer.renderSky(poseStack, projection, 0F, CAMERA, false, () -> {});
            int sky = BufferUploader.draws - before;
            MC.levelRenderer.renderLevel(poseStack, 0F, System.nanoTime(), false, CAMERA, MC.gameRenderer, new LightTexture(), projection);
            int level = BufferUploader.draws - before - sky;
            skyFrames += sky > 0 ? 1 : 0;
            levelFrames += level > 0 ? 1 : 0;
            sheets = sky + level;
        }
        if (skyFrames + levelFrames == 0) {
            System.out.println("ticked " + ticks + ": no aurora drawn");
            return;
        }
        String skyHook = MC.level.effects() instanceof AetherSkyRenderEffects ? "AetherSkyRenderEffects.renderSky" : "LevelRenderer.renderSky";
        System.out.printf("ticked %d: aurora drawn from %s in %d frames and from LevelRenderer.renderLevel in %d frames; last frame %d sheets, last draw %d quads, alpha %.4f, colours %s%n",
                ticks, skyHook, skyFrames, levelFrames, sheets, BufferUploader.lastQuads, BufferUploader.lastMaxAlpha, BufferUploader.lastColors);
    }

    private static void press() {
        for (KeyMapping key : MC.options.keyMappings) {
            if (key.getKey() == InputConstants.UNKNOWN) key.setKey(KEY_R);
        }
        KeyMapping.click(KEY_R);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(KEY_R));
        System.out.println("pressed R");
    }
}
