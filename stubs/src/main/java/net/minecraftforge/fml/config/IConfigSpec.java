// Stand-in for Forge's IConfigSpec: a config's layout, which the game loads from its file.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    void load(Path file);
}
