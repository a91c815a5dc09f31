// Stand-in for Minecraft's Camera: only passed along here.
package net.minecraft.client;

public class Camera {}
