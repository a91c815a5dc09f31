// Stand-in for Minecraft's Mth: the math helpers the mod calls.
package net.minecraft.util;

public class Mth {
    public static int floor(double value) { return (int) Math.floor(value); }

    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }

    public static float normal(RandomSource random, float mean, float deviation) { return mean + (float) random.nextGaussian() * deviation; }

    public static float nextFloat(RandomSource random, float min, float max) { return min >= max ? min : min + random.nextFloat() * (max - min); }

    public static int nextInt(RandomSource random, int min, int max) { return min >= max ? min : min + random.nextInt(max - min + 1); }
}
