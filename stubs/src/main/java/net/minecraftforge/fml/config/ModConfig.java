// Stand-in for Forge's ModConfig: a mod's config of one type, kept in <modid>-<type>.toml.
package net.minecraftforge.fml.config;

import java.util.Locale;

public class ModConfig {
    public enum Type { CLIENT }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String modId;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public IConfigSpec<?> getSpec() { return spec; }

    public String getFileName() { return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"; }
}
