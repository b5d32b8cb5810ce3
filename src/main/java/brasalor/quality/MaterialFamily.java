package brasalor.quality;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Stable progression-family identity for an item, together with the item or
 * item tag that counts as a coherent addition for that family.
 */
public record MaterialFamily(Identifier id, Optional<Identifier> coherentAdditionItem,
                             Optional<TagKey<Item>> coherentAdditionTag) {
    /**
     * Family whose coherent addition is one exact item id; no tag is set.
     */
    public static MaterialFamily item(Identifier id, Identifier addition) {
        return new MaterialFamily(id, Optional.of(addition), Optional.empty());
    }

    /**
     * Family whose coherent addition is any item in the tag; no item id is set.
     */
    public static MaterialFamily tag(Identifier id, TagKey<Item> additionTag) {
        return new MaterialFamily(id, Optional.empty(), Optional.of(additionTag));
    }
}
