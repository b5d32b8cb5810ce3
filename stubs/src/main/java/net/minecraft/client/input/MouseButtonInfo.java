// Stand-in for Minecraft 26.1's MouseButtonInfo, so the mod can run here; not the real record.
package net.minecraft.client.input;
public record MouseButtonInfo(int button, int modifiers) {
}
