/*
 * Client screen that edits a progression config through numeric text fields sorted into category
 * tabs, and writes the result back only when Save is pressed. The constructor takes the config
 * from ProgressionConfigManager.copyCurrent, and buildOptions turns each setting into a
 * NumericOption whose getter and setter lambdas read and write that one object. init lays out the
 * tab buttons, one EditBox for every option in every category, the paging buttons and Save/Cancel,
 * then refreshVisibility shows only the current page of the current tab. saveAndClose parses every
 * field into the config, stopping at the first invalid one, and passes it to
 * ProgressionConfigManager.save. It returns to the parent screen only if the save succeeds, while
 * Cancel returns at once and saves nothing.
 */
package brasalor.client;

import brasalor.config.ProgressionConfig;
import brasalor.config.ProgressionConfigManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class BrasaLorConfigScreen extends Screen {
    private static final int FIELD_WIDTH = 110;
    private static final int FIELD_HEIGHT = 20;
    /**
     * Vertical pitch of one option row, used both to place fields and labels and to work out how
     * many rows fit on a page.
     */
    private static final int ROW_HEIGHT = 25;
    private static final int SIDE_MARGIN = 18;

    private final Screen parent;
    /**
     * The only config object the options touch; it is assigned only in the constructor, so the
     * arrays captured by the level helpers stay the ones being edited.
     */
    private ProgressionConfig working;
    /**
     * Insertion order is the tab order, left to right, and the row order inside each tab; the keys
     * double as tab button labels, which refreshVisibility compares to currentCategory.
     */
    private final Map<String, List<NumericOption>> categories = new LinkedHashMap<>();
    private final List<Button> categoryButtons = new ArrayList<>();

    /**
     * Must equal a key that buildOptions creates; "World" is the first tab registered.
     */
    private String currentCategory = "World";
    /**
     * Zero-based page within the current category; it is reset to 0 on tab change and clamped by
     * changePage.
     */
    private int page;
    /**
     * Replaced on every init from the screen height; 6 only holds before the first layout.
     */
    private int pageSize = 6;
    private Button previousPage;
    private Button nextPage;
    /**
     * While empty, the footer shows the server note instead of a status line.
     */
    private Component status = Component.empty();
    /**
     * ARGB colour for the status line; error paths switch it to red.
     */
    private int statusColor = 0xFFA0A0A0;

    public BrasaLorConfigScreen(Screen parent) {
        super(Component.translatable("gui.better-progression.config.title"));
        this.parent = parent;
        this.working = ProgressionConfigManager.copyCurrent();
        // Has to run after working is set, because the level helpers read the rune arrays from it
        // right away and keep those array references.
        buildOptions();
    }

    @Override
    protected void init() {
        super.init();
        // init can run more than once (see the resize note below), so the tab list is emptied
        // before this run adds its buttons again.
        this.categoryButtons.clear();
        // Rows that fit below the header and above the footer, kept between 2 and 7: height 300
        // gives (300-145)/25 = 6, height 480 gives 13 and is cut to 7, height 180 gives 1 and is
        // raised to 2.
        this.pageSize = Math.max(2, Math.min(7, (this.height - 145) / ROW_HEIGHT));

        int categoryCount = this.categories.size();
        // Tab widths come from the screen width minus 18 px on each side, never less than 220.
        int available = Math.max(220, this.width - 36);
        // Splits the space among the tabs after 4 px gaps and clamps each width to 46..112; with
        // width 640 and six tabs, (604-20)/6 = 97.
        int categoryWidth = Math.min(112, Math.max(46, (available - (categoryCount - 1) * 4) / categoryCount));
        // Centres the tab row: six tabs of 97 plus five gaps of 4 span 602, so startX is
        // (640-602)/2 = 19.
        int startX = (this.width - (categoryCount * categoryWidth + (categoryCount - 1) * 4)) / 2;

        int index = 0;
        for (String category : this.categories.keySet()) {
            // The button text is the category name itself, which is how refreshVisibility later
            // spots and disables the selected tab.
            Button button = Button.builder(Component.literal(category), ignored -> selectCategory(category))
                .bounds(startX + index * (categoryWidth + 4), 38, categoryWidth, 20)
                .build();
            this.categoryButtons.add(button);
            this.addRenderableWidget(button);
            index++;
        }

        // Fields hug the right margin but never start left of centre+46; at width 640 this is
        // max(366, 512) = 512.
        int fieldX = Math.max(this.width / 2 + 46, this.width - SIDE_MARGIN - FIELD_WIDTH);
        // A field is made for every option of every tab, not just the shown one; refreshVisibility
        // hides the rest, so fields on different pages share the same slots.
        for (List<NumericOption> options : this.categories.values()) {
            for (int row = 0; row < options.size(); row++) {
                NumericOption option = options.get(row);
                // Slot within its page: with pageSize 6, row 8 lands in slot 2 of page 1, at y =
                // 70 + 2*25 = 120.
                int rowOnPage = row % this.pageSize;
                EditBox field = new EditBox(this.font, fieldX, 70 + rowOnPage * ROW_HEIGHT, FIELD_WIDTH, FIELD_HEIGHT,
                        Component.literal(option.label));
                field.setMaxLength(32);
                // The field is filled from the working copy. When init runs again after a resize,
                // text typed but not yet saved is carried over from the old field.
                field.setValue(option.field != null ? option.field.getValue() : option.format());
                // Each init replaces the option's field, and apply reads whichever field is
                // current, so only the latest widgets count at save time.
                option.field = field;
                this.addRenderableWidget(field);
            }
        }

        // Just below the last row slot: pageSize 6 gives 70 + 150 + 4 = 224.
        int pageY = 70 + this.pageSize * ROW_HEIGHT + 4;
        // The two arrows sit at centre-74 and centre+46, each 28 wide, leaving the middle free for
        // the page counter drawn in extractRenderState.
        this.previousPage = Button.builder(Component.literal("<"), ignored -> changePage(-1))
            .bounds(this.width / 2 - 74, pageY, 28, 20)
            .build();
        this.nextPage = Button.builder(Component.literal(">"), ignored -> changePage(1))
            .bounds(this.width / 2 + 46, pageY, 28, 20)
            .build();
        this.addRenderableWidget(this.previousPage);
        this.addRenderableWidget(this.nextPage);

        // Save and Cancel share one row, a full row below the paging buttons.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.better-progression.config.save"),
                ignored -> saveAndClose())
            .bounds(this.width / 2 - 104, pageY + ROW_HEIGHT, 100, 20)
            .build());
        // Cancel only leaves the screen; whatever was typed never reaches
        // ProgressionConfigManager.save.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), ignored -> onClose())
            .bounds(this.width / 2 + 4, pageY + ROW_HEIGHT, 100, 20)
            .build());
        // Must run after every widget exists, so that only the current category's page is visible
        // and active and the paging buttons reflect the page count. changePage(0) first clamps the
        // page to the page count, which shrinks when a resize makes pages longer.
        changePage(0);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the widgets first, then the title, the labels for the shown page, the page counter
        // and the footer.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        String title = this.getTitle().getString();
        // Centres the title by subtracting half its pixel width from the middle of the screen.
        graphics.text(this.font, title, this.width / 2 - this.font.width(title) / 2, 14, 0xFFFFFFFF, true);

        // Labels are drawn only for the current tab; the null check covers a currentCategory with
        // no matching entry.
        List<NumericOption> options = this.categories.get(this.currentCategory);
        if (options != null) {
            // first and last bound the slice of rows shown on the current page; last is cut at the
            // list size so a short final page draws no extra labels.
            int first = this.page * this.pageSize;
            int last = Math.min(options.size(), first + this.pageSize);
            for (int row = first; row < last; row++) {
                NumericOption option = options.get(row);
                // Labels start at y 76, six pixels below the field top of 70, so the text lines up
                // with the middle of its field on the right.
                int y = 76 + (row - first) * ROW_HEIGHT;
                graphics.text(this.font, option.label, SIDE_MARGIN, y, 0xFFE7E7E7, false);
            }

            // Ceiling division for the page count: 13 options with pageSize 6 give (13+5)/6 = 3
            // pages; an empty list still counts as 1, showing "1/1".
            int pages = Math.max(1, (options.size() + this.pageSize - 1) / this.pageSize);
            String pageText = (this.page + 1) + "/" + pages;
            // 80 + pageSize*25 is pageY + 6, the same row as the paging arrows.
            graphics.text(this.font, pageText, this.width / 2 - this.font.width(pageText) / 2,
                80 + this.pageSize * ROW_HEIGHT, 0xFFB8B8B8, false);
        }

        // A non-empty status, set by saveAndClose, replaces the server note until selectCategory
        // clears it.
        if (!this.status.getString().isEmpty()) {
            graphics.text(this.font, this.status, SIDE_MARGIN, this.height - 17, this.statusColor, false);
        } else {
            Component note = Component.translatable("gui.better-progression.config.server_note");
            graphics.text(this.font, note, SIDE_MARGIN, this.height - 17, 0xFF8F8F8F, false);
        }
    }

    @Override
    public void onClose() {
        // Goes back to the screen that opened this one; nothing happens while no client is
        // attached.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game from pausing while this screen is open.
        return false;
    }

    private void selectCategory(String category) {
        // Ignores names that are not tabs, so a stray label cannot leave the screen on a category
        // with no options.
        if (!this.categories.containsKey(category)) {
            return;
        }
        this.currentCategory = category;
        // A new tab always opens on its first page, and any old error or status text is cleared.
        this.page = 0;
        this.status = Component.empty();
        refreshVisibility();
    }

    private void changePage(int amount) {
        List<NumericOption> options = this.categories.get(this.currentCategory);
        if (options == null) {
            return;
        }
        // Same ceiling page count as in rendering; the new page is clamped to 0..pages-1, so
        // pressing ">" on the last page of three leaves page at 2.
        int pages = Math.max(1, (options.size() + this.pageSize - 1) / this.pageSize);
        // init calls this with amount 0 purely to re-clamp after pageSize changes: page 2 at
        // pageSize 2 becomes page 0 once 7 rows fit and the tab has only 5 options.
        this.page = Math.max(0, Math.min(pages - 1, this.page + amount));
        refreshVisibility();
    }

    private void refreshVisibility() {
        for (Button button : this.categoryButtons) {
            // Disables exactly the tab whose label matches the current category, marking it as
            // selected.
            button.active = !button.getMessage().getString().equals(this.currentCategory);
        }

        for (Map.Entry<String, List<NumericOption>> entry : this.categories.entrySet()) {
            boolean categoryVisible = entry.getKey().equals(this.currentCategory);
            List<NumericOption> options = entry.getValue();
            for (int row = 0; row < options.size(); row++) {
                EditBox field = options.get(row).field;
                // Fields stay null until init has run, so a call before layout skips them.
                if (field == null) {
                    continue;
                }
                // A field shows only on its own tab and page: page 1 with pageSize 6 shows rows 6
                // to 11.
                boolean visible = categoryVisible && row >= this.page * this.pageSize
                    && row < (this.page + 1) * this.pageSize;
                field.visible = visible;
                // Setting active along with visible keeps hidden fields on other tabs and pages
                // from taking input.
                field.active = visible;
            }
        }

        List<NumericOption> current = this.categories.get(this.currentCategory);
        // Page count for the paging buttons; with no current list it falls back to one page, which
        // disables both arrows.
        int pages = current == null ? 1 : Math.max(1, (current.size() + this.pageSize - 1) / this.pageSize);
        // The paging buttons are null until init creates them, hence the checks.
        if (this.previousPage != null) {
            this.previousPage.active = this.page > 0;
        }
        if (this.nextPage != null) {
            this.nextPage.active = this.page + 1 < pages;
        }
    }

    private void saveAndClose() {
        // Every field of every tab is parsed, not just the shown one, so the error can name an
        // option on another tab.
        for (List<NumericOption> category : this.categories.values()) {
            for (NumericOption option : category) {
                // Stops at the first bad field; options earlier in the order have already been
                // written into the working config and stay there.
                if (!option.apply()) {
                    this.status = Component.literal("Invalid value: " + option.label);
                    this.statusColor = 0xFFFF6060;
                    return;
                }
            }
        }

        // A false result from save keeps the screen open with a translated failure message instead
        // of closing.
        if (!ProgressionConfigManager.save(this.working)) {
            this.status = Component.translatable("gui.better-progression.config.save_failed");
            this.statusColor = 0xFFFF6060;
            return;
        }
        onClose();
    }

    /**
     * Call order here fixes both the tab order and the row order within each tab; every getter and
     * setter reads or writes this.working at the moment it runs.
     */
    private void buildOptions() {
        List<NumericOption> world = category("World");
        addInt(world, "Global level cap", 20, 10000, () -> this.working.world.global_cap,
            value -> this.working.world.global_cap = (int) Math.round(value));
        // Each dimension adds the six curve rows made by addCurve, so World holds 1 + 3*6 = 19
        // options.
        addCurve(world, "Overworld", () -> this.working.world.overworld);
        addCurve(world, "Nether", () -> this.working.world.nether);
        addCurve(world, "End", () -> this.working.world.end);

        List<NumericOption> structures = category("Structures");
        addInt(structures, "Dungeon level offset (5-level steps)", -10_000, 10_000,
            () -> this.working.structures.dungeon_level_offset,
            value -> this.working.structures.dungeon_level_offset = (int) Math.round(value));

        List<NumericOption> upgrades = category("Upgrades");
        addInt(upgrades, "Class I material unlock level", 0, 10_000,
            () -> this.working.upgrades.class_1_min_region_level,
            value -> this.working.upgrades.class_1_min_region_level = (int) Math.round(value));
        addInt(upgrades, "Class II material unlock level", 0, 10_000,
            () -> this.working.upgrades.class_2_min_region_level,
            value -> this.working.upgrades.class_2_min_region_level = (int) Math.round(value));
        addInt(upgrades, "Class III material unlock level", 0, 10_000,
            () -> this.working.upgrades.class_3_min_region_level,
            value -> this.working.upgrades.class_3_min_region_level = (int) Math.round(value));
        addInt(upgrades, "Class IV material unlock level", 0, 10_000,
            () -> this.working.upgrades.class_4_min_region_level,
            value -> this.working.upgrades.class_4_min_region_level = (int) Math.round(value));
        addInt(upgrades, "Utility Class II durability", 0, 100_000,
            () -> this.working.upgrades.utility_class_2_min_durability,
            value -> this.working.upgrades.utility_class_2_min_durability = (int) Math.round(value));
        addInt(upgrades, "Utility Class III durability", 0, 100_000,
            () -> this.working.upgrades.utility_class_3_min_durability,
            value -> this.working.upgrades.utility_class_3_min_durability = (int) Math.round(value));
        addInt(upgrades, "Utility Class IV durability", 0, 100_000,
            () -> this.working.upgrades.utility_class_4_min_durability,
            value -> this.working.upgrades.utility_class_4_min_durability = (int) Math.round(value));

        List<NumericOption> loot = category("Loot");
        addPercent(loot, "Mob material chance at Lv. 5 (%)", 0, 100,
            () -> this.working.loot.mob_quality_material_drop_chance_min,
            value -> this.working.loot.mob_quality_material_drop_chance_min = value);
        addPercent(loot, "Mob material chance at level cap (%)", 0, 100,
            () -> this.working.loot.mob_quality_material_drop_chance_max,
            value -> this.working.loot.mob_quality_material_drop_chance_max = value);
        addPercent(loot, "Looting roll strength per level (%)", 0, 1000,
            () -> this.working.loot.looting_roll_strength_per_level,
            value -> this.working.loot.looting_roll_strength_per_level = value);
        addPercent(loot, "Mob filler replacement Rune Shard share (%)", 0, 100,
            () -> this.working.loot.mob_filler_rune_shard_share,
            value -> this.working.loot.mob_filler_rune_shard_share = value);
        addPercent(loot, "Normal generated-item power floor (%)", 0, 100,
            () -> this.working.loot.normal_item_underroll_floor,
            value -> this.working.loot.normal_item_underroll_floor = value);
        addPercent(loot, "Dungeon generated-item power floor (%)", 0, 100,
            () -> this.working.loot.dungeon_item_underroll_floor,
            value -> this.working.loot.dungeon_item_underroll_floor = value);

        List<NumericOption> runes = category("Runes");
        // The array is fetched from working here and captured by the lambdas, so each level row
        // edits that array in place.
        addPercentLevels(runes, "Might", this.working.runes.might);
        addPercentLevels(runes, "Tempo", this.working.runes.tempo);
        addDoubleLevels(runes, "Guard armor", this.working.runes.guard, 0.0, 10_000.0);
        addDoubleLevels(runes, "Fortitude toughness", this.working.runes.fortitude, 0.0, 10_000.0);
        addDoubleLevels(runes, "Vitality max HP", this.working.runes.vitality, 0.0, 10_000.0);
        addPercentLevels(runes, "Executioner bonus", this.working.runes.executioner_bonus);
        addPercent(runes, "Executioner target health threshold (%)", 0, 100,
            () -> this.working.runes.executioner_health_threshold,
            value -> this.working.runes.executioner_health_threshold = value);
        // The trailing argument lowers the percent cap for these levels to 1000 instead of the
        // default 10000.
        addPercentLevels(runes, "Leech healing", this.working.runes.leech_percent, 1000.0);
        addDoubleLevels(runes, "Leech heal cap HP", this.working.runes.leech_cap_hp, 0.0, 10_000.0);
        addPercent(runes, "Second Wind trigger health (%)", 0, 100,
            () -> this.working.runes.second_wind_health_threshold,
            value -> this.working.runes.second_wind_health_threshold = value);
        addIntLevels(runes, "Second Wind duration contribution per piece (s)",
            this.working.runes.second_wind_duration_seconds, 0, 3600);
        addIntLevels(runes, "Second Wind cooldown (s)", this.working.runes.second_wind_cooldown_seconds, 0, 86_400);
        addInt(runes, "Second Wind Resistance amplifier", 0, 255,
            () -> this.working.runes.second_wind_resistance_amplifier,
            value -> this.working.runes.second_wind_resistance_amplifier = (int) Math.round(value));
        addInt(runes, "Second Wind Regeneration amplifier", 0, 255,
            () -> this.working.runes.second_wind_regeneration_amplifier,
            value -> this.working.runes.second_wind_regeneration_amplifier = (int) Math.round(value));

        addPercentLevels(runes, "Opening bonus", this.working.runes.opening_bonus);
        addPercent(runes, "Opening minimum target health (%)", 0, 100,
            () -> this.working.runes.opening_health_threshold,
            value -> this.working.runes.opening_health_threshold = value);
        addPercentLevels(runes, "Momentum per-hit bonus", this.working.runes.momentum_bonus_per_hit);
        addPercent(runes, "Momentum maximum bonus (%)", 0, 10_000,
            () -> this.working.runes.momentum_max_bonus,
            value -> this.working.runes.momentum_max_bonus = value);
        addInt(runes, "Momentum reset time (s)", 0, 3600,
            () -> this.working.runes.momentum_reset_seconds,
            value -> this.working.runes.momentum_reset_seconds = (int) Math.round(value));
        addPercentLevels(runes, "Marksman maximum bonus", this.working.runes.marksman_max_bonus);
        addDouble(runes, "Marksman bonus starts at (blocks)", 0.0, 10_000.0,
            () -> this.working.runes.marksman_start_distance_blocks,
            value -> this.working.runes.marksman_start_distance_blocks = value);
        addDouble(runes, "Marksman reaches full bonus at (blocks)", 0.0, 10_000.0,
            () -> this.working.runes.marksman_full_bonus_distance_blocks,
            value -> this.working.runes.marksman_full_bonus_distance_blocks = value);
        addPercentLevels(runes, "Riposte next-hit bonus", this.working.runes.riposte_bonus);
        addDouble(runes, "Riposte counter window (s)", 0.0, 3600.0,
            () -> this.working.runes.riposte_window_seconds,
            value -> this.working.runes.riposte_window_seconds = value);
        addPercentLevels(runes, "Overkill excess-damage transfer", this.working.runes.overkill_transfer_fraction);
        addPercent(runes, "Overkill stored-damage cap (% of ordinary hit)", 0, 10_000,
            () -> this.working.runes.overkill_max_stored_bonus_fraction,
            value -> this.working.runes.overkill_max_stored_bonus_fraction = value);
        addPercentLevels(runes, "Deadeye empowered-hit bonus", this.working.runes.deadeye_bonus);
        addInt(runes, "Deadeye hits per proc", 1, 1000,
            () -> this.working.runes.deadeye_hits_per_proc,
            value -> this.working.runes.deadeye_hits_per_proc = (int) Math.round(value));
        addDouble(runes, "Deadeye same-target reset time (s)", 0.0, 3600.0,
            () -> this.working.runes.deadeye_reset_seconds,
            value -> this.working.runes.deadeye_reset_seconds = value);

        // Capped at 100%, like the Tenacity levels below.
        addPercentLevels(runes, "Recovery recoverable damage", this.working.runes.recovery_fraction, 100.0);
        addDouble(runes, "Recovery no-hit delay (s)", 0.0, 3600.0,
            () -> this.working.runes.recovery_delay_seconds,
            value -> this.working.runes.recovery_delay_seconds = value);
        addDouble(runes, "Recovery restore duration (s)", 0.0, 3600.0,
            () -> this.working.runes.recovery_restore_seconds,
            value -> this.working.runes.recovery_restore_seconds = value);
        addPercentLevels(runes, "Tenacity DR per rapid-hit step",
            this.working.runes.tenacity_damage_reduction_per_step, 100.0);
        addInt(runes, "Tenacity maximum chain steps", 0, 1000,
            () -> this.working.runes.tenacity_max_chain_steps,
            value -> this.working.runes.tenacity_max_chain_steps = (int) Math.round(value));
        addDouble(runes, "Tenacity chain reset time (s)", 0.0, 3600.0,
            () -> this.working.runes.tenacity_reset_seconds,
            value -> this.working.runes.tenacity_reset_seconds = value);
        addPercent(runes, "Tenacity total damage-reduction cap (%)", 0, 95,
            () -> this.working.runes.tenacity_max_damage_reduction,
            value -> this.working.runes.tenacity_max_damage_reduction = value);
        addPercentLevels(runes, "Rejuvenation healing received", this.working.runes.rejuvenation_healing_bonus, 1000.0);
        addPercentLevels(runes, "Ballistics projectile velocity", this.working.runes.ballistics_velocity_bonus, 1000.0);
        addDoubleLevels(runes, "Overflow absorption cap HP per piece",
            this.working.runes.overflow_absorption_cap_hp_per_piece, 0.0, 1000.0);
        addDouble(runes, "Overflow absorption duration (s)", 0.0, 3600.0,
            () -> this.working.runes.overflow_duration_seconds,
            value -> this.working.runes.overflow_duration_seconds = value);
        addDoubleLevels(runes, "Repulse range (blocks)", this.working.runes.repulse_range_blocks, 0.0, 128.0);
        addDoubleLevels(runes, "Repulse knockback strength", this.working.runes.repulse_knockback_strength, 0.0, 100.0);
        addDoubleLevels(runes, "Repulse cooldown (s)", this.working.runes.repulse_cooldown_seconds, 0.0, 86_400.0);
        // The lower bound is 0.05 rather than 0, so a zero duration is rejected as invalid.
        addDouble(runes, "Repulse wave duration (s)", 0.05, 10.0,
            () -> this.working.runes.repulse_wave_duration_seconds,
            value -> this.working.runes.repulse_wave_duration_seconds = value);

        List<NumericOption> giants = category("Giants");
        addPercent(giants, "Giant spawn chance (%)", 0, 100,
            () -> this.working.giants.spawn_chance,
            value -> this.working.giants.spawn_chance = value);
        addDouble(giants, "Minimum Giant size", 1.0, 100.0,
            () -> this.working.giants.min_size,
            value -> this.working.giants.min_size = value);
        addDouble(giants, "Maximum Giant size", 1.0, 100.0,
            () -> this.working.giants.max_size,
            value -> this.working.giants.max_size = value);
        addDouble(giants, "Size power coefficient", 0.0, 1.0,
            () -> this.working.giants.size_power_coefficient,
            value -> this.working.giants.size_power_coefficient = value);
        addInt(giants, "Maximum Giant reward tier bonus", 0, 5,
            () -> this.working.giants.max_reward_rune_tier_bonus,
            value -> this.working.giants.max_reward_rune_tier_bonus = (int) Math.round(value));
        addInt(giants, "Overhead clearance blocks", 0, 128,
            () -> this.working.giants.overhead_clearance_blocks,
            value -> this.working.giants.overhead_clearance_blocks = (int) Math.round(value));
        addInt(giants, "Guaranteed materials minimum", 0, 999,
            () -> this.working.giants.guaranteed_quality_materials_min,
            value -> this.working.giants.guaranteed_quality_materials_min = (int) Math.round(value));
        addInt(giants, "Guaranteed materials maximum", 0, 999,
            () -> this.working.giants.guaranteed_quality_materials_max,
            value -> this.working.giants.guaranteed_quality_materials_max = (int) Math.round(value));
        addPercent(giants, "Bonus full Rune chance (%)", 0, 100,
            () -> this.working.giants.full_rune_chance,
            value -> this.working.giants.full_rune_chance = value);
        addPercent(giants, "Bonus Rune Shard chance (%)", 0, 100,
            () -> this.working.giants.rune_shard_chance,
            value -> this.working.giants.rune_shard_chance = value);
        addDouble(giants, "XP multiplier", 1.0, 100.0,
            () -> this.working.giants.xp_multiplier,
            value -> this.working.giants.xp_multiplier = value);
    }

    private List<NumericOption> category(String name) {
        List<NumericOption> list = new ArrayList<>();
        // Registers the empty list under the name before it is filled, so the map order is the
        // order of these calls.
        this.categories.put(name, list);
        return list;
    }

    private static void addPercentLevels(List<NumericOption> list, String label, double[] values) {
        // Uses a 10000% upper bound when none is given.
        addPercentLevels(list, label, values, 10_000.0);
    }

    private static void addPercentLevels(List<NumericOption> list, String label, double[] values, double maxPercent) {
        for (int i = 0; i < Math.min(5, values.length); i++) {
            // A per-iteration copy of i, because lambdas may capture only effectively final
            // locals.
            int index = i;
            // Builds labels such as "Might II (%)"; the values are stored as fractions and shown
            // scaled by 100.
            addPercent(list, label + " " + roman(index + 1) + " (%)", 0, maxPercent,
                () -> values[index],
                value -> values[index] = value);
        }
    }

    private static void addDoubleLevels(List<NumericOption> list, String label, double[] values,
        double min, double max) {
        for (int i = 0; i < Math.min(5, values.length); i++) {
            int index = i;
            // Same as the percent version but unscaled, with the caller's own bounds.
            addDouble(list, label + " " + roman(index + 1), min, max,
                () -> values[index],
                value -> values[index] = value);
        }
    }

    private static void addIntLevels(List<NumericOption> list, String label, int[] values,
        int min, int max) {
        for (int i = 0; i < Math.min(5, values.length); i++) {
            int index = i;
            addInt(list, label + " " + roman(index + 1), min, max,
                () -> values[index],
                value -> values[index] = (int) Math.round(value));
        }
    }

    private static String roman(int level) {
        // The level loops pass only 1 to 5; any other number would be printed as plain digits.
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> Integer.toString(level);
        };
    }

    private void addCurve(List<NumericOption> list, String prefix,
        Supplier<ProgressionConfig.CurveSettings> curve) {
        addInt(list, prefix + " baseline level", 0, 10_000,
            () -> curve.get().baseline_min,
            value -> curve.get().baseline_min = (int) Math.round(value));
        addDouble(list, prefix + " levels per 1000 blocks", 0.0, 1000.0,
            () -> curve.get().levels_per_1000_blocks,
            value -> curve.get().levels_per_1000_blocks = value);
        // The exponent is only accepted between 0.35 and 1.5; values outside fail validation at
        // save.
        addDouble(list, prefix + " distance curve exponent", 0.35, 1.5,
            () -> curve.get().distance_curve_exponent,
            value -> curve.get().distance_curve_exponent = value);
        addInt(list, prefix + " region cell size", 32, 8192,
            () -> curve.get().cell_size_blocks,
            value -> curve.get().cell_size_blocks = (int) Math.round(value));
        addDouble(list, prefix + " anomaly strength", 0.0, 3.0,
            () -> curve.get().anomaly_strength,
            value -> curve.get().anomaly_strength = value);
        addInt(list, prefix + " biome smoothing radius", 0, 1024,
            () -> curve.get().biome_smoothing_influence_blocks,
            value -> curve.get().biome_smoothing_influence_blocks = (int) Math.round(value));
    }

    private static void addInt(List<NumericOption> list, String label, double min, double max,
        DoubleSupplier getter, DoubleConsumer setter) {
        // Integer option with scale 1: min and max apply to the typed number directly, and apply
        // rounds it.
        list.add(new NumericOption(label, min, max, true, 1.0, getter, setter));
    }

    private static void addDouble(List<NumericOption> list, String label, double min, double max,
        DoubleSupplier getter, DoubleConsumer setter) {
        list.add(new NumericOption(label, min, max, false, 1.0, getter, setter));
    }

    private static void addPercent(List<NumericOption> list, String label, double minPercent, double maxPercent,
        DoubleSupplier getter, DoubleConsumer setter) {
        // Scale 100 means the field shows percent while the setter gets a fraction: a stored 0.25
        // shows as "25", and typing 12.5 stores 0.125; the bounds are in percent.
        list.add(new NumericOption(label, minPercent, maxPercent, false, 100.0, getter, setter));
    }

    /**
     * One editable setting: its bounds are in displayed units, and the getter and setter convert
     * nothing themselves; displayScale does the conversion.
     */
    private static final class NumericOption {
        private final String label;
        private final double min;
        private final double max;
        private final boolean integer;
        /**
         * Factor between stored and displayed value; 1 for plain numbers, 100 for percents.
         */
        private final double displayScale;
        private final DoubleSupplier getter;
        private final DoubleConsumer setter;
        /**
         * The widget from the latest init; it stays null until the screen has been laid out.
         */
        private EditBox field;

        private NumericOption(String label, double min, double max, boolean integer,
            double displayScale, DoubleSupplier getter, DoubleConsumer setter) {
            this.label = label;
            this.min = min;
            this.max = max;
            this.integer = integer;
            this.displayScale = displayScale;
            this.getter = getter;
            this.setter = setter;
        }

        private String format() {
            // Converts the stored value into display units before formatting.
            double displayed = this.getter.getAsDouble() * this.displayScale;
            if (this.integer) {
                // Integer options show a rounded whole number: 7.6 shows as "8".
                return Integer.toString((int) Math.round(displayed));
            }
            // Locale.ROOT keeps '.' as the decimal separator, which is what Double.parseDouble in
            // apply expects back.
            String value = String.format(Locale.ROOT, "%.4f", displayed);
            // Strips trailing zeros after the point: 12.5 becomes "12.5000" and then "12.5"; the
            // dot check keeps the loop from eating zeros of a number with no decimal part.
            while (value.contains(".") && value.endsWith("0")) {
                value = value.substring(0, value.length() - 1);
            }
            // A bare trailing point is dropped too, so 3.0 ends as "3" rather than "3.".
            if (value.endsWith(".")) {
                value = value.substring(0, value.length() - 1);
            }
            return value;
        }

        private boolean apply() {
            // An option with no field has nothing typed to apply and counts as valid.
            if (this.field == null) {
                return true;
            }
            try {
                // Surrounding spaces are ignored; parseDouble also accepts forms such as "1e2".
                double displayed = Double.parseDouble(this.field.getValue().trim());
                // Bounds are checked in displayed units before scaling, and NaN or infinite input
                // is rejected along with anything out of range.
                if (!Double.isFinite(displayed) || displayed < this.min || displayed > this.max) {
                    return false;
                }
                // Converts back to the stored unit: a typed 25 on a percent option becomes 0.25.
                double raw = displayed / this.displayScale;
                // Integer options are rounded with rint, which sends exact halves to the even
                // neighbour: a typed 2.5 becomes 2.0, which the int setter then stores as 2.
                this.setter.accept(this.integer ? Math.rint(raw) : raw);
                return true;
            } catch (NumberFormatException ignored) {
                return false;
            }
        }
    }
}
