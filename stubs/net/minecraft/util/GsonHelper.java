// Stand-in for Minecraft's GsonHelper: names the kind of a JSON element for error messages.
package net.minecraft.util;

import com.google.gson.JsonElement;

public class GsonHelper {
    public static String getType(JsonElement json) {
        if (json == null || json.isJsonNull()) return "null";
        if (json.isJsonArray()) return "an array";
        if (json.isJsonObject()) return "an object";
        if (json.getAsJsonPrimitive().isNumber()) return "a number";
        if (json.getAsJsonPrimitive().isBoolean()) return "a boolean";
        return "a string";
    }
}
