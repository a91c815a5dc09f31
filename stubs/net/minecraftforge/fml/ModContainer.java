// Stand-in for FML's ModContainer: holds a loaded mod's info.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo modInfo;

    public ModContainer(IModInfo modInfo) { this.modInfo = modInfo; }

    public IModInfo getModInfo() { return modInfo; }
}
