/*
 * Holds one allocation from MobBudgetAllocator; the remaining budget turns negative when the fixed
 * parts exceed the target level.
 */
package brasalor.mob;

public record MobBudgetPlan(
        int targetLevel,
        int speciesBaseline,
        double equipmentPower,
        double abilityPower,
        double bodyPower,
        double totalAllocated
) {
    public double remainingBudget() {
        return targetLevel - totalAllocated;
    }
}
