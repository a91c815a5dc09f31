// Stand-in for Minecraft's GraphicsStatus.
package net.minecraft.client;

public enum GraphicsStatus { FAST, FANCY }
