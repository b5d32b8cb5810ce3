/*
 * Decides whether a generated structure loot item gets a random rune socketed, and which one.
 * maybeAdd runs a chain of early exits (tame structures, no free slot, zero rune level ceiling,
 * failed chance roll, archetype without a rune category). It then filters the registry for a
 * fitting rune, rolls its level and sockets it, rolling back when the item's power exceeds the
 * budget. chance supplies the roll probability from a level curve that dungeons raise.
 */
package brasalor.loot;

import brasalor.component.ProgressionComponents;
import brasalor.component.RuneData;
import brasalor.mob.GeneratedMobRuneService;
import brasalor.power.ItemPowerContext;
import brasalor.power.ItemPowerEvaluator;
import brasalor.rune.RuneDefinition;
import brasalor.rune.RuneRegistry;
import brasalor.rune.RuneSocketsService;
import brasalor.structure.StructureCategory;

import net.minecraft.world.item.ItemStack;

public final class StructureRuneGenerationService {
    private final RuneRegistry registry;
    private final ItemPowerEvaluator items;
    public StructureRuneGenerationService(RuneRegistry reg, ItemPowerEvaluator eval) {
        registry=reg; items=eval; }

    public void maybeAdd(ItemStack stack,LootGearArchetype archetype,LootProgressionContext ctx,double maxBudget,int rolledLevel){
        if(ctx.category()==StructureCategory.TAME)return;
        if(!RuneSocketsService.hasFreeSlot(stack))return;
        int ceiling=GeneratedMobRuneService.runeLevelCeiling(rolledLevel);
        if(ceiling<=0)return;
        double chance=chance(rolledLevel,ctx.category());
        var random=ctx.level().getRandom();
        // A chance of 0 never passes, since nextDouble is always below 1.
        if(random.nextDouble()>=chance)return;
        RuneDefinition.Category category=runeCategory(archetype);
        if(category==null)return;
        // Mechanic-changing runes are possible only from level 95, then with a 14% roll in
        // dungeons and 6% elsewhere; the filter below keeps either only mechanic-changing runes or
        // only ordinary ones, never a mix.
        boolean mechanic=rolledLevel>=95&&random.nextDouble()<(ctx.category()==StructureCategory.DUNGEON?.14:.06);
        var compatible=registry.all().stream().filter(r->r.category()==category)
            .filter(r->RuneSocketsService.isCompatible(stack,r))
            .filter(r->rolledLevel>=r.minRegionLevel())
            .filter(r->!r.dungeonExclusive()||ctx.category()==StructureCategory.DUNGEON)
            .filter(r->mechanic?r.mechanicChanging():!r.mechanicChanging()).toList();
        // fall back to ordinary, non-exclusive runes when no mechanic-changing rune fits
        if(compatible.isEmpty()&&mechanic) compatible=registry.all().stream().filter(r->r.category()==category)
            .filter(r->RuneSocketsService.isCompatible(stack,r)).filter(r->!r.mechanicChanging())
            .filter(r->!r.dungeonExclusive()).filter(r->rolledLevel>=r.minRegionLevel()).toList();
        if(compatible.isEmpty())return;
        RuneDefinition def=compatible.get(random.nextInt(compatible.size()));
        int level=GeneratedMobRuneService.rollRuneLevel(random,rolledLevel,def.maxLevel());
        if(level<=0)return;
        var rune=new RuneData(def.id(),level);
        // Snapshot taken before adding so that a budget overrun can restore the stack exactly.
        var before=stack.get(ProgressionComponents.RUNE_SOCKETS);
        if(RuneSocketsService.add(stack,rune,registry)!=RuneSocketsService.AddResult.SUCCESS)return;
        // undo the rune if it pushes the item over its power budget
        if(maxBudget>0 && items.total(stack,ItemPowerContext.GENERATED_LOOT)>maxBudget+1e-6){
            // A stack that had no socket component loses it rather than keeping an empty one; a
            // maxBudget of 0 or less skips the check entirely.
            if(before==null)stack.remove(ProgressionComponents.RUNE_SOCKETS); else stack.set(ProgressionComponents.RUNE_SOCKETS,before);
        }
    }
    public static double chance(int level,StructureCategory category){
        if(level<55)return 0;
        // Levels below 55 give 0. For example, level 100 lies between 85 and 115, so t = 0.5 and
        // the base is .04 + .03·0.5 = .055, while the dungeon curve gives .09 + .06·0.5 = .12.
        double base=interpolate(level,new int[]{55,85,115,145,175},new double[]{.02,.04,.07,.10,.14});
        if(category!=StructureCategory.DUNGEON)return base;
        return interpolate(level,new int[]{55,85,115,145,175},new double[]{.05,.09,.15,.22,.30});
    }
    private static double interpolate(int x,int[] xs,double[] ys){
        if(x<=xs[0])return ys[0]; if(x>=xs[xs.length-1])return ys[ys.length-1];
        for(int i=0;i<xs.length-1;i++) if(x<=xs[i+1]){double t=(x-xs[i])/(double)(xs[i+1]-xs[i]); return ys[i]+(ys[i+1]-ys[i])*t;}
        return ys[ys.length-1];
    }
    /**
     * Tools, elytra and any other archetype return null, which makes maybeAdd skip the item.
     */
    private static RuneDefinition.Category runeCategory(LootGearArchetype archetype){
        if(archetype==LootGearArchetype.SHIELD)return RuneDefinition.Category.SHIELD;
        if(isWeapon(archetype))return RuneDefinition.Category.WEAPON;
        if(isArmor(archetype))return RuneDefinition.Category.ARMOR; return null;
    }
    private static boolean isWeapon(LootGearArchetype archetype){ return switch(archetype){case SWORD,AXE,BOW,CROSSBOW,TRIDENT,MACE->true;default->false;};}
    private static boolean isArmor(LootGearArchetype archetype){ return switch(archetype){case HELMET,CHESTPLATE,LEGGINGS,BOOTS->true;default->false;};} 
}
