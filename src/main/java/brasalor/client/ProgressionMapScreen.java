/*
 * Draws a pannable, zoomable paper map of the discovered chunks in one dimension, colouring each
 * chunk by how the player's level compares with its level range. Each frame it checks the layout
 * and the live ProgressionMapCache snapshot. When the view is dirty, it groups the chunks around
 * the viewport into power-of-two tiles whose span depends on zoom, and rasterises each tile into a
 * 128×128 dynamic texture. Those textures are cached by key and rebuilt only when a tile's
 * signature changes. Tiles are then blitted at the current camera, followed by non-overlapping
 * region labels and the player arrow, all clipped to the content rectangle inside the stretched
 * frame. Drag pans and scroll zooms about the cursor, and registered textures are released on
 * eviction and when the screen is removed.
 */
package brasalor.client;

import brasalor.BrasaLor;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

@SuppressWarnings("null")
public final class ProgressionMapScreen extends Screen {
    /**
     * Gap in GUI pixels between the paper square and each screen edge when the screen is large
     * enough; calculateLayout subtracts it twice per axis.
     */
    private static final int SCREEN_MARGIN = 20;
    /**
     * Smallest content side the layout aims for; calculateLayout turns it into a minimum paper
     * size of 178 pixels through the frame inset ratio (160 / 576 × 640 = 177.8, rounded up).
     */
    private static final int MIN_CONTENT_SIZE = 160;
    /**
     * Side of the single full-view texture; worldToTextureX/Y scale the content rectangle onto
     * this many texels.
     */
    private static final int MAP_TEXTURE_SIZE = 512;

    // Fixed 128×128 tiles: high zoom levels give each tile a smaller spatial
    // span while distant views give it a larger one.
    private static final int TILE_TEXTURE_SIZE = 128;
    /**
     * On-screen width one tile should roughly reach; tileChunkSpanForZoom divides it by a chunk's
     * on-screen width and rounds up to a power of two.
     */
    private static final int TARGET_TILE_SCREEN_PIXELS = 160;
    /**
     * Cap on chunks per tile side; at 512 a 128-texel tile holds four chunks per texel on each
     * axis, which sends rasterTile to the averaging path.
     */
    private static final int MAX_TILE_CHUNK_SPAN = 512;

    // Upper bound on cached tile textures. The least-recently-used tile is
    // released when that budget is exceeded.
    private static final int MAX_CACHED_TILES = 160;

    // One extra tile is loaded on each side of the visible content rectangle
    // so small pans stay covered.
    private static final int TILE_VIEW_MARGIN = 1;
    /**
     * Used both as the drawn UV size and as the full texture size, so the whole frame image is
     * stretched over the paper.
     */
    private static final int MAP_FRAME_TEXTURE_SIZE = 640;
    /**
     * Width of the frame texture's border in its own pixels; calculateLayout scales it to the
     * paper size to find where the content starts.
     */
    private static final int MAP_FRAME_CONTENT_INSET = 32;
    /**
     * Pan distance in screen pixels, measured from where tiles were last prepared, at which a drag
     * re-collects the tile set; shorter drags reuse it and rely on the one-tile margin.
     */
    private static final int DRAG_REBUILD_THRESHOLD_PIXELS = 96;
    /**
     * Screen-pixel thickness for the screen-space border lines; half of it is subtracted so a line
     * straddles the chunk edge.
     */
    private static final int BORDER_SCREEN_THICKNESS = 2;
    /**
     * Zoom is screen pixels per world block, so these bounds let a 16-block chunk be drawn from
     * 0.32 to 96 pixels wide.
     */
    private static final double MIN_ZOOM = 0.02D;
    private static final double MAX_ZOOM = 6.0D;
    /**
     * Chunk widths in pixels that choose the colour grid. On the full-view texture, under 5 gives
     * one colour, under 12 a 2×2 grid, under 28 a 4×4 grid, and the rest 8×8. The tile path uses 5
     * and 12 as its 2×2 and 4×4 limits.
     */
    private static final double TWO_BY_TWO_CHUNK_PIXELS = 5.0D;
    private static final double FOUR_BY_FOUR_CHUNK_PIXELS = 12.0D;
    private static final double EIGHT_BY_EIGHT_CHUNK_PIXELS = 28.0D;
    /**
     * Fraction of the band tint blended into each terrain colour before contrast is raised.
     */
    private static final double ZONE_TINT_STRENGTH = 0.46D;
    /**
     * Opaque ARGB colour drawn under the tiles and used to clear each tile, so places with no
     * discovered chunks show as plain paper.
     */
    private static final int PAPER_MAP_BACKGROUND = 0xFFD6BF97;
    private static final Identifier RUNTIME_MAP_TEXTURE = BrasaLor.id("runtime/progression_map");
    private static final Identifier MAP_FRAME_TEXTURE = BrasaLor.id("textures/gui/progression_map_frame.png");
    private static final Identifier PLAYER_ARROW_TEXTURE = BrasaLor.id("textures/gui/progression_map_player_arrow.png");
    private static final int PLAYER_ARROW_TEXTURE_SIZE = 16;
    /**
     * The arrow is drawn at its native size, so its half-width of 8 is the offset that centres it
     * on the player.
     */
    private static final int PLAYER_MARKER_SIZE = PLAYER_ARROW_TEXTURE_SIZE;

    /**
     * Replaced by refreshLiveSnapshot whenever the cache revision, world or dimension differs;
     * label, border and signature code look chunks up in its map by chunkKey.
     */
    private ProgressionMapCache.Snapshot snapshot;
    /**
     * Fixed at construction, so every later snapshot and chunk query targets the dimension the
     * screen was opened in.
     */
    private final String dimensionId;
    /**
     * Compared with each chunk's level range in semanticColor; it stays the same while the screen
     * is open.
     */
    private final int playerLevel;
    /**
     * Used by currentPlayerX/Z and currentPlayerYaw when the client has no player.
     */
    private final double initialPlayerX;
    private final double initialPlayerZ;
    private final float initialPlayerYaw;
    /**
     * Region labels, largest first. They are rebuilt only occasionally because each rebuild
     * flood-fills every discovered chunk.
     */
    private List<RegionLabel> labels;
    /**
     * Cache revision of the snapshot in use; a different value from ProgressionMapCache.snapshot
     * means new data.
     */
    private long snapshotRevision;

    /**
     * Camera centre in world blocks; MapTransform maps it to the centre of the content rectangle.
     */
    private double centerWorldX;
    private double centerWorldZ;
    /**
     * Screen pixels per world block; at 0.5 a chunk is 8 pixels wide.
     */
    private double zoom = 0.5D;
    /**
     * Set after the first init so later init calls, such as after a resize, keep the user's
     * camera.
     */
    private boolean fitted;
    private boolean dragging;
    /**
     * Set by any drag or scroll; it stops refreshLiveSnapshot from re-fitting the camera when the
     * first chunks arrive.
     */
    private boolean cameraManuallyAdjusted;
    private MapLayout layout;

    /**
     * Chunks around the viewport found by refreshVisibleChunks, stored with the camera values they
     * were computed for. A NaN in cachedZoom never compares equal to a real zoom, so it forces the
     * next recompute.
     */
    private List<ProgressionMapCache.MapChunk> visibleChunks = List.of();
    private double cachedCenterWorldX = Double.NaN;
    private double cachedCenterWorldZ = Double.NaN;
    private double cachedZoom = Double.NaN;
    private int cachedViewportSize = -1;

    private DynamicTexture mapTexture;
    /**
     * When true, the next frame re-collects and rasterises tiles; it starts true so the first
     * frame builds them.
     */
    private boolean mapTextureDirty = true;

    // Access-ordered, so the eldest entry is the least recently used tile.
    private final LinkedHashMap<TileKey, CachedTile> tileCache = new LinkedHashMap<>(64, 0.75F, true);
    /**
     * Tiles blitted each frame, replaced as a whole by prepareVisibleTiles; only tiles holding at
     * least one discovered chunk are listed.
     */
    private List<VisibleTile> visibleTiles = List.of();
    /**
     * Snapshot revision the labels were built from; refreshLiveSnapshot rebuilds them once the gap
     * reaches 64.
     */
    private long labelsRevision;
    /**
     * Camera at the time tiles were last prepared; textureShiftScreenX/Y measure drag distance
     * from it, and NaN means nothing has been prepared yet.
     */
    private double textureCenterWorldX = Double.NaN;
    private double textureCenterWorldZ = Double.NaN;
    private double textureZoom = Double.NaN;

    /**
     * The camera starts on the player and init later moves it to the nearest discovered cluster.
     * Labels are built here so the first frame can draw them.
     */
    public ProgressionMapScreen(ProgressionMapCache.Snapshot snapshot, int playerLevel, double playerX, double playerZ, float playerYaw) {
        super(Component.translatable("gui.better-progression.progression_map"));
        this.snapshot = snapshot;
        this.dimensionId = snapshot.dimensionId();
        this.playerLevel = playerLevel;
        this.initialPlayerX = playerX;
        this.initialPlayerZ = playerZ;
        this.initialPlayerYaw = playerYaw;
        this.centerWorldX = playerX;
        this.centerWorldZ = playerZ;
        this.labels = buildLabels(snapshot.chunks());
        this.snapshotRevision = snapshot.revision();
        this.labelsRevision = snapshot.revision();
    }

    @Override
    protected void init() {
        super.init();
        // The layout must exist before fitting, because the fit reads the content width.
        this.layout = calculateLayout();
        if (!this.fitted) {
            fitNearestDiscoveredCluster();
            this.fitted = true;
        }
        // The layout may have changed size, so tiles must be collected again for the new viewport.
        invalidateView();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Suppress vanilla's background for this screen.
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        MapLayout nextLayout = calculateLayout();
        // MapLayout is a record, so equals compares all eight edges; any change invalidates the
        // tile set.
        if (!nextLayout.equals(this.layout)) {
            this.layout = nextLayout;
            invalidateView();
        }

        // Newly discovered chunks are picked up before drawing, so this same frame can rebuild the
        // affected tiles.
        refreshLiveSnapshot();
        drawParchmentFrame(graphics, this.layout);

        // Tile work runs only after something marked the view dirty; otherwise the cached tiles
        // are blitted again at the current camera.
        if (this.mapTextureDirty) {
            prepareVisibleTiles();
        }

        ScreenRect content = this.layout.content();
        // The paper fill sits under the tiles and shows through wherever no tile covers the
        // content.
        graphics.fill(content.x0(), content.y0(), content.x1(), content.y1(), PAPER_MAP_BACKGROUND);
        // The scissor clips tiles, labels and marker to the content, since tiles reach up to one
        // span past the viewport.
        graphics.enableScissor(content.x0(), content.y0(), content.x1(), content.y1());
        renderVisibleTiles(graphics);
        if (!this.snapshot.chunks().isEmpty()) {
            renderLabels(graphics);
        }
        renderPlayerMarker(graphics);
        graphics.disableScissor();

        // Widgets are drawn last so they sit above the map.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only a left press inside the content starts a drag and consumes the event; anything else
        // gets the default handling.
        if (event.button() == 0 && insideMap(event.x(), event.y())) {
            this.dragging = true;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (this.dragging && event.button() == 0) {
            // Dividing screen deltas by zoom converts them to world blocks, and subtracting makes
            // the map follow the cursor. At zoom 0.5 a 10-pixel drag to the right moves the centre
            // 20 blocks toward negative X.
            this.centerWorldX -= dx / this.zoom;
            this.centerWorldZ -= dy / this.zoom;
            this.cameraManuallyAdjusted = true;
            // Tiles are re-collected only after the camera has moved 96 screen pixels from where
            // they were last prepared; until then the existing tiles are just drawn at shifted
            // positions.
            if (Math.abs(textureShiftScreenX()) >= DRAG_REBUILD_THRESHOLD_PIXELS
                    || Math.abs(textureShiftScreenY()) >= DRAG_REBUILD_THRESHOLD_PIXELS) {
                invalidateView();
            }
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && this.dragging) {
            this.dragging = false;
            // Tiles are re-collected at the final position so the one-tile margin is centred
            // again.
            invalidateView();
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (insideMap(x, y) && scrollY != 0.0D) {
            ScreenRect content = this.layout.content();
            double screenCenterX = content.centerX();
            double screenCenterY = content.centerY();
            // World point under the cursor before zooming, kept fixed so zoom anchors on the
            // cursor.
            double worldUnderMouseX = this.centerWorldX + ((x - screenCenterX) / this.zoom);
            double worldUnderMouseZ = this.centerWorldZ + ((y - screenCenterY) / this.zoom);

            // Each notch up multiplies zoom by 1.16 and each notch down divides by it; 0.5 becomes
            // 0.58 after one notch up.
            double factor = Math.pow(1.16D, scrollY);
            this.zoom = clamp(this.zoom * factor, MIN_ZOOM, MAX_ZOOM);
            this.cameraManuallyAdjusted = true;
            // Re-centres so the same world point stays under the cursor. At 100 px right of
            // centre, going from zoom 0.5 to 0.58 moves the centre about 27.6 blocks toward the
            // cursor (200 − 172.4).
            this.centerWorldX = worldUnderMouseX - ((x - screenCenterX) / this.zoom);
            this.centerWorldZ = worldUnderMouseZ - ((y - screenCenterY) / this.zoom);
            invalidateView();
            return true;
        }
        return super.mouseScrolled(x, y, scrollX, scrollY);
    }

    @Override
    public void removed() {
        if (this.minecraft != null) {
            if (this.mapTexture != null) {
                this.minecraft.getTextureManager().release(RUNTIME_MAP_TEXTURE);
                this.mapTexture = null;
            }
            for (CachedTile tile : this.tileCache.values()) {
                this.minecraft.getTextureManager().release(tile.identifier());
            }
        }
        this.tileCache.clear();
        this.visibleTiles = List.of();
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running, so the live player position and snapshot updates
        // keep changing what is drawn.
        return false;
    }

    @Override
    public boolean isInGameUi() {
        return true;
    }

    /**
     * Works out the tile span for the current zoom and expands the viewport by one tile. It then
     * queries the cache for chunks in that whole-tile range and groups them by tile. Missing tiles
     * are created and tiles with a changed signature are rasterised again; the result becomes
     * visibleTiles.
     */
    private void prepareVisibleTiles() {
        // Without the client or a layout there is no texture manager or viewport; the dirty flag
        // stays set so a later frame tries again.
        if (this.minecraft == null || this.layout == null) {
            return;
        }

        ScreenRect content = this.layout.content();
        int tileChunkSpan = tileChunkSpanForZoom(this.zoom);
        // Viewport edges are converted to chunk columns and widened by one span. With span 32 and
        // a left edge in chunk -5, minChunkX is -37, which floorDiv places in tile -2.
        int minChunkX = floorChunk(screenToWorldX(content.x0())) - (tileChunkSpan * TILE_VIEW_MARGIN);
        int maxChunkX = floorChunk(screenToWorldX(content.x1())) + (tileChunkSpan * TILE_VIEW_MARGIN);
        int minChunkZ = floorChunk(screenToWorldZ(content.y0())) - (tileChunkSpan * TILE_VIEW_MARGIN);
        int maxChunkZ = floorChunk(screenToWorldZ(content.y1())) + (tileChunkSpan * TILE_VIEW_MARGIN);

        // floorDiv keeps negative coordinates in the right tile: chunk -1 with span 32 belongs to
        // tile -1, not tile 0.
        int minTileX = Math.floorDiv(minChunkX, tileChunkSpan);
        int maxTileX = Math.floorDiv(maxChunkX, tileChunkSpan);
        int minTileZ = Math.floorDiv(minChunkZ, tileChunkSpan);
        int maxTileZ = Math.floorDiv(maxChunkZ, tileChunkSpan);

        // Query whole tiles so each tile is rasterised from all of its chunks.
        int queryMinChunkX = minTileX * tileChunkSpan;
        int queryMaxChunkX = ((maxTileX + 1) * tileChunkSpan) - 1;
        int queryMinChunkZ = minTileZ * tileChunkSpan;
        int queryMaxChunkZ = ((maxTileZ + 1) * tileChunkSpan) - 1;
        // Only tiles that received at least one chunk enter the map, so empty areas never get a
        // texture.
        Map<TileKey, List<ProgressionMapCache.MapChunk>> grouped = new HashMap<>();
        for (ProgressionMapCache.MapChunk chunk : ProgressionMapCache.queryChunks(
                this.dimensionId, queryMinChunkX, queryMaxChunkX, queryMinChunkZ, queryMaxChunkZ)) {
            int tileX = Math.floorDiv(chunk.chunkX(), tileChunkSpan);
            int tileZ = Math.floorDiv(chunk.chunkZ(), tileChunkSpan);
            TileKey key = new TileKey(tileChunkSpan, tileX, tileZ);
            grouped.computeIfAbsent(key, ignored -> new ArrayList<>()).add(chunk);
        }

        List<VisibleTile> nextVisible = new ArrayList<>(grouped.size());
        for (Map.Entry<TileKey, List<ProgressionMapCache.MapChunk>> entry : grouped.entrySet()) {
            TileKey key = entry.getKey();
            List<ProgressionMapCache.MapChunk> chunks = entry.getValue();
            // The signature covers the tile's chunks and their east and south neighbours, so a
            // changed chunk or border forces a rebuild.
            long signature = tileSignature(key, chunks);

            CachedTile tile = this.tileCache.get(key);
            if (tile == null) {
                tile = createTile(key, signature, chunks);
                // createTile returns null only when the client is missing; such a tile is skipped
                // for this pass.
                if (tile == null) {
                    continue;
                }
                this.tileCache.put(key, tile);
            } else if (tile.signature() != signature) {
                // A stale tile is redrawn in place, keeping its texture and identifier.
                rebuildTile(tile, key, signature, chunks);
            }
            nextVisible.add(new VisibleTile(key, tile));
        }

        this.visibleTiles = List.copyOf(nextVisible);
        // Recording the camera lets textureShiftScreenX/Y measure later drags from this point.
        this.textureCenterWorldX = this.centerWorldX;
        this.textureCenterWorldZ = this.centerWorldZ;
        this.textureZoom = this.zoom;
        this.mapTextureDirty = false;
        // The cache is access-ordered and each visible tile was just read or inserted, so trimming
        // evicts the tiles unused for longest first.
        trimTileCache();
    }

    /**
     * Picks the smallest power of two, up to 512, that is at least TARGET_TILE_SCREEN_PIXELS
     * divided by the chunk's screen width. At zoom 0.5 a chunk is 8 px, 160 / 8 = 20, and the span
     * doubles 1, 2, 4, 8, 16, 32, giving 32. At zoom 6 it gives 2, and at 0.02 it gives 512.
     */
    private int tileChunkSpanForZoom(double currentZoom) {
        // The floor on the divisor avoids dividing by zero if zoom were ever 0.
        double desiredChunks = TARGET_TILE_SCREEN_PIXELS / Math.max(0.0001D, 16.0D * currentZoom);
        int span = 1;
        while (span < desiredChunks && span < MAX_TILE_CHUNK_SPAN) {
            span <<= 1;
        }
        return Math.max(1, Math.min(MAX_TILE_CHUNK_SPAN, span));
    }

    /**
     * Allocates a 128×128 image, wraps it in a dynamic texture registered under the tile's own
     * identifier, and fills it through rasterTile; it returns null when the client is missing.
     */
    private CachedTile createTile(TileKey key, long signature, List<ProgressionMapCache.MapChunk> chunks) {
        if (this.minecraft == null) {
            return null;
        }
        NativeImage image = new NativeImage(TILE_TEXTURE_SIZE, TILE_TEXTURE_SIZE, true);
        Identifier identifier = tileIdentifier(key);
        // The supplier gives the texture a readable label holding the tile coordinates.
        DynamicTexture texture = new DynamicTexture(() -> "Better Progression map tile " + key.tileX() + "," + key.tileZ(), image);
        this.minecraft.getTextureManager().register(identifier, texture);
        CachedTile tile = new CachedTile(identifier, texture, signature);
        rasterTile(tile, key, chunks);
        return tile;
    }

    /**
     * Redraws into the existing texture and then stores the new signature, so the next pass with
     * the same chunks skips the rebuild.
     */
    private void rebuildTile(CachedTile tile, TileKey key, long signature, List<ProgressionMapCache.MapChunk> chunks) {
        rasterTile(tile, key, chunks);
        tile.signature = signature;
    }

    /**
     * Clears the tile to paper, draws each chunk's terrain at a detail level set by texels per
     * chunk, overlays band borders, and uploads the image.
     */
    private void rasterTile(CachedTile tile, TileKey key, List<ProgressionMapCache.MapChunk> chunks) {
        NativeImage image = tile.texture().getPixels();
        // With no pixel buffer the tile keeps its previous contents.
        if (image == null) {
            return;
        }
        // Clearing first stops colours from a previous signature surviving where chunks no longer
        // are.
        image.fillRect(0, 0, TILE_TEXTURE_SIZE, TILE_TEXTURE_SIZE, PAPER_MAP_BACKGROUND);
        // World-block origin of the tile: tile -2 at span 32 starts at -2 × 32 × 16 = -1024.
        double tileWorldX = key.tileX() * key.chunkSpan() * 16.0D;
        double tileWorldZ = key.tileZ() * key.chunkSpan() * 16.0D;
        double tileWorldSize = key.chunkSpan() * 16.0D;
        // Texels per chunk side: 128 / 32 = 4 at span 32, and 0.25 at span 512.
        double chunkTexturePixels = TILE_TEXTURE_SIZE / (double) key.chunkSpan();

        // Only spans of 256 and 512 give fewer than one texel per chunk.
        if (chunkTexturePixels < 1.0D) {
            // Several chunks share each texel here, so their tinted colours
            // are averaged per texel.
            renderCoarseTile(image, chunks, tileWorldX, tileWorldZ, tileWorldSize);
        } else {
            for (ProgressionMapCache.MapChunk chunk : chunks) {
                SemanticColor semantic = semanticColor(chunk.regionMin(), chunk.regionMax());
                renderChunkToTile(image, chunk, semantic, tileWorldX, tileWorldZ, tileWorldSize, chunkTexturePixels);
            }
        }
        // Borders are drawn after all terrain, so fills from later chunks cannot cover them.
        renderTileBorders(image, key, chunks, tileWorldX, tileWorldZ, tileWorldSize);
        tile.texture().upload();
    }

    /**
     * Sums the tinted colour of every chunk whose centre lands in each texel, then writes the
     * per-channel mean; texels no chunk lands in keep the paper colour. At span 512 up to four by
     * four, or 16, chunks share one texel. Integer division truncates each channel.
     */
    private void renderCoarseTile(NativeImage image, List<ProgressionMapCache.MapChunk> chunks,
                                  double tileWorldX, double tileWorldZ, double tileWorldSize) {
        final int pixels = TILE_TEXTURE_SIZE * TILE_TEXTURE_SIZE;
        long[] red = new long[pixels];
        long[] green = new long[pixels];
        long[] blue = new long[pixels];
        int[] count = new int[pixels];
        for (ProgressionMapCache.MapChunk chunk : chunks) {
            double centerX = (chunk.chunkX() << 4) + 8.0D;
            double centerZ = (chunk.chunkZ() << 4) + 8.0D;
            // Rounding can push the last chunk past the edge: at span 512 the chunk at local index
            // 511 has its centre at 127.875 texels, which rounds to 128 and is clamped to 127.
            int x = clampInt(tileTextureX(centerX, tileWorldX, tileWorldSize), 0, TILE_TEXTURE_SIZE - 1);
            int y = clampInt(tileTextureY(centerZ, tileWorldZ, tileWorldSize), 0, TILE_TEXTURE_SIZE - 1);
            int index = y * TILE_TEXTURE_SIZE + x;
            int color = tintTerrainColor(chunk.averageTerrainColor(), semanticColor(chunk.regionMin(), chunk.regionMax()).tint());
            red[index] += (color >> 16) & 0xFF;
            green[index] += (color >> 8) & 0xFF;
            blue[index] += color & 0xFF;
            count[index]++;
        }
        for (int index = 0; index < pixels; index++) {
            if (count[index] == 0) {
                continue;
            }
            int color = 0xFF000000
                    | (((int) (red[index] / count[index])) << 16)
                    | (((int) (green[index] / count[index])) << 8)
                    | ((int) (blue[index] / count[index]));
            int x = index % TILE_TEXTURE_SIZE;
            int y = index / TILE_TEXTURE_SIZE;
            image.fillRect(x, y, 1, 1, color);
        }
    }

    /**
     * Below 2 texels per chunk the whole chunk is one averaged colour. Otherwise the chunk is
     * split into a 2×2 grid (2–5 texels), a 4×4 grid (5–12) or an 8×8 grid, and each cell is the
     * tinted mean of its square of samples. At span 16 a chunk is 8 texels, so it gets a 4×4 grid.
     */
    private void renderChunkToTile(NativeImage image, ProgressionMapCache.MapChunk chunk,
                                   SemanticColor semantic, double tileWorldX, double tileWorldZ,
                                   double tileWorldSize, double chunkTexturePixels) {
        if (chunkTexturePixels < 2.0D) {
            fillTileCell(image, chunk, 0.0D, 0.0D, 16.0D,
                    tintTerrainColor(chunk.averageTerrainColor(), semantic.tint()), tileWorldX, tileWorldZ, tileWorldSize);
            return;
        }

        int cells = chunkTexturePixels < TWO_BY_TWO_CHUNK_PIXELS
                ? 2
                : (chunkTexturePixels < FOUR_BY_FOUR_CHUNK_PIXELS ? 4 : 8);
        // Each cell covers samplesPerCell samples per side, and worldPerCell blocks per side,
        // starting at the cell's offset.
        int samplesPerCell = ProgressionMapCache.SAMPLE_GRID / cells;
        double worldPerCell = 16.0D / cells;
        int[] colors = chunk.terrainColors();
        for (int cellZ = 0; cellZ < cells; cellZ++) {
            for (int cellX = 0; cellX < cells; cellX++) {
                int color = averageSampleBlock(colors, cellX * samplesPerCell, cellZ * samplesPerCell, samplesPerCell);
                fillTileCell(image, chunk, cellX * worldPerCell, cellZ * worldPerCell, worldPerCell,
                        tintTerrainColor(color, semantic.tint()), tileWorldX, tileWorldZ, tileWorldSize);
            }
        }
    }

    /**
     * Maps a square of world blocks inside the chunk to a texel rectangle by rounding both
     * corners, keeps it at least one texel wide and tall, clamps it to the tile, and skips it if
     * nothing is left.
     */
    private void fillTileCell(NativeImage image, ProgressionMapCache.MapChunk chunk,
                              double localX, double localZ, double worldSize, int color,
                              double tileWorldX, double tileWorldZ, double tileWorldSize) {
        double worldX0 = (chunk.chunkX() << 4) + localX;
        double worldZ0 = (chunk.chunkZ() << 4) + localZ;
        int x0 = tileTextureX(worldX0, tileWorldX, tileWorldSize);
        int y0 = tileTextureY(worldZ0, tileWorldZ, tileWorldSize);
        int x1 = tileTextureX(worldX0 + worldSize, tileWorldX, tileWorldSize);
        int y1 = tileTextureY(worldZ0 + worldSize, tileWorldZ, tileWorldSize);
        x0 = clampInt(x0, 0, TILE_TEXTURE_SIZE);
        y0 = clampInt(y0, 0, TILE_TEXTURE_SIZE);
        // The one-texel minimum keeps small cells visible; at span 64 a chunk is 2 texels, so each
        // 2×2 cell fills exactly one texel.
        x1 = clampInt(Math.max(x0 + 1, x1), 0, TILE_TEXTURE_SIZE);
        y1 = clampInt(Math.max(y0 + 1, y1), 0, TILE_TEXTURE_SIZE);
        // Only a cell whose start lies on or past the far edge ends up empty: x0 clamps to 128, so
        // x1 can be no larger.
        if (x1 <= x0 || y1 <= y0) {
            return;
        }
        image.fillRect(x0, y0, x1 - x0, y1 - y0, color);
    }

    /**
     * Checks only the east and south neighbours, so each shared edge is drawn once, by the west or
     * north chunk. Neighbours are looked up in the whole snapshot, so edges on a tile boundary are
     * still found. An edge appears only between two discovered chunks in different bands, coloured
     * as the mean of both border colours.
     */
    private void renderTileBorders(NativeImage image, TileKey key,
                                   List<ProgressionMapCache.MapChunk> chunks,
                                   double tileWorldX, double tileWorldZ, double tileWorldSize) {
        Map<Long, ProgressionMapCache.MapChunk> all = this.snapshot.chunks();
        for (ProgressionMapCache.MapChunk chunk : chunks) {
            ProgressionMapCache.MapChunk east = all.get(ProgressionMapCache.chunkKey(chunk.chunkX() + 1, chunk.chunkZ()));
            ProgressionMapCache.MapChunk south = all.get(ProgressionMapCache.chunkKey(chunk.chunkX(), chunk.chunkZ() + 1));
            if (east != null && !chunk.sameBand(east)) {
                int color = averageOpaque(semanticColor(chunk.regionMin(), chunk.regionMax()).border(),
                        semanticColor(east.regionMin(), east.regionMax()).border());
                drawTileVerticalBorder(image, (chunk.chunkX() + 1) * 16.0D, chunk.chunkZ() * 16.0D,
                        (chunk.chunkZ() + 1) * 16.0D, color, tileWorldX, tileWorldZ, tileWorldSize);
            }
            if (south != null && !chunk.sameBand(south)) {
                int color = averageOpaque(semanticColor(chunk.regionMin(), chunk.regionMax()).border(),
                        semanticColor(south.regionMin(), south.regionMax()).border());
                drawTileHorizontalBorder(image, (chunk.chunkZ() + 1) * 16.0D, chunk.chunkX() * 16.0D,
                        (chunk.chunkX() + 1) * 16.0D, color, tileWorldX, tileWorldZ, tileWorldSize);
            }
        }
    }

    /**
     * Draws a one-texel column at the rounded edge position, covering the chunk's rows; thickness
     * / 2 is 0, so the column starts exactly at that position.
     */
    private void drawTileVerticalBorder(NativeImage image, double worldX, double worldZ0, double worldZ1,
                                        int color, double tileWorldX, double tileWorldZ, double tileWorldSize) {
        int x = tileTextureX(worldX, tileWorldX, tileWorldSize);
        int y0 = tileTextureY(worldZ0, tileWorldZ, tileWorldSize);
        int y1 = tileTextureY(worldZ1, tileWorldZ, tileWorldSize);
        int thickness = 1;
        // A border on the tile's far edge is drawn on its last texel column.
        int left = clampInt(x - (thickness / 2), 0, TILE_TEXTURE_SIZE - thickness);
        int right = clampInt(left + thickness, 0, TILE_TEXTURE_SIZE);
        int top = clampInt(Math.min(y0, y1), 0, TILE_TEXTURE_SIZE);
        int bottom = clampInt(Math.max(y0, y1), 0, TILE_TEXTURE_SIZE);
        if (right <= left || bottom <= top) {
            return;
        }
        image.fillRect(left, top, right - left, bottom - top, color);
    }

    /**
     * Horizontal counterpart of drawTileVerticalBorder: a one-texel row at the rounded edge,
     * clamped so an edge on the tile's far side lands on the last row.
     */
    private void drawTileHorizontalBorder(NativeImage image, double worldZ, double worldX0, double worldX1,
                                          int color, double tileWorldX, double tileWorldZ, double tileWorldSize) {
        int y = tileTextureY(worldZ, tileWorldZ, tileWorldSize);
        int x0 = tileTextureX(worldX0, tileWorldX, tileWorldSize);
        int x1 = tileTextureX(worldX1, tileWorldX, tileWorldSize);
        int thickness = 1;
        int left = clampInt(Math.min(x0, x1), 0, TILE_TEXTURE_SIZE);
        int right = clampInt(Math.max(x0, x1), 0, TILE_TEXTURE_SIZE);
        int top = clampInt(y - (thickness / 2), 0, TILE_TEXTURE_SIZE - thickness);
        int bottom = clampInt(top + thickness, 0, TILE_TEXTURE_SIZE);
        if (right <= left || bottom <= top) {
            return;
        }
        image.fillRect(left, top, right - left, bottom - top, color);
    }

    /**
     * Linear map from world blocks to tile texels: with the tile starting at -1024 and 512 blocks
     * wide, worldX -1000 gives 24 × 128 / 512 = 6.
     */
    private int tileTextureX(double worldX, double tileWorldX, double tileWorldSize) {
        return (int) Math.round(((worldX - tileWorldX) * TILE_TEXTURE_SIZE) / tileWorldSize);
    }

    private int tileTextureY(double worldZ, double tileWorldZ, double tileWorldSize) {
        return (int) Math.round(((worldZ - tileWorldZ) * TILE_TEXTURE_SIZE) / tileWorldSize);
    }

    /**
     * Combines the tile key with each chunk's key and object identity, plus the identity of its
     * east and south neighbours. XOR does not depend on order, so HashMap iteration order does not
     * change the result. A chunk object replaced in a new snapshot, or a neighbour appearing,
     * alters the signature. The offsets 81 and 163 keep the east and south terms apart.
     */
    private long tileSignature(TileKey key, List<ProgressionMapCache.MapChunk> chunks) {
        long signature = 0x9E3779B97F4A7C15L ^ key.hashCode();
        Map<Long, ProgressionMapCache.MapChunk> all = this.snapshot.chunks();
        for (ProgressionMapCache.MapChunk chunk : chunks) {
            long chunkKey = ProgressionMapCache.chunkKey(chunk.chunkX(), chunk.chunkZ());
            long value = chunkKey ^ ((long) System.identityHashCode(chunk) << 32);
            signature ^= mix64(value);
            ProgressionMapCache.MapChunk east = all.get(ProgressionMapCache.chunkKey(chunk.chunkX() + 1, chunk.chunkZ()));
            ProgressionMapCache.MapChunk south = all.get(ProgressionMapCache.chunkKey(chunk.chunkX(), chunk.chunkZ() + 1));
            if (east != null) {
                signature ^= mix64(chunkKey + 81L + System.identityHashCode(east));
            }
            if (south != null) {
                signature ^= mix64(chunkKey + 163L + System.identityHashCode(south));
            }
        }
        return signature;
    }

    /**
     * Spreads every input bit across the whole 64-bit result, so nearby chunk keys give unrelated
     * values before they are XOR-combined.
     */
    private static long mix64(long value) {
        value ^= value >>> 33;
        value *= 0xff51afd7ed558ccdL;
        value ^= value >>> 33;
        value *= 0xc4ceb9fe1a85ec53L;
        value ^= value >>> 33;
        return value;
    }

    /**
     * Includes the span as well as the position, so tiles of different zoom levels are registered
     * under different identifiers.
     */
    private Identifier tileIdentifier(TileKey key) {
        return BrasaLor.id("runtime/progression_map_tiles/s" + key.chunkSpan()
                + "/x" + key.tileX() + "_z" + key.tileZ());
    }

    /**
     * Places each tile from its world bounds using the current camera, so tiles follow the drag
     * between rebuilds. Both edges are rounded separately, so neighbouring tiles meet without
     * gaps, and the blit stretches all 128 texels over that size. At zoom 0.5 a span-32 tile
     * covers 512 blocks and is drawn 256 pixels wide.
     */
    private void renderVisibleTiles(GuiGraphicsExtractor graphics) {
        for (VisibleTile visible : this.visibleTiles) {
            TileKey key = visible.key();
            CachedTile tile = visible.tile();
            double worldX0 = key.tileX() * key.chunkSpan() * 16.0D;
            double worldZ0 = key.tileZ() * key.chunkSpan() * 16.0D;
            double worldSize = key.chunkSpan() * 16.0D;
            int x0 = worldToScreenX(worldX0);
            int y0 = worldToScreenY(worldZ0);
            int x1 = worldToScreenX(worldX0 + worldSize);
            int y1 = worldToScreenY(worldZ0 + worldSize);
            int left = Math.min(x0, x1);
            int top = Math.min(y0, y1);
            int width = Math.max(1, Math.abs(x1 - x0));
            int height = Math.max(1, Math.abs(y1 - y0));
            graphics.blit(RenderPipelines.GUI_TEXTURED, tile.identifier(),
                    left, top, 0.0F, 0.0F, width, height,
                    TILE_TEXTURE_SIZE, TILE_TEXTURE_SIZE, TILE_TEXTURE_SIZE, TILE_TEXTURE_SIZE);
        }
    }

    /**
     * Evicts from the front of the access-ordered map, which holds the least recently used tiles,
     * until at most 160 remain.
     */
    private void trimTileCache() {
        if (this.minecraft == null) {
            return;
        }
        while (this.tileCache.size() > MAX_CACHED_TILES) {
            Iterator<Map.Entry<TileKey, CachedTile>> iterator = this.tileCache.entrySet().iterator();
            if (!iterator.hasNext()) {
                return;
            }
            Map.Entry<TileKey, CachedTile> eldest = iterator.next();
            // The texture is released from the manager before the entry is removed, so no evicted
            // tile keeps a registration.
            this.minecraft.getTextureManager().release(eldest.getValue().identifier());
            iterator.remove();
        }
    }

    /**
     * Creates and registers the 512×512 full-view texture on first use and marks it dirty so it
     * gets drawn.
     */
    private void ensureMapTexture() {
        if (this.mapTexture != null || this.minecraft == null) {
            return;
        }

        NativeImage image = new NativeImage(MAP_TEXTURE_SIZE, MAP_TEXTURE_SIZE, true);
        this.mapTexture = new DynamicTexture(() -> "Better Progression progression map", image);
        this.minecraft.getTextureManager().register(RUNTIME_MAP_TEXTURE, this.mapTexture);
        this.mapTextureDirty = true;
    }

    /**
     * Redraws the full-view texture from visibleChunks when dirty: it clears to paper, draws each
     * chunk and its borders, uploads, and records the camera it was drawn for.
     */
    private void rebuildMapTextureIfNeeded() {
        if (!this.mapTextureDirty) {
            return;
        }

        ensureMapTexture();
        if (this.mapTexture == null) {
            return;
        }

        NativeImage image = this.mapTexture.getPixels();
        if (image == null) {
            return;
        }

        image.fillRect(0, 0, MAP_TEXTURE_SIZE, MAP_TEXTURE_SIZE, PAPER_MAP_BACKGROUND);
        if (!this.snapshot.chunks().isEmpty()) {
            for (ProgressionMapCache.MapChunk chunk : this.visibleChunks) {
                renderChunkToTexture(image, chunk);
            }
            renderBordersToTexture(image);
        }

        this.mapTexture.upload();
        this.textureCenterWorldX = this.centerWorldX;
        this.textureCenterWorldZ = this.centerWorldZ;
        this.textureZoom = this.zoom;
        this.mapTextureDirty = false;
    }

    /**
     * Chooses the colour grid from the chunk's on-screen width: at zoom 0.5 a chunk is 8 px, which
     * falls in the 5–12 range and gets a 2×2 grid.
     */
    private void renderChunkToTexture(NativeImage image, ProgressionMapCache.MapChunk chunk) {
        double chunkPixels = 16.0D * this.zoom;
        SemanticColor semantic = semanticColor(chunk.regionMin(), chunk.regionMax());

        if (chunkPixels < TWO_BY_TWO_CHUNK_PIXELS) {
            fillTextureCell(image, chunk, 0.0D, 0.0D, 16.0D,
                    tintTerrainColor(chunk.averageTerrainColor(), semantic.tint()));
            return;
        }

        if (chunkPixels < FOUR_BY_FOUR_CHUNK_PIXELS) {
            renderTerrain2x2(image, chunk, semantic);
            return;
        }

        if (chunkPixels < EIGHT_BY_EIGHT_CHUNK_PIXELS) {
            renderTerrain4x4(image, chunk, semantic);
            return;
        }

        renderTerrain8x8(image, chunk, semantic);
    }

    /**
     * Four cells of 8 blocks, each the tinted mean of a 4×4 block of samples.
     */
    private void renderTerrain2x2(NativeImage image, ProgressionMapCache.MapChunk chunk, SemanticColor semantic) {
        int[] colors = chunk.terrainColors();
        for (int cellZ = 0; cellZ < 2; cellZ++) {
            for (int cellX = 0; cellX < 2; cellX++) {
                int color = averageSampleBlock(colors, cellX * 4, cellZ * 4, 4);
                fillTextureCell(image, chunk, cellX * 8.0D, cellZ * 8.0D, 8.0D,
                        tintTerrainColor(color, semantic.tint()));
            }
        }
    }

    /**
     * Sixteen cells of 4 blocks, each the tinted mean of a 2×2 block of samples.
     */
    private void renderTerrain4x4(NativeImage image, ProgressionMapCache.MapChunk chunk, SemanticColor semantic) {
        int[] colors = chunk.terrainColors();
        for (int cellZ = 0; cellZ < 4; cellZ++) {
            for (int cellX = 0; cellX < 4; cellX++) {
                int color = averageSampleBlock(colors, cellX * 2, cellZ * 2, 2);
                fillTextureCell(image, chunk, cellX * 4.0D, cellZ * 4.0D, 4.0D,
                        tintTerrainColor(color, semantic.tint()));
            }
        }
    }

    /**
     * One cell of 2 blocks per sample, with no averaging.
     */
    private void renderTerrain8x8(NativeImage image, ProgressionMapCache.MapChunk chunk, SemanticColor semantic) {
        int[] colors = chunk.terrainColors();
        for (int sampleZ = 0; sampleZ < ProgressionMapCache.SAMPLE_GRID; sampleZ++) {
            for (int sampleX = 0; sampleX < ProgressionMapCache.SAMPLE_GRID; sampleX++) {
                int index = sampleZ * ProgressionMapCache.SAMPLE_GRID + sampleX;
                fillTextureCell(image, chunk, sampleX * 2.0D, sampleZ * 2.0D, 2.0D,
                        tintTerrainColor(colors[index], semantic.tint()));
            }
        }
    }

    /**
     * Same rectangle rule as fillTileCell but in full-view texture space: corners are sorted,
     * clamped to 512, and kept at least one texel, then skipped if empty.
     */
    private void fillTextureCell(NativeImage image, ProgressionMapCache.MapChunk chunk,
                                 double localX, double localZ, double worldSize, int color) {
        double worldX0 = (chunk.chunkX() << 4) + localX;
        double worldZ0 = (chunk.chunkZ() << 4) + localZ;
        int x0 = worldToTextureX(worldX0);
        int y0 = worldToTextureY(worldZ0);
        int x1 = worldToTextureX(worldX0 + worldSize);
        int y1 = worldToTextureY(worldZ0 + worldSize);

        if (x1 < x0) {
            int swap = x0;
            x0 = x1;
            x1 = swap;
        }
        if (y1 < y0) {
            int swap = y0;
            y0 = y1;
            y1 = swap;
        }

        x0 = clampInt(x0, 0, MAP_TEXTURE_SIZE);
        y0 = clampInt(y0, 0, MAP_TEXTURE_SIZE);
        x1 = clampInt(Math.max(x0 + 1, x1), 0, MAP_TEXTURE_SIZE);
        y1 = clampInt(Math.max(y0 + 1, y1), 0, MAP_TEXTURE_SIZE);
        if (x1 <= x0 || y1 <= y0) {
            return;
        }

        image.fillRect(x0, y0, x1 - x0, y1 - y0, color);
    }

    /**
     * Draws one-texel lines on the east and south edges of visible chunks whose neighbour is
     * discovered and in another band, in the mean border colour.
     */
    private void renderBordersToTexture(NativeImage image) {
        Map<Long, ProgressionMapCache.MapChunk> chunks = this.snapshot.chunks();
        for (ProgressionMapCache.MapChunk chunk : this.visibleChunks) {
            ProgressionMapCache.MapChunk east = chunks.get(ProgressionMapCache.chunkKey(chunk.chunkX() + 1, chunk.chunkZ()));
            ProgressionMapCache.MapChunk south = chunks.get(ProgressionMapCache.chunkKey(chunk.chunkX(), chunk.chunkZ() + 1));

            if (east != null && !chunk.sameBand(east)) {
                int color = averageOpaque(
                        semanticColor(chunk.regionMin(), chunk.regionMax()).border(),
                        semanticColor(east.regionMin(), east.regionMax()).border()
                );
                drawTextureVerticalWorldLine(image, (chunk.chunkX() + 1) * 16.0D,
                        chunk.chunkZ() * 16.0D, (chunk.chunkZ() + 1) * 16.0D, color);
            }

            if (south != null && !chunk.sameBand(south)) {
                int color = averageOpaque(
                        semanticColor(chunk.regionMin(), chunk.regionMax()).border(),
                        semanticColor(south.regionMin(), south.regionMax()).border()
                );
                drawTextureHorizontalWorldLine(image, (chunk.chunkZ() + 1) * 16.0D,
                        chunk.chunkX() * 16.0D, (chunk.chunkX() + 1) * 16.0D, color);
            }
        }
    }

    /**
     * Draws a one-texel column; x is clamped to 511 so an edge on the far side stays inside the
     * texture.
     */
    private void drawTextureVerticalWorldLine(NativeImage image, double worldX, double worldZ0, double worldZ1, int color) {
        int x = clampInt(worldToTextureX(worldX), 0, MAP_TEXTURE_SIZE - 1);
        int y0 = clampInt(worldToTextureY(worldZ0), 0, MAP_TEXTURE_SIZE);
        int y1 = clampInt(worldToTextureY(worldZ1), 0, MAP_TEXTURE_SIZE);
        if (y1 < y0) {
            int swap = y0;
            y0 = y1;
            y1 = swap;
        }
        if (y1 <= y0) {
            return;
        }

        image.fillRect(x, y0, 1, y1 - y0, color);
    }

    /**
     * Draws a one-texel row; y is clamped to 511 so an edge on the far side stays inside the
     * texture.
     */
    private void drawTextureHorizontalWorldLine(NativeImage image, double worldZ, double worldX0, double worldX1, int color) {
        int y = clampInt(worldToTextureY(worldZ), 0, MAP_TEXTURE_SIZE - 1);
        int x0 = clampInt(worldToTextureX(worldX0), 0, MAP_TEXTURE_SIZE);
        int x1 = clampInt(worldToTextureX(worldX1), 0, MAP_TEXTURE_SIZE);
        if (x1 < x0) {
            int swap = x0;
            x0 = x1;
            x1 = swap;
        }
        if (x1 <= x0) {
            return;
        }

        image.fillRect(x0, y, x1 - x0, 1, color);
    }

    /**
     * Screen-space version of the band borders: the same east/south rule, drawn straight into the
     * GUI at BORDER_SCREEN_THICKNESS pixels and clipped to the content.
     */
    private void renderBordersOverlay(GuiGraphicsExtractor graphics) {
        if (this.visibleChunks.isEmpty()) {
            return;
        }

        Map<Long, ProgressionMapCache.MapChunk> chunks = this.snapshot.chunks();
        ScreenRect content = this.layout.content();
        for (ProgressionMapCache.MapChunk chunk : this.visibleChunks) {
            ProgressionMapCache.MapChunk east = chunks.get(ProgressionMapCache.chunkKey(chunk.chunkX() + 1, chunk.chunkZ()));
            ProgressionMapCache.MapChunk south = chunks.get(ProgressionMapCache.chunkKey(chunk.chunkX(), chunk.chunkZ() + 1));

            if (east != null && !chunk.sameBand(east)) {
                int color = averageOpaque(
                        semanticColor(chunk.regionMin(), chunk.regionMax()).border(),
                        semanticColor(east.regionMin(), east.regionMax()).border()
                );
                drawVerticalScreenBorder(graphics, content, (chunk.chunkX() + 1) * 16.0D,
                        chunk.chunkZ() * 16.0D, (chunk.chunkZ() + 1) * 16.0D, color);
            }

            if (south != null && !chunk.sameBand(south)) {
                int color = averageOpaque(
                        semanticColor(chunk.regionMin(), chunk.regionMax()).border(),
                        semanticColor(south.regionMin(), south.regionMax()).border()
                );
                drawHorizontalScreenBorder(graphics, content, (chunk.chunkZ() + 1) * 16.0D,
                        chunk.chunkX() * 16.0D, (chunk.chunkX() + 1) * 16.0D, color);
            }
        }
    }

    private void drawVerticalScreenBorder(GuiGraphicsExtractor graphics, ScreenRect content,
                                          double worldX, double worldZ0, double worldZ1, int color) {
        // With a 2-pixel thickness the line covers one pixel on each side of the edge.
        int half = BORDER_SCREEN_THICKNESS / 2;
        int x = worldToScreenX(worldX);
        int y0 = worldToScreenY(worldZ0);
        int y1 = worldToScreenY(worldZ1);
        if (y1 < y0) {
            int swap = y0;
            y0 = y1;
            y1 = swap;
        }

        int left = clampInt(x - half, content.x0(), content.x1());
        int right = clampInt(left + BORDER_SCREEN_THICKNESS, content.x0(), content.x1());
        int top = clampInt(y0, content.y0(), content.y1());
        int bottom = clampInt(y1, content.y0(), content.y1());
        if (right <= left || bottom <= top) {
            return;
        }

        graphics.fill(left, top, right, bottom, color);
    }

    private void drawHorizontalScreenBorder(GuiGraphicsExtractor graphics, ScreenRect content,
                                            double worldZ, double worldX0, double worldX1, int color) {
        int half = BORDER_SCREEN_THICKNESS / 2;
        int y = worldToScreenY(worldZ);
        int x0 = worldToScreenX(worldX0);
        int x1 = worldToScreenX(worldX1);
        if (x1 < x0) {
            int swap = x0;
            x0 = x1;
            x1 = swap;
        }

        int left = clampInt(x0, content.x0(), content.x1());
        int right = clampInt(x1, content.x0(), content.x1());
        int top = clampInt(y - half, content.y0(), content.y1());
        int bottom = clampInt(top + BORDER_SCREEN_THICKNESS, content.y0(), content.y1());
        if (right <= left || bottom <= top) {
            return;
        }

        graphics.fill(left, top, right, bottom, color);
    }

    /**
     * Places labels greedily in list order, largest region first. A label is skipped if its region
     * is below the size limit for this zoom, if its anchor is off the content, or if its box
     * crosses the content edge or an earlier label.
     */
    private void renderLabels(GuiGraphicsExtractor graphics) {
        ScreenRect content = this.layout.content();
        int minimumChunks = minimumLabelChunkCount();
        List<ScreenRect> occupied = new ArrayList<>();
        for (RegionLabel label : this.labels) {
            if (label.chunkCount() < minimumChunks) {
                continue;
            }

            int x = worldToScreenX(label.worldX());
            int y = worldToScreenY(label.worldZ());
            if (!content.contains(x, y)) {
                continue;
            }

            // Text is the region's level range joined by an en dash.
            String text = label.regionMin() + "–" + label.regionMax();
            int textWidth = this.font.width(text);
            // Box around the centred text: for a 25-pixel-wide string it spans x − 14 to x + 15
            // and 11 pixels tall.
            ScreenRect box = new ScreenRect(x - (textWidth / 2) - 2, y - 5, x + ((textWidth + 1) / 2) + 2, y + 6);
            if (!content.contains(box) || intersectsAny(box, occupied)) {
                continue;
            }

            graphics.text(this.font, text, x - (textWidth / 2), y - 4, 0xFFF4E8C8, true);
            // The stored box is padded by 5 pixels so the next labels keep a gap.
            occupied.add(expand(box, 5));
        }
    }

    /**
     * Draws the arrow at the live player position, rotated by yaw about its centre; it is skipped
     * when the player lies outside the content.
     */
    private void renderPlayerMarker(GuiGraphicsExtractor graphics) {
        ScreenRect content = this.layout.content();
        int x = worldToScreenX(currentPlayerX());
        int y = worldToScreenY(currentPlayerZ());
        if (!content.contains(x, y)) {
            return;
        }

        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        // Translating first makes the rotation turn about the player's screen point; the -8
        // offsets then centre the 16-pixel arrow on it.
        pose.translate(x, y);
        // Offset the player's yaw by a half turn to orient the arrow texture.
        pose.rotate((float) Math.toRadians(currentPlayerYaw() + 180.0F));
        graphics.blit(RenderPipelines.GUI_TEXTURED, PLAYER_ARROW_TEXTURE, -8, -8,
                0.0F, 0.0F, PLAYER_MARKER_SIZE, PLAYER_MARKER_SIZE,
                PLAYER_ARROW_TEXTURE_SIZE, PLAYER_ARROW_TEXTURE_SIZE,
                PLAYER_ARROW_TEXTURE_SIZE, PLAYER_ARROW_TEXTURE_SIZE);
        pose.popMatrix();
    }

    private void drawParchmentFrame(GuiGraphicsExtractor graphics, MapLayout mapLayout) {
        // Stretch the square frame texture over the paper rectangle.
        ScreenRect paper = mapLayout.paper();
        graphics.blit(RenderPipelines.GUI_TEXTURED, MAP_FRAME_TEXTURE,
                paper.x0(), paper.y0(), 0.0F, 0.0F, paper.width(), paper.height(),
                MAP_FRAME_TEXTURE_SIZE, MAP_FRAME_TEXTURE_SIZE,
                MAP_FRAME_TEXTURE_SIZE, MAP_FRAME_TEXTURE_SIZE);
    }

    /**
     * Red when the player is below the range's minimum, yellow below the midpoint, and green from
     * the midpoint up. For range 10–20 the midpoint is 15, so level 9 is red, 12 is yellow and 15
     * is green.
     */
    private SemanticColor semanticColor(int regionMin, int regionMax) {
        int midpoint = (regionMin + regionMax) / 2;
        if (this.playerLevel < regionMin) {
            return semanticRed();
        }
        if (this.playerLevel < midpoint) {
            return semanticYellow();
        }
        return semanticGreen();
    }

    /**
     * Each SemanticColor pairs a bright tint for terrain with a darker colour for borders.
     */
    private static SemanticColor semanticGreen() {
        return new SemanticColor(0xFF48C866, 0xFF285F38);
    }

    private static SemanticColor semanticYellow() {
        return new SemanticColor(0xFFE0C43B, 0xFF74631D);
    }

    private static SemanticColor semanticRed() {
        return new SemanticColor(0xFFDA4141, 0xFF742626);
    }

    /**
     * Blends each channel 46 % toward the tint and then stretches it away from 128 by 1.06. For
     * base 100 and tint 200: 54 + 92 = 146, then (146 − 128) × 1.06 + 128 = 147. The result is
     * always opaque, whatever the base alpha was.
     */
    private static int tintTerrainColor(int base, int tint) {
        int baseR = (base >> 16) & 0xFF;
        int baseG = (base >> 8) & 0xFF;
        int baseB = base & 0xFF;
        int tintR = (tint >> 16) & 0xFF;
        int tintG = (tint >> 8) & 0xFF;
        int tintB = tint & 0xFF;

        int r = mixChannel(baseR, tintR, ZONE_TINT_STRENGTH);
        int g = mixChannel(baseG, tintG, ZONE_TINT_STRENGTH);
        int b = mixChannel(baseB, tintB, ZONE_TINT_STRENGTH);

        r = contrastChannel(r, 1.06D);
        g = contrastChannel(g, 1.06D);
        b = contrastChannel(b, 1.06D);

        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Linear blend of one channel, rounded and kept in 0–255.
     */
    private static int mixChannel(int base, int tint, double amount) {
        return clampInt((int) Math.round((base * (1.0D - amount)) + (tint * amount)), 0, 255);
    }

    /**
     * Moves the channel away from mid-grey by the factor and clamps it, so the blend does not look
     * washed out.
     */
    private static int contrastChannel(int value, double contrast) {
        return clampInt((int) Math.round(((value - 128) * contrast) + 128.0D), 0, 255);
    }

    /**
     * Per-channel mean of two colours, truncated, with alpha forced to opaque.
     */
    private static int averageOpaque(int colorA, int colorB) {
        int r = (((colorA >> 16) & 0xFF) + ((colorB >> 16) & 0xFF)) / 2;
        int g = (((colorA >> 8) & 0xFF) + ((colorB >> 8) & 0xFF)) / 2;
        int blue = ((colorA & 0xFF) + (colorB & 0xFF)) / 2;
        return 0xFF000000 | (r << 16) | (g << 8) | blue;
    }

    /**
     * Centres the camera on the bounding box of the nearest connected area of discovered chunks
     * and zooms so it fits, leaving a 12-pixel allowance and a 5 % margin. For a 160 × 64-block
     * area in 300-pixel content: 288 / 160 = 1.8 versus 4.5, and 1.8 × 0.95 gives zoom 1.71. With
     * no chunks it centres on the player at zoom 0.5.
     */
    private void fitNearestDiscoveredCluster() {
        ScreenRect content = this.layout.content();
        if (this.snapshot.chunks().isEmpty()) {
            this.centerWorldX = currentPlayerX();
            this.centerWorldZ = currentPlayerZ();
            this.zoom = 0.5D;
            return;
        }

        ClusterBounds cluster = nearestDiscoveredCluster(currentPlayerX(), currentPlayerZ());
        if (cluster == null) {
            this.centerWorldX = currentPlayerX();
            this.centerWorldZ = currentPlayerZ();
            this.zoom = 0.5D;
            return;
        }

        this.centerWorldX = (cluster.minX() + cluster.maxX()) * 0.5D;
        this.centerWorldZ = (cluster.minZ() + cluster.maxZ()) * 0.5D;
        // A one-block floor of 16 per span keeps a single chunk from forcing an extreme zoom.
        double spanX = Math.max(16.0D, cluster.maxX() - cluster.minX());
        double spanZ = Math.max(16.0D, cluster.maxZ() - cluster.minZ());
        // Only the width is used because calculateLayout makes the content square.
        double available = Math.max(1.0D, content.width() - 12.0D);
        this.zoom = clamp(Math.min(available / spanX, available / spanZ) * 0.95D, MIN_ZOOM, MAX_ZOOM);
    }

    /**
     * Picks the discovered chunk with the smallest squared chunk distance to the given point,
     * keeping the first one found on ties. It then flood-fills its four-way neighbours, ignoring
     * bands, and returns their combined bounds in world blocks with an exclusive upper edge.
     */
    private ClusterBounds nearestDiscoveredCluster(double worldX, double worldZ) {
        if (this.snapshot.chunks().isEmpty()) {
            return null;
        }

        int playerChunkX = floorChunk(worldX);
        int playerChunkZ = floorChunk(worldZ);
        ProgressionMapCache.MapChunk seed = null;
        long bestDistance = Long.MAX_VALUE;

        for (ProgressionMapCache.MapChunk chunk : this.snapshot.chunks().values()) {
            // The difference is taken in long, so squaring far-apart coordinates cannot overflow
            // int.
            long dx = (long) chunk.chunkX() - playerChunkX;
            long dz = (long) chunk.chunkZ() - playerChunkZ;
            long distance = dx * dx + dz * dz;
            if (distance < bestDistance) {
                bestDistance = distance;
                seed = chunk;
            }
        }

        if (seed == null) {
            return null;
        }

        Map<Long, ProgressionMapCache.MapChunk> chunks = this.snapshot.chunks();
        Set<Long> visited = new HashSet<>();
        ArrayDeque<ProgressionMapCache.MapChunk> queue = new ArrayDeque<>();
        long seedKey = ProgressionMapCache.chunkKey(seed.chunkX(), seed.chunkZ());
        visited.add(seedKey);
        queue.add(seed);
        int minChunkX = seed.chunkX();
        int maxChunkX = seed.chunkX();
        int minChunkZ = seed.chunkZ();
        int maxChunkZ = seed.chunkZ();

        while (!queue.isEmpty()) {
            ProgressionMapCache.MapChunk current = queue.removeFirst();
            minChunkX = Math.min(minChunkX, current.chunkX());
            maxChunkX = Math.max(maxChunkX, current.chunkX());
            minChunkZ = Math.min(minChunkZ, current.chunkZ());
            maxChunkZ = Math.max(maxChunkZ, current.chunkZ());

            addDiscoveredNeighbor(chunks, visited, queue, current.chunkX() - 1, current.chunkZ());
            addDiscoveredNeighbor(chunks, visited, queue, current.chunkX() + 1, current.chunkZ());
            addDiscoveredNeighbor(chunks, visited, queue, current.chunkX(), current.chunkZ() - 1);
            addDiscoveredNeighbor(chunks, visited, queue, current.chunkX(), current.chunkZ() + 1);
        }

        // The +1 makes the upper bound the far edge of the last chunk: chunks 2 to 4 cover blocks
        // 32 to 80.
        return new ClusterBounds(minChunkX * 16.0D, (maxChunkX + 1) * 16.0D, minChunkZ * 16.0D, (maxChunkZ + 1) * 16.0D);
    }

    /**
     * Collects discovered chunks within one chunk of the viewport and skips the work if the camera
     * and viewport width are unchanged. It either scans each grid cell or walks the whole chunk
     * map, whichever looks cheaper.
     */
    private void refreshVisibleChunks() {
        ScreenRect content = this.layout.content();
        int viewportSize = content.width();
        if (Double.compare(this.cachedCenterWorldX, this.centerWorldX) == 0
                && Double.compare(this.cachedCenterWorldZ, this.centerWorldZ) == 0
                && Double.compare(this.cachedZoom, this.zoom) == 0
                && this.cachedViewportSize == viewportSize) {
            return;
        }

        int minChunkX = floorChunk(screenToWorldX(content.x0())) - 1;
        int maxChunkX = floorChunk(screenToWorldX(content.x1())) + 1;
        int minChunkZ = floorChunk(screenToWorldZ(content.y0())) - 1;
        int maxChunkZ = floorChunk(screenToWorldZ(content.y1())) + 1;

        long gridWidth = (long) maxChunkX - minChunkX + 1L;
        long gridHeight = (long) maxChunkZ - minChunkZ + 1L;
        // Saturating multiply, so a huge grid at minimum zoom gives a large count instead of
        // wrapping negative.
        long gridCells = safeMultiply(gridWidth, gridHeight);
        int discovered = this.snapshot.chunks().size();
        List<ProgressionMapCache.MapChunk> result = new ArrayList<>();

        // The grid is scanned when it is small (at most 4096 cells or twice the discovered count,
        // and never over 250,000). At zoom 0.5 a 300-pixel view spans about 40 chunks, or 1600
        // cells, so it is scanned; larger grids fall back to filtering every chunk.
        if (gridCells <= Math.max(4096L, discovered * 2L) && gridCells <= 250_000L) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                    ProgressionMapCache.MapChunk chunk = this.snapshot.chunks().get(ProgressionMapCache.chunkKey(chunkX, chunkZ));
                    if (chunk != null) {
                        result.add(chunk);
                    }
                }
            }
        } else {
            for (ProgressionMapCache.MapChunk chunk : this.snapshot.chunks().values()) {
                if (chunk.chunkX() >= minChunkX && chunk.chunkX() <= maxChunkX
                        && chunk.chunkZ() >= minChunkZ && chunk.chunkZ() <= maxChunkZ) {
                    result.add(chunk);
                }
            }
        }

        this.visibleChunks = List.copyOf(result);
        this.cachedCenterWorldX = this.centerWorldX;
        this.cachedCenterWorldZ = this.centerWorldZ;
        this.cachedZoom = this.zoom;
        this.cachedViewportSize = viewportSize;
    }

    /**
     * Fetches the cache's current snapshot for this dimension and adopts it when the revision,
     * world id or dimension id differs. Labels are rebuilt only every 64 revisions, or while there
     * are none, to limit flood-fill cost. The camera is fitted when the first chunks arrive,
     * unless the user has already moved it. The view is then invalidated so tiles and signatures
     * use the new data.
     */
    private void refreshLiveSnapshot() {
        ProgressionMapCache.Snapshot latest = ProgressionMapCache.snapshot(this.dimensionId);
        if (latest.revision() == this.snapshotRevision
                && latest.worldId().equals(this.snapshot.worldId())
                && latest.dimensionId().equals(this.snapshot.dimensionId())) {
            return;
        }

        boolean previousSnapshotWasEmpty = this.snapshot.chunks().isEmpty();
        this.snapshot = latest;
        this.snapshotRevision = latest.revision();
        if (latest.revision() - this.labelsRevision >= 64L || this.labels.isEmpty()) {
            this.labels = buildLabels(latest.chunks());
            this.labelsRevision = latest.revision();
        }

        if (previousSnapshotWasEmpty && !latest.chunks().isEmpty() && !this.cameraManuallyAdjusted) {
            fitNearestDiscoveredCluster();
        }

        invalidateView();
    }

    /**
     * Marks the tiles for re-collection and forces the next refreshVisibleChunks to recompute,
     * since a NaN zoom never matches.
     */
    private void invalidateView() {
        this.cachedZoom = Double.NaN;
        this.mapTextureDirty = true;
    }

    /**
     * Screen-pixel offset between the camera now and where tiles were prepared; it is 0 before the
     * first preparation or after a zoom change, and those cases already invalidate. At zoom 0.5, a
     * centre that moved 200 blocks gives 100 pixels.
     */
    private int textureShiftScreenX() {
        if (Double.isNaN(this.textureCenterWorldX) || Double.compare(this.textureZoom, this.zoom) != 0) {
            return 0;
        }
        return (int) Math.round((this.textureCenterWorldX - this.centerWorldX) * this.zoom);
    }

    private int textureShiftScreenY() {
        if (Double.isNaN(this.textureCenterWorldZ) || Double.compare(this.textureZoom, this.zoom) != 0) {
            return 0;
        }
        return (int) Math.round((this.textureCenterWorldZ - this.centerWorldZ) * this.zoom);
    }

    /**
     * Hides smaller regions when zoomed out. At zoom 0.5 a chunk is 8 px, which fails the 8-pixel
     * test but passes the 16-pixel one, so regions need 12 chunks.
     */
    private int minimumLabelChunkCount() {
        double chunkPixels = 16.0D * this.zoom;
        if (chunkPixels < 4.0D) {
            return 96;
        }
        if (chunkPixels < 8.0D) {
            return 32;
        }
        if (chunkPixels < 16.0D) {
            return 12;
        }
        if (chunkPixels < 32.0D) {
            return 4;
        }
        return 2;
    }

    /**
     * Built from the current fields on every call, so each conversion uses the latest camera and
     * layout.
     */
    private MapTransform mapTransform() {
        return new MapTransform(this.layout.content(), this.centerWorldX, this.centerWorldZ, this.zoom);
    }

    private int worldToScreenX(double worldX) {
        return mapTransform().worldToScreenX(worldX);
    }

    private int worldToScreenY(double worldZ) {
        return mapTransform().worldToScreenY(worldZ);
    }

    private double screenToWorldX(double screenX) {
        return mapTransform().screenToWorldX(screenX);
    }

    private double screenToWorldZ(double screenY) {
        return mapTransform().screenToWorldZ(screenY);
    }

    private int worldToTextureX(double worldX) {
        return mapTransform().worldToTextureX(worldX);
    }

    private int worldToTextureY(double worldZ) {
        return mapTransform().worldToTextureY(worldZ);
    }

    /**
     * The live player is preferred so the marker and initial fit follow movement; the constructor
     * values cover a missing player.
     */
    private double currentPlayerX() {
        return this.minecraft != null && this.minecraft.player != null ? this.minecraft.player.getX() : this.initialPlayerX;
    }

    private double currentPlayerZ() {
        return this.minecraft != null && this.minecraft.player != null ? this.minecraft.player.getZ() : this.initialPlayerZ;
    }

    private float currentPlayerYaw() {
        return this.minecraft != null && this.minecraft.player != null ? this.minecraft.player.getYRot() : this.initialPlayerYaw;
    }

    private boolean insideMap(double x, double y) {
        return this.layout != null && this.layout.content().contains(x, y);
    }

    private MapLayout calculateLayout() {
        // The paper is a square fitted inside the screen margins, but never
        // smaller than what the minimum content size needs unless the screen
        // itself is smaller. Clamping below keeps the square on screen.
        int availableWidth = Math.max(1, this.width - (SCREEN_MARGIN * 2));
        int availableHeight = Math.max(1, this.height - (SCREEN_MARGIN * 2));

        int paperSize = Math.min(availableWidth, availableHeight);
        // The inner 576 of the 640 frame pixels hold content, so 160 content pixels need 178 paper
        // pixels.
        int minimumPaperSize = (int) Math.ceil(MIN_CONTENT_SIZE / (double) (MAP_FRAME_TEXTURE_SIZE - (MAP_FRAME_CONTENT_INSET * 2)) * MAP_FRAME_TEXTURE_SIZE);
        // The minimum applies only up to the smaller screen side, and the next line caps the
        // square to that side.
        paperSize = Math.max(Math.min(minimumPaperSize, Math.min(this.width, this.height)), paperSize);
        paperSize = Math.min(paperSize, Math.max(1, Math.min(this.width, this.height)));

        int left = (this.width - paperSize) / 2;
        int top = (this.height - paperSize) / 2;
        ScreenRect paper = new ScreenRect(left, top, left + paperSize, top + paperSize);
        // Inset scaled by 32/640: a 230-pixel paper gives round(11.5) = 12, leaving 206 pixels of
        // content.
        int scaledInset = Math.max(2, (int) Math.round(
                paperSize * (MAP_FRAME_CONTENT_INSET / (double) MAP_FRAME_TEXTURE_SIZE)));
        // The inset is capped at a quarter of the paper so very small screens still leave content.
        scaledInset = Math.min(scaledInset, Math.max(2, (paperSize - 1) / 4));
        ScreenRect content = new ScreenRect(
                paper.x0() + scaledInset, paper.y0() + scaledInset,
                paper.x1() - scaledInset, paper.y1() - scaledInset);
        return new MapLayout(paper, content);
    }

    /**
     * Floors rather than truncates, so block -1 is in chunk -1, not chunk 0.
     */
    private static int floorChunk(double worldCoordinate) {
        return (int) Math.floor(worldCoordinate / 16.0D);
    }

    /**
     * Mean colour of a sampleSize-square block of the row-major sample grid starting at the given
     * sample offset; sampleSize must be at least 1 or the division by count fails. Alpha is forced
     * opaque.
     */
    private static int averageSampleBlock(int[] colors, int sampleStartX, int sampleStartZ, int sampleSize) {
        long r = 0L;
        long g = 0L;
        long b = 0L;
        int count = 0;
        for (int z = 0; z < sampleSize; z++) {
            for (int x = 0; x < sampleSize; x++) {
                int color = colors[(sampleStartZ + z) * ProgressionMapCache.SAMPLE_GRID + sampleStartX + x];
                r += (color >> 16) & 0xFF;
                g += (color >> 8) & 0xFF;
                b += color & 0xFF;
                count++;
            }
        }
        return 0xFF000000
                | (((int) (r / count)) << 16)
                | (((int) (g / count)) << 8)
                | ((int) (b / count));
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns 0 when either side is not positive and Long.MAX_VALUE instead of overflowing.
     */
    private static long safeMultiply(long left, long right) {
        if (left <= 0L || right <= 0L) {
            return 0L;
        }
        if (left > Long.MAX_VALUE / right) {
            return Long.MAX_VALUE;
        }
        return left * right;
    }

    private static boolean intersectsAny(ScreenRect candidate, List<ScreenRect> occupied) {
        for (ScreenRect other : occupied) {
            if (candidate.intersects(other)) {
                return true;
            }
        }
        return false;
    }

    private static ScreenRect expand(ScreenRect rect, int amount) {
        return new ScreenRect(rect.x0() - amount, rect.y0() - amount, rect.x1() + amount, rect.y1() + amount);
    }

    /**
     * Flood-fills four-way connected chunks that share the seed's band into regions. Each region
     * gets one label at the mean of its chunk centres, carrying the seed's level range and the
     * chunk count. Labels are sorted largest first so renderLabels places big regions before small
     * ones.
     */
    private static List<RegionLabel> buildLabels(Map<Long, ProgressionMapCache.MapChunk> chunks) {
        if (chunks.isEmpty()) {
            return List.of();
        }

        Set<Long> visited = new HashSet<>();
        List<RegionLabel> result = new ArrayList<>();
        for (Map.Entry<Long, ProgressionMapCache.MapChunk> seedEntry : chunks.entrySet()) {
            long seedKey = seedEntry.getKey();
            // A chunk already taken into an earlier region is not used as a new seed.
            if (!visited.add(seedKey)) {
                continue;
            }

            ProgressionMapCache.MapChunk seed = seedEntry.getValue();
            ArrayDeque<ProgressionMapCache.MapChunk> queue = new ArrayDeque<>();
            queue.add(seed);
            long chunkXTotal = 0L;
            long chunkZTotal = 0L;
            int count = 0;

            while (!queue.isEmpty()) {
                ProgressionMapCache.MapChunk current = queue.removeFirst();
                chunkXTotal += current.chunkX();
                chunkZTotal += current.chunkZ();
                count++;

                addSameBandNeighbor(chunks, visited, queue, seed, current.chunkX() - 1, current.chunkZ());
                addSameBandNeighbor(chunks, visited, queue, seed, current.chunkX() + 1, current.chunkZ());
                addSameBandNeighbor(chunks, visited, queue, seed, current.chunkX(), current.chunkZ() - 1);
                addSameBandNeighbor(chunks, visited, queue, seed, current.chunkX(), current.chunkZ() + 1);
            }

            double meanChunkX = chunkXTotal / (double) count;
            double meanChunkZ = chunkZTotal / (double) count;
            // The mean chunk index is turned into block coordinates at the chunk centre: chunk 3
            // becomes block 56.
            result.add(new RegionLabel(meanChunkX * 16.0D + 8.0D, meanChunkZ * 16.0D + 8.0D, seed.regionMin(), seed.regionMax(), count));
        }

        result.sort(Comparator.comparingInt(RegionLabel::chunkCount).reversed());
        return List.copyOf(result);
    }

    /**
     * Marks the position as visited even when no chunk is there, so each empty position is looked
     * up only once per fill.
     */
    private static void addDiscoveredNeighbor(Map<Long, ProgressionMapCache.MapChunk> chunks, Set<Long> visited,
                                              ArrayDeque<ProgressionMapCache.MapChunk> queue, int chunkX, int chunkZ) {
        long key = ProgressionMapCache.chunkKey(chunkX, chunkZ);
        if (!visited.add(key)) {
            return;
        }
        ProgressionMapCache.MapChunk neighbor = chunks.get(key);
        if (neighbor == null) {
            return;
        }
        queue.addLast(neighbor);
    }

    /**
     * Marks a chunk visited only after it is accepted into the band, so a neighbour in another
     * band can still seed or join its own region later.
     */
    private static void addSameBandNeighbor(Map<Long, ProgressionMapCache.MapChunk> chunks, Set<Long> visited,
                                            ArrayDeque<ProgressionMapCache.MapChunk> queue, ProgressionMapCache.MapChunk seed,
                                            int chunkX, int chunkZ) {
        long key = ProgressionMapCache.chunkKey(chunkX, chunkZ);
        if (visited.contains(key)) {
            return;
        }
        ProgressionMapCache.MapChunk neighbor = chunks.get(key);
        if (!seed.sameBand(neighbor)) {
            return;
        }
        visited.add(key);
        queue.addLast(neighbor);
    }

    private record MapLayout(ScreenRect paper, ScreenRect content) {
    }

    /**
     * Converts between world blocks and screen pixels around the content centre, with zoom as
     * pixels per block. Screen results are rounded to whole pixels.
     */
    private record MapTransform(ScreenRect content, double centerWorldX, double centerWorldZ, double zoom) {
        int worldToScreenX(double worldX) {
            return (int) Math.round(content.centerX() + ((worldX - centerWorldX) * zoom));
        }

        int worldToScreenY(double worldZ) {
            return (int) Math.round(content.centerY() + ((worldZ - centerWorldZ) * zoom));
        }

        double screenToWorldX(double screenX) {
            return centerWorldX + ((screenX - content.centerX()) / zoom);
        }

        double screenToWorldZ(double screenY) {
            return centerWorldZ + ((screenY - content.centerY()) / zoom);
        }

        /**
         * Maps the content width onto 512 texels: with 256-pixel content each screen pixel is two
         * texels.
         */
        int worldToTextureX(double worldX) {
            double textureScale = MAP_TEXTURE_SIZE / (double) content.width();
            return (int) Math.round((MAP_TEXTURE_SIZE / 2.0D) + ((worldX - centerWorldX) * zoom * textureScale));
        }

        int worldToTextureY(double worldZ) {
            double textureScale = MAP_TEXTURE_SIZE / (double) content.height();
            return (int) Math.round((MAP_TEXTURE_SIZE / 2.0D) + ((worldZ - centerWorldZ) * zoom * textureScale));
        }
    }

    /**
     * Integer screen rectangle with x1 and y1 exclusive.
     */
    private record ScreenRect(int x0, int y0, int x1, int y1) {
        int width() {
            return this.x1 - this.x0;
        }

        int height() {
            return this.y1 - this.y0;
        }

        double centerX() {
            return (this.x0 + this.x1) * 0.5D;
        }

        double centerY() {
            return (this.y0 + this.y1) * 0.5D;
        }

        /**
         * Half-open test, so a point on the right or bottom edge is outside.
         */
        boolean contains(double x, double y) {
            return x >= this.x0 && x < this.x1 && y >= this.y0 && y < this.y1;
        }

        /**
         * True when the other rectangle lies wholly inside, edges included.
         */
        boolean contains(ScreenRect other) {
            return other.x0 >= this.x0 && other.x1 <= this.x1 && other.y0 >= this.y0 && other.y1 <= this.y1;
        }

        /**
         * Strict overlap: rectangles that only touch along an edge do not intersect.
         */
        boolean intersects(ScreenRect other) {
            return this.x1 > other.x0 && this.x0 < other.x1 && this.y1 > other.y0 && this.y0 < other.y1;
        }
    }

    private record SemanticColor(int tint, int border) {
    }

    /**
     * Label anchor in world blocks, the region's level range, and its chunk count used for sorting
     * and the zoom limit.
     */
    private record RegionLabel(double worldX, double worldZ, int regionMin, int regionMax, int chunkCount) {
    }

    /**
     * Bounds in world blocks, with maxX and maxZ exclusive.
     */
    private record ClusterBounds(double minX, double maxX, double minZ, double maxZ) {
    }

    /**
     * Tile identity: the span in chunks per side and the tile's index on each axis in units of
     * that span.
     */
    private record TileKey(int chunkSpan, int tileX, int tileZ) {
    }

    private record VisibleTile(TileKey key, CachedTile tile) {
    }

    /**
     * A registered tile texture with the signature of the chunks it was last drawn from.
     */
    private static final class CachedTile {
        private final Identifier identifier;
        private final DynamicTexture texture;
        /**
         * Mutable so rebuildTile can redraw in place under the same identifier.
         */
        private long signature;

        private CachedTile(Identifier identifier, DynamicTexture texture, long signature) {
            this.identifier = identifier;
            this.texture = texture;
            this.signature = signature;
        }

        private Identifier identifier() {
            return this.identifier;
        }

        private DynamicTexture texture() {
            return this.texture;
        }

        private long signature() {
            return this.signature;
        }
    }
}
