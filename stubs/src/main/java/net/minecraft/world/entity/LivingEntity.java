// Stand-in for Minecraft 26.1's LivingEntity, so the mod can run here; not the real class.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    protected boolean dead;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected Player lastHurtByPlayer;
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(type.getDefaultAttributes());
        this.health = getMaxHealth();
    }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getMaxAbsorption() { return (float) getAttributeValue(Attributes.MAX_ABSORPTION); }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float amount) { absorptionAmount = Math.max(0.0F, Math.min(getMaxAbsorption(), amount)); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }
    @Override
    public EntityDimensions getDimensions(Pose pose) { return super.getDimensions(pose).scale(getScale()); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }
    public void heal(float amount) {
        float current = getHealth();
        if (current > 0.0F) setHealth(current + amount);
    }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public boolean canUseSlot(EquipmentSlot slot) { return true; }
    public ItemStack getWeaponItem() { return getMainHandItem(); }
    public ItemStack getUseItem() { return useItem; }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public void startUsingItem(InteractionHand hand) { useItem = getItemInHand(hand); }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; }
    public boolean isBlocking() { return isUsingItem() && useItem.has(DataComponents.BLOCKS_ATTACKS); }
    /**
     * Does nothing here; Minecraft starts the arm-swing animation and broadcasts it.
     */
    public void swing(InteractionHand hand) { }
    /**
     * The new instance replaces the old one whole; unlike Minecraft, no weaker effect is kept
     * hidden underneath, and no effect-added callbacks run.
     */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null && (old.getAmplifier() > effect.getAmplifier() || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }
    public void knockback(double strength, double x, double z, DamageSource source, float knockbackPower, boolean pushAway) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        Vec3 movement = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        // The vertical push is always applied here, while Minecraft adds it only when the entity
        // is on the ground.
        setDeltaMovement(movement.x / 2.0 - push.x, Math.min(0.4, movement.y / 2.0 + strength), movement.z / 2.0 - push.z);
    }
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying()) return false;
        amount = Math.max(0.0F, amount);
        boolean blocked = amount > 0.0F && isBlocking();
        if (blocked) amount = 0.0F;
        if (source.getEntity() instanceof Player player) lastHurtByPlayer = player;
        float taken = actuallyHurt(level, source, amount);
        if (isDeadOrDying()) die(level, source);
        else ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, taken, blocked);
        return !blocked;
    }
    /**
     * Armor and Resistance apply to every source here, with no protection enchantments, no
     * damage-type tags that bypass armor and no armor wear, all of which Minecraft applies.
     */
    protected float actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        float armor = getArmorValue();
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float f = 2.0F + toughness / 4.0F;
        float reduced = Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / f));
        amount *= 1.0F - reduced / 25.0F;
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null) amount = Math.max(amount * (25 - (resistance.getAmplifier() + 1) * 5) / 25.0F, 0.0F);
        float afterAbsorption = Math.max(amount - getAbsorptionAmount(), 0.0F);
        setAbsorptionAmount(getAbsorptionAmount() - (amount - afterAbsorption));
        if (afterAbsorption != 0.0F) setHealth(getHealth() - afterAbsorption);
        return amount;
    }
    /**
     * Loot and experience drop, and the entity is removed, at once; Minecraft plays a death
     * animation first, checks the loot gamerules and fires death events.
     */
    public void die(ServerLevel level, DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        Entity killer = source.getEntity();
        dropFromLootTable(level, source, lastHurtByPlayer != null);
        dropCustomDeathLoot(level, source, lastHurtByPlayer != null);
        int xp = getExperienceReward(level, killer);
        if (lastHurtByPlayer != null && xp > 0) ExperienceOrb.award(level, position(), xp);
        remove(RemovalReason.KILLED);
    }
    public Optional<ResourceKey<LootTable>> getLootTable() { return getType().getDefaultLootTable(); }
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKilled) {
        Optional<ResourceKey<LootTable>> key = getLootTable();
        if (key.isEmpty()) return;
        LootTable table = level.getServer().reloadableRegistries().getLootTable(key.get());
        LootParams.Builder builder = new LootParams.Builder(level).withParameter(LootContextParams.THIS_ENTITY, this)
                .withParameter(LootContextParams.ORIGIN, position()).withParameter(LootContextParams.DAMAGE_SOURCE, source)
                .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, source.getEntity())
                .withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, source.getDirectEntity());
        if (playerKilled && lastHurtByPlayer != null) {
            builder = builder.withParameter(LootContextParams.LAST_DAMAGE_PLAYER, lastHurtByPlayer).withLuck(lastHurtByPlayer.getLuck());
        }
        table.getRandomItems(builder.create(), 0L, stack -> spawnAtLocation(level, stack));
    }
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) { }
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }
    public int getExperienceReward(ServerLevel level, Entity killer) { return getBaseExperienceReward(level); }
    protected int getBaseExperienceReward(ServerLevel level) { return 0; }
    @Override
    public void tick() {
        super.tick();
        Iterator<MobEffectInstance> it = activeEffects.values().iterator();
        while (it.hasNext()) {
            MobEffectInstance effect = it.next();
            if (effect.getEffect() == MobEffects.REGENERATION) {
                int interval = 50 >> effect.getAmplifier();
                if ((interval == 0 || effect.getDuration() % interval == 0) && getHealth() < getMaxHealth()) heal(1.0F);
            }
            if (!effect.tick()) it.remove();
        }
    }
}
