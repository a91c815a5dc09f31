// Stand-in for Minecraft's VertexFormat: only the quad mode is drawn here.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { QUADS }
}
