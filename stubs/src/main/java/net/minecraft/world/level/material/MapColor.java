// Stand-in for Minecraft 26.1's MapColor, so the mod can run here; not the real class.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor SAND = new MapColor(16247203);
    public static final MapColor WOOL = new MapColor(13092807);
    public static final MapColor METAL = new MapColor(10987431);
    public static final MapColor PLANT = new MapColor(31744);
    public static final MapColor DIRT = new MapColor(9923917);
    public static final MapColor STONE = new MapColor(7368816);
    public static final MapColor WOOD = new MapColor(9402184);
    public static final MapColor COLOR_YELLOW = new MapColor(15066419);
    public static final MapColor COLOR_BLACK = new MapColor(1644825);
    /**
     * Only the colour value is kept; the game's MapColor also carries an id.
     */
    public final int col;
    private MapColor(int col) {
        this.col = col;
    }
}
