// Stand-in for FML's ModConfig: the config types and their file names.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() { return name().toLowerCase(); }
    }
}
