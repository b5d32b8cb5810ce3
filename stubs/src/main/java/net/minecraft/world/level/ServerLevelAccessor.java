// Stand-in for Minecraft 26.1's ServerLevelAccessor, so the mod can run here; not the real interface.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel getLevel();
}
