// Stand-in for Minecraft's BufferBuilder: keeps each vertex as x, y, z, r, g, b, a after the
// pose matrix has transformed its position.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class BufferBuilder {
    private List<float[]> vertices;
    private float[] current;

    public void begin(VertexFormat.Mode mode, VertexFormat format) {
        if (vertices != null) throw new IllegalStateException("Already building!");
        vertices = new ArrayList<>();
    }

    public BufferBuilder vertex(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1F));
        current = new float[] { v.x, v.y, v.z, 1F, 1F, 1F, 1F };
        return this;
    }

    public BufferBuilder color(float red, float green, float blue, float alpha) {
        current[3] = red;
        current[4] = green;
        current[5] = blue;
        current[6] = alpha;
        return this;
    }

    public void endVertex() { vertices.add(current); }

    public RenderedBuffer end() {
        RenderedBuffer buffer = new RenderedBuffer(vertices);
        vertices = null;
        return buffer;
    }

    public record RenderedBuffer(List<float[]> vertices) {}
}
