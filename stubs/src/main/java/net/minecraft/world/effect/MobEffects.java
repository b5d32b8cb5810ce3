// Stand-in for Minecraft 26.1's MobEffects, so the mod can run here; not the real class.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    public static final Holder<MobEffect> REGENERATION = Holder.direct(new MobEffect());
    public static final Holder<MobEffect> RESISTANCE = Holder.direct(new MobEffect());
}
