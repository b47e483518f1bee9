// Stand-in for Forge's IExtensionPoint: something a mod hands to the game, such as a config screen.
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {
}
