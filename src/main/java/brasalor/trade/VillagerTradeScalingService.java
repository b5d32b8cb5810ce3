/*
 * Scales villager trade results to a level band that is fixed on first contact. The band is
 * captured once per villager and stored with a count of offers already handled. Each call scales
 * only the offers appended since the previous call, then records the new total.
 */
package brasalor.trade;

import brasalor.loot.LootGearScaler;
import brasalor.loot.LootProgressionContext;
import brasalor.loot.LootRewardFlavor;
import brasalor.mixin.MerchantOfferAccessor;
import brasalor.persistence.ProgressionAttachments;
import brasalor.persistence.VillagerTradeScalingData;
import brasalor.power.PowerServices;
import brasalor.region.RegionBand;
import brasalor.region.RegionLookupService;
import brasalor.structure.ResolvedStructureContext;
import brasalor.structure.StructureCategory;
import brasalor.structure.StructureContextResolver;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public final class VillagerTradeScalingService {
  private static final LootGearScaler GEAR = new LootGearScaler(PowerServices.ITEMS);

  private VillagerTradeScalingService() {}

  public static void process(Villager villager, MerchantOffers offers) {
    if (!(villager.level() instanceof ServerLevel level)) return;
    VillagerTradeScalingData data = getOrCapture(villager, level);
    // Only offers added since the last pass are scaled
    int from = Math.min(data.processedOfferCount(), offers.size());
    LootProgressionContext context =
        new LootProgressionContext(level, villager.blockPosition(), data.band(), StructureCategory.TAME, LootRewardFlavor.NORMAL, null, null);
    for (int i = from; i < offers.size(); i++) {
      MerchantOffer offer = offers.get(i);
      ItemStack original = offer.getResult();
      if (original.isEmpty()) continue;
      // Scaling a copy keeps the original for comparison, and the result is replaced only when the
      // scaled stack differs.
      ItemStack scaled = GEAR.scale(original.copy(), context, false);
      if (!ItemStack.matches(original, scaled)) {
        ((MerchantOfferAccessor) offer).rpgProgression$setResult(scaled);
      }
    }
    // The count is stored even when nothing changed, so it always follows the list size.
    villager.setAttached(
        ProgressionAttachments.VILLAGER_TRADE_SCALING,
        data.withProcessedOfferCount(offers.size()));
  }

  private static VillagerTradeScalingData getOrCapture(Villager villager, ServerLevel level) {
    VillagerTradeScalingData existing = villager.getAttached(ProgressionAttachments.VILLAGER_TRADE_SCALING);
    if (existing != null) return existing;
    ResolvedStructureContext structure = StructureContextResolver.resolve(level, villager.blockPosition()).orElse(null);
    // Inside a TAME structure such as a village, that structure's effective band wins; otherwise
    // the band at the villager's position is used.
    RegionBand band = structure != null && structure.category() == StructureCategory.TAME
        ? structure.effectiveBand()
        : RegionLookupService.getBand(level, villager.blockPosition());
    // The processed count starts at 0, so the first process call scales every offer.
    VillagerTradeScalingData created = new VillagerTradeScalingData(VillagerTradeScalingData.CURRENT_VERSION, band.minLevel(), band.maxLevel(), 0);
    villager.setAttached(ProgressionAttachments.VILLAGER_TRADE_SCALING, created);
    return created;
  }
}
