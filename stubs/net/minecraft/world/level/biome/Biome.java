// Stand-in for Minecraft's Biome: identified through the biome registry only.
package net.minecraft.world.level.biome;

public class Biome {}
