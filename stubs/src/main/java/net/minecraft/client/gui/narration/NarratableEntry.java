// Stand-in for the game's NarratableEntry (screen-reader support, which this stand-in lacks).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
