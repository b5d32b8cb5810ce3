// Stand-in for Minecraft 26.1's MouseButtonEvent, so the mod can run here; not the real record.
package net.minecraft.client.input;
public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public int button() {
        return buttonInfo.button();
    }
}
