// Stand-in for Minecraft 26.1's AbstractVillager, so the mod can run here; not the real class.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends AgeableMob {
    protected MerchantOffers offers;
    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) { super(type, level); }
    public MerchantOffers getOffers() {
        if (level().isClientSide()) throw new IllegalStateException("Cannot load Villager offers on the client");
        // The new offer list stays empty here, unlike Minecraft, which fills new offers through
        // updateTrades.
        if (offers == null) offers = new MerchantOffers();
        return offers;
    }
    public void setOffers(MerchantOffers offers) { this.offers = offers; }
}
