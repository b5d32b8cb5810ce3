/*
 * Checks that trade results of villagers spawned in the test server's overworld gain the
 * ProgressionComponents.QUALITY component depending on where the villager stands. Each test builds
 * its villager through the helper, reads the offers back with getOffers and discards the villager
 * at the end. At (0, 41000) a sword and a later-added chestplate must carry quality, while at
 * (150, 150) bread and a name tag must not.
 */
package brasalor.trade;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brasalor.TestHost;
import brasalor.component.ProgressionComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.junit.jupiter.api.Test;

class TradeJobsTest {
	private static Villager villager(int x, int z, Item... results) {
		Villager villager = EntityTypes.VILLAGER.spawn(TestHost.SERVER.overworld(), new BlockPos(x, 64, z), EntitySpawnReason.COMMAND);
		MerchantOffers offers = new MerchantOffers();
		for (Item result : results) {
			// Every offer costs 8 emeralds with 12 uses, 5 experience and a 0.05 price multiplier,
			// so the tests differ only in position and result item.
			offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, 8), new ItemStack(result), 12, 5, 0.05F));
		}
		villager.setOffers(offers);
		return villager;
	}

	@Test
	void highBandVillagerGetsNewOfferResultsScaledOnce() {
		Villager villager = villager(0, 41000, Items.IRON_SWORD);
		ItemStack sword = villager.getOffers().getFirst().getResult();
		assertTrue(sword.has(ProgressionComponents.QUALITY), sword::toString);
		villager.getOffers().add(new MerchantOffer(new ItemCost(Items.EMERALD, 8), new ItemStack(Items.IRON_CHESTPLATE), 12, 5, 0.05F));
		MerchantOffers offers = villager.getOffers();
		// The sword read before the chestplate was added must be the very same stack afterward,
		// not a copy or a rescaled replacement.
		assertSame(sword, offers.getFirst().getResult());
		assertTrue(offers.get(1).getResult().has(ProgressionComponents.QUALITY));
		villager.discard();
	}

	@Test
	void lowBandVillagerKeepsResultsOutsideTheGearCatalog() {
		Villager villager = villager(150, 150, Items.BREAD, Items.NAME_TAG);
		MerchantOffers offers = villager.getOffers();
		ItemStack bread = offers.getFirst().getResult();
		assertSame(bread, villager.getOffers().getFirst().getResult());
		assertFalse(offers.stream().anyMatch(offer -> offer.getResult().has(ProgressionComponents.QUALITY)));
		villager.discard();
	}
}
