// Stand-in for Minecraft's TextureManager: only passed along here.
package net.minecraft.client.renderer.texture;

public class TextureManager {}
