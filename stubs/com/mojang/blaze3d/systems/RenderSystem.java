// Stand-in for Minecraft's RenderSystem: keeps the render state the mod sets; nothing is on a GPU.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

public class RenderSystem {
    public static boolean depthMask = true;
    public static boolean blend;
    public static boolean cull = true;
    public static float[] shaderColor = { 1F, 1F, 1F, 1F };
    public static Supplier<?> shader;

    public static void depthMask(boolean flag) { depthMask = flag; }

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void defaultBlendFunc() {}

    public static void enableCull() { cull = true; }

    public static void disableCull() { cull = false; }

    public static void setShaderColor(float red, float green, float blue, float alpha) { shaderColor = new float[] { red, green, blue, alpha }; }

    public static void setShader(Supplier<?> supplier) { shader = supplier; }
}
