// Stand-in for FML's FMLPaths: the game directory and its config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Unset paths default to a run folder here; FML sets them at launch.
 */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) { this.relative = relative; }

    public static void loadAbsolutePaths(Path root) {
        for (FMLPaths path : values()) path.absolute = root.resolve(path.relative).toAbsolutePath().normalize();
    }

    public Path get() {
        if (absolute == null) loadAbsolutePaths(Paths.get("run"));
        return absolute;
    }
}
