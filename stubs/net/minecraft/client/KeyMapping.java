// Stand-in for Minecraft's KeyMapping: a click on the bound key counts once for consumeClick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private int key;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.key = keyCode;
        ALL.add(this);
    }

    public static void click(int key) {
        if (key == InputConstants.UNKNOWN) return;
        for (KeyMapping mapping : ALL) {
            // Every mapping bound to this key counts the click; Minecraft's key map picks one.
            if (mapping.key == key) mapping.clickCount++;
        }
    }

    public int getKey() { return key; }

    public void setKey(int key) { this.key = key; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
