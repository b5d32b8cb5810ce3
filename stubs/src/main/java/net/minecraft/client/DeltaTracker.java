// Stand-in for Minecraft 26.1's DeltaTracker, so the mod can run here; not the real interface.
package net.minecraft.client;
public interface DeltaTracker {
    DeltaTracker ZERO = runsNormally -> 0.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
