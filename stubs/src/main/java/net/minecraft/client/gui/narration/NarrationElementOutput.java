// Stand-in for the game's NarrationElementOutput (screen-reader support, which this stand-in lacks).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
