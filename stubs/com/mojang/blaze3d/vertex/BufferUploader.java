// Stand-in for Minecraft's BufferUploader: instead of a GPU draw it keeps what each draw held
// (quads, highest alpha, colours) so the stand-in client can report it.
package com.mojang.blaze3d.vertex;

import java.util.Set;
import java.util.TreeSet;

public class BufferUploader {
    public static int draws;
    public static int lastQuads;
    public static float lastMaxAlpha;
    public static Set<String> lastColors = new TreeSet<>();

    public static void drawWithShader(BufferBuilder.RenderedBuffer buffer) {
        draws++;
        lastQuads = buffer.vertices().size() / 4;
        lastMaxAlpha = 0F;
        lastColors = new TreeSet<>();
        for (float[] v : buffer.vertices()) {
            lastMaxAlpha = Math.max(lastMaxAlpha, v[6]);
            lastColors.add(String.format("#%02x%02x%02x", Math.round(v[3] * 255), Math.round(v[4] * 255), Math.round(v[5] * 255)));
        }
    }
}
