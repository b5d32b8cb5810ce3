/*
 * Builds and registers six items in static initializers, each through register, with runes and
 * upgrade stones stacking to 16 and the rest to 64. A call to initialize is a static method call,
 * so it loads this class and runs those registrations first. It then registers the creative tab,
 * whose stacks are built from these fields, and logs.
 */
package brasalor.content;

import brasalor.BrasaLor;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public final class ProgressionItems {
    private ProgressionItems() {
    }

    public static final Item RUNE = register(
            "rune",
            Item::new,
            new Item.Properties().stacksTo(16)
    );

    public static final Item RUNE_SHARD = register(
            "rune_shard",
            Item::new,
            new Item.Properties().stacksTo(64)
    );

    public static final Item APEX_FRAGMENT = register(
            "apex_fragment",
            Item::new,
            new Item.Properties().stacksTo(64)
    );

    public static final Item QUALITY_MATERIAL = register(
            "quality_material",
            QualityMaterialItem::new,
            new Item.Properties().stacksTo(64)
    );

    public static final Item UPGRADE_STONE = register(
            "upgrade_stone",
            UpgradeStoneItem::new,
            new Item.Properties().stacksTo(16)
    );

    public static final Item MASTERWORK_CATALYST = register(
            "masterwork_catalyst",
            MasterworkCatalystItem::new,
            new Item.Properties().stacksTo(64)
    );

    /**
     * The key must be set on the properties before the factory constructs the item, because the
     * item takes its id from them; registering under the same id keeps the two in agreement.
     */
    private static Item register(
            String path,
            Function<Item.Properties, Item> factory,
            Item.Properties properties
    ) {
        Identifier id = BrasaLor.id(path);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        Item item = factory.apply(properties.setId(key));
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }

    public static void initialize() {
        ProgressionCreativeTab.initialize();
        BrasaLor.LOGGER.info("Registered Better Progression items and creative variants.");
    }
}
