// Stand-in for DataFixerUpper's JsonOps, so the mod can run here; not the real class.
package com.mojang.serialization;

public enum JsonOps {
    INSTANCE
}
