/*
 * Holds the player level and region bounds last sent by the server in static volatile fields, so
 * other threads read them without locks; update replaces all three, and -1 bounds mean no region.
 */
package brasalor.client;

public final class ClientProgressionState {
    private ClientProgressionState() {
    }

    private static volatile int playerLevel = 1;
    private static volatile int regionMin = -1;
    private static volatile int regionMax = -1;

    public static void update(int newPlayerLevel, int newRegionMin, int newRegionMax) {
        playerLevel = newPlayerLevel;
        regionMin = newRegionMin;
        regionMax = newRegionMax;
    }

    public static int playerLevel() {
        return playerLevel;
    }

    public static int regionMin() {
        return regionMin;
    }

    public static int regionMax() {
        return regionMax;
    }

    public static boolean hasRegion() {
        return regionMin >= 0 && regionMax >= 0;
    }
}
