// Stand-in for FML's IConfigSpec: a spec that can load and correct a config file.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    void load(Path file);
}
