// Stand-in for Minecraft 26.1's SlotDisplay, so the mod can run here; not the real interface.
package net.minecraft.world.item.crafting.display;

import java.util.List;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public interface SlotDisplay {
    class Empty implements SlotDisplay {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }
    }

    record ItemSlotDisplay(Item item) implements SlotDisplay {
    }

    record TagSlotDisplay(TagKey<Item> tag) implements SlotDisplay {
    }

    record Composite(List<SlotDisplay> contents) implements SlotDisplay {
    }
}
