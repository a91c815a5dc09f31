// Stand-in for TerraFirmaCraft's ChunkGeneratorExtension: a TFC chunk generator's world settings.
package net.dries007.tfc.world;

public interface ChunkGeneratorExtension {
    Settings settings();

    record Settings(int temperatureScale) {}
}
