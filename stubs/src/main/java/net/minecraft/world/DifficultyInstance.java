// Stand-in for Minecraft 26.1's DifficultyInstance, so the mod can run here; not the real class.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;
    public DifficultyInstance(Difficulty base, long totalGameTime, long localGameTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, totalGameTime, localGameTime, moonBrightness);
    }
    public Difficulty getDifficulty() { return base; }
    public float getEffectiveDifficulty() { return effectiveDifficulty; }
    public float getSpecialMultiplier() {
        return effectiveDifficulty < 2.0F ? 0.0F : effectiveDifficulty > 4.0F ? 1.0F : (effectiveDifficulty - 2.0F) / 2.0F;
    }
    private static float calculate(Difficulty base, long totalGameTime, long localGameTime, float moonBrightness) {
        if (base == Difficulty.PEACEFUL) return 0.0F;
        float scale = 0.75F;
        float global = clamp((totalGameTime - 72000.0F) / 1440000.0F) * 0.25F;
        scale += global;
        float local = clamp(localGameTime / 3600000.0F) * (base == Difficulty.HARD ? 1.0F : 0.75F);
        local += Math.max(0.0F, Math.min(global, moonBrightness * 0.25F));
        if (base == Difficulty.EASY) local *= 0.5F;
        return base.getId() * (scale + local);
    }
    private static float clamp(float v) { return Math.max(0.0F, Math.min(1.0F, v)); }
}
