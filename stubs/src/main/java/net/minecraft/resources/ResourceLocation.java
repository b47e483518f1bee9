// Stand-in for the game's id "namespace:path" (namespace minecraft when left out).
package net.minecraft.resources;

public class ResourceLocation {
    private final String id;

    public ResourceLocation(String id) {
        this.id = id.contains(":") ? id : "minecraft:" + id;
        if (!this.id.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) throw new IllegalArgumentException("bad id: " + id);
    }

    @Override
    public String toString() { return id; }
}
