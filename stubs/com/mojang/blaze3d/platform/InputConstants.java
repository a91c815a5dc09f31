// Stand-in for Minecraft's InputConstants: the input types a key mapping can use.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int UNKNOWN = -1;

    public enum Type { KEYSYM }
}
