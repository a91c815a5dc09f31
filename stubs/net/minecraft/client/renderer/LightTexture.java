// Stand-in for Minecraft's LightTexture: only passed along here.
package net.minecraft.client.renderer;

public class LightTexture {}
