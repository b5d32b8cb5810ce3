// Stand-in for Minecraft 26.1's MerchantOffers, so the mod can run here; not the real class.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
}
