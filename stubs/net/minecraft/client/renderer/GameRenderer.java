// Stand-in for Minecraft's GameRenderer: the far plane follows the render distance in blocks.
package net.minecraft.client.renderer;

public class GameRenderer {
    public float renderDistance = 12 * 16;

    public static Object getPositionColorShader() { return "position_color"; }

    public float getDepthFar() { return renderDistance * 4F; }
}
