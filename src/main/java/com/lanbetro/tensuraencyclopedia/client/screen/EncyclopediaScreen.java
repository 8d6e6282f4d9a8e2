/*
 * Client screen for browsing encyclopedia records in three modes: a home page of portal tiles, a
 * grid of skill types, and a two-pane browser that lists matching entries beside a wrapped,
 * scrollable article. Page state lives in KnowledgeNavigation. Any navigation change clears all
 * widgets and reruns init, which rebuilds the buttons and ends in refreshFilter to recompute the
 * entry list and the selection. Typing in the search box updates query and refilters. Search
 * results also include synthetic race entries built from RaceRepository, and clicking one hands
 * over to RaceBrowserScreen. The SagePresence is inherited from a parent screen of this type or
 * RaceBrowserScreen, so its state carries across those screens.
 */
package com.lanbetro.tensuraencyclopedia.client.screen;

import com.lanbetro.tensuraencyclopedia.client.EncyclopediaIcons;
import com.lanbetro.tensuraencyclopedia.client.EntryListScroll;
import com.lanbetro.tensuraencyclopedia.client.KnowledgeLayout;
import com.lanbetro.tensuraencyclopedia.client.SageHomeLayout;
import com.lanbetro.tensuraencyclopedia.client.SagePreloader;
import com.lanbetro.tensuraencyclopedia.client.SagePresence;
import com.lanbetro.tensuraencyclopedia.client.SageScene;
import com.lanbetro.tensuraencyclopedia.client.SageSearchVoice;
import com.lanbetro.tensuraencyclopedia.client.SageTheme;
import com.lanbetro.tensuraencyclopedia.client.widget.KnowledgeSideButton;
import com.lanbetro.tensuraencyclopedia.client.widget.KnowledgeTileButton;
import com.lanbetro.tensuraencyclopedia.client.widget.SageButton;
import com.lanbetro.tensuraencyclopedia.client.widget.SageSearchBox;
import com.lanbetro.tensuraencyclopedia.data.EncyclopediaEntry;
import com.lanbetro.tensuraencyclopedia.data.EncyclopediaRepository;
import com.lanbetro.tensuraencyclopedia.data.KnowledgeNavigation;
import com.lanbetro.tensuraencyclopedia.data.SkillArticle;
import com.lanbetro.tensuraencyclopedia.data.SkillType;
import com.lanbetro.tensuraencyclopedia.data.race.RaceCatalog;
import com.lanbetro.tensuraencyclopedia.data.race.RaceRepository;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

/**
 * A non-pausing screen that keeps its own query, filtered list, article lines and drag state
 * across init calls and recomputes only the widgets and layout there.
 */
public final class EncyclopediaScreen extends Screen {
    /**
     * Colours are ARGB ints with full alpha in the top byte.
     */
    private static final int ACCENT = 0xFFA9EEE5;
    private static final int BORDER = 0xFF426C78;
    private static final int TEXT = 0xFFE3ECEF;
    private static final int MUTED = 0xFF91ABB8;
    /**
     * Pixel height of one article line, used for drawing, for icon placement and for computing how
     * many lines fit in visibleLines.
     */
    private static final int LINE_HEIGHT = 12;

    @Nullable private final Screen parent;
    private final SagePresence sage;
    private final KnowledgeNavigation navigation = new KnowledgeNavigation();

    /**
     * A blank query means browsing by navigation page. Any non-blank text switches the screen into
     * browser mode (see isBrowserVisible).
     */
    private String query = "";
    private EditBox searchBox;
    private Button sourceButton;
    private Button evolutionButton;
    private Button raceSearchButton;
    /**
     * Set only by forArticle. It makes onClose go straight back to the parent, and it makes
     * refreshFilter re-add the linked article while the query still equals its title.
     */
    private boolean returnToLinkedPage;
    /**
     * Immutable, title-sorted list; row indices from entryScroll index directly into it.
     */
    private List<EncyclopediaEntry> filtered = List.of();
    /**
     * Wrapped article lines for the selected entry. The icon map and the two line-index sets below
     * hold positions within this list and are cleared together with it in selectEntry.
     */
    private List<FormattedCharSequence> article = List.of();
    @Nullable private EncyclopediaEntry selected;
    private final EntryListScroll entryScroll = new EntryListScroll();
    /**
     * Article line index to skill icon; the icon is drawn with its top at that line.
     */
    private final Map<Integer, ResourceLocation> articleIcons = new HashMap<>();
    /**
     * Maps the id of each synthetic race result to the form title. An entry found here is treated
     * as a race link, so clicking it opens the race browser instead of an article.
     */
    private final Map<ResourceLocation, String> raceSearchTargets = new HashMap<>();
    private final Set<Integer> indentedArticleLines = new HashSet<>();
    private final Set<Integer> articleHeadingLines = new HashSet<>();
    /**
     * Index of the first article line shown.
     */
    private int articleScroll;
    /**
     * Repository revision recorded at the last refreshFilter; tick rebuilds the screen when the
     * repository reports a different value.
     */
    private int revision = -1;
    private int left;
    private int top;
    private int panelWidth;
    private int panelHeight;
    private int listWidth;
    // 0 = no drag, 1 = entry list scrollbar, 2 = article scrollbar
    private int draggedBar;
    private KnowledgeLayout layout;
    /**
     * Tile buttons from addCategoryTiles, kept so refreshFilter can hide them in browser mode and
     * renderHomePresence can draw links to them; init clears it before rebuilding.
     */
    private final List<Button> categoryWidgets = new ArrayList<>();

    public EncyclopediaScreen(@Nullable Screen parent) {
        super(Component.translatable("screen.tensura_encyclopedia.title"));
        this.parent = parent;
        // Reuses the parent's SagePresence when the parent is an archive or race screen, so
        // animation and reply state continue; otherwise starts a fresh one.
        sage = parent instanceof EncyclopediaScreen archive ? archive.sagePresence()
                : parent instanceof RaceBrowserScreen race ? race.sagePresence() : new SagePresence();
    }

    public SagePresence sagePresence() {
        return sage;
    }

    public String searchQuery() {
        return query;
    }

    public boolean hasSearchResults() {
        return !filtered.isEmpty();
    }

    /**
     * Builds a screen already searching for the entry's title with that entry preselected. The
     * query is copied into the search box during init, so the first refreshFilter finds it.
     */
    public static EncyclopediaScreen forArticle(Screen parent, EncyclopediaEntry entry) {
        EncyclopediaScreen screen = new EncyclopediaScreen(parent);
        screen.query = entry.title();
        screen.selected = entry;
        screen.returnToLinkedPage = true;
        return screen;
    }

    public void showSection(boolean skills) {
        showSection(skills ? KnowledgeNavigation.Section.SKILLS
                : KnowledgeNavigation.Section.HOME);
    }

    /**
     * Resets search and selection, moves navigation to the section and makes this screen current;
     * Minecraft then runs init, which rebuilds for the new page. Races have their own screen
     * instead.
     */
    public void showSection(KnowledgeNavigation.Section section) {
        if (section == KnowledgeNavigation.Section.RACES) { openRaces(""); return; }
        query = ""; selected = null; returnToLinkedPage = false;
        navigation.openSection(section);
        Minecraft.getInstance().setScreen(this);
    }

    /**
     * Opens RaceBrowserScreen, given this screen and this screen's parent, with the search text
     * prefilled.
     */
    private void openRaces(String search) {
        Minecraft.getInstance().setScreen(new RaceBrowserScreen(this, parent, search));
    }

    @Override
    protected void init() {
        // Runs on first open and again after every rebuildNavigation or resize, so all widget
        // references and layout numbers below are recomputed each time.
        SagePreloader.start();
        panelWidth = SageTheme.panelWidth(width);
        panelHeight = SageTheme.panelHeight(height);
        // Centers the panel; integer division can leave the panel one pixel left of or above true
        // center.
        left = (width - panelWidth) / 2;
        top = (height - panelHeight) / 2;
        layout = new KnowledgeLayout(panelWidth, panelHeight);
        // List column is a third of the main width, clamped to 88..170 px. A mainWidth of 300
        // gives 100, and 600 gives 200, which is clamped to 170.
        listWidth = Math.max(88, Math.min(170, layout.mainWidth() / 3));
        // Any drag in progress is dropped because the scrollbars may have moved.
        draggedBar = 0;
        categoryWidgets.clear();

        // The X button always leaves for the parent; the Back button goes through onClose, which
        // steps back one level at a time.
        addRenderableWidget(SageButton.sageBuilder(Component.literal("X"), b -> closeBrowser())
                .bounds(left + panelWidth - 30, top + 8, 18, 18).build());
        addRenderableWidget(SageButton.sageBuilder(Component.translatable("screen.tensura_encyclopedia.back"), b -> onClose())
                .bounds(listX(), top + 56, 36, 16).build());
        searchBox = new SageSearchBox(font, left + 12, top + 32, Math.max(40, panelWidth - 24),
                18, Component.translatable("screen.tensura_encyclopedia.search"));
        searchBox.setMaxLength(256);
        searchBox.setHint(Component.literal("Search all knowledge..."));
        // The responder is attached afterwards, so restoring the stored query does not fire
        // refreshFilter early; init calls it once at the end.
        searchBox.setValue(query);
        // Every edit refilters and reselects immediately.
        searchBox.setResponder(value -> { query = value; refreshFilter(); });
        addRenderableWidget(searchBox);
        sourceButton = addRenderableWidget(SageButton.sageBuilder(Component.translatable("screen.tensura_encyclopedia.source"), b -> openSource())
                .bounds(left + panelWidth - 72, top + panelHeight - 23, 60, 16).build());
        // Evolution button width tracks the article pane, clamped to 54..142 px.
        int evolutionWidth = Math.max(54, Math.min(142, articleWidth() - 6));
        evolutionButton = addRenderableWidget(SageButton.sageBuilder(Component.literal("Evolution >"), b -> openEvolution())
                .bounds(articleX() + articleWidth() - evolutionWidth - 4, top + 74, evolutionWidth, 12).build());
        // Stays hidden until selectEntry finds an evolution target for the selection.
        evolutionButton.visible = false;
        // Shown only while a query is typed (set in refreshFilter); it opens the race browser with
        // the same query.
        raceSearchButton = addRenderableWidget(SageButton.sageBuilder(Component.literal("Races"),
                b -> openRaces(query))
                .bounds(listX() + layout.mainWidth() - 86, top + 56, 86, 16).build());
        addSidebar();
        // Tiles exist only on the home and skill-type pages; the other pages show the entry
        // browser instead.
        if (navigation.page() == KnowledgeNavigation.Page.HOME
                || navigation.page() == KnowledgeNavigation.Page.SKILL_TYPES) addCategoryTiles();
        // Must come last, because it updates the source, evolution and race buttons created above.
        refreshFilter();
    }

    private void addSidebar() {
        int gap = 2;
        // Rows share the content height minus the 2 px gaps, capped at 22 px. For six sections and
        // a content height of 100 this gives (100 - 10) / 6 = 15 px.
        int height = Math.min(22, (layout.contentHeight() - gap * (KnowledgeNavigation.Section.values().length - 1))
                / KnowledgeNavigation.Section.values().length);
        for (int row = 0; row < KnowledgeNavigation.Section.values().length; row++) {
            KnowledgeNavigation.Section section = KnowledgeNavigation.Section.values()[row];
            addRenderableWidget(new KnowledgeSideButton(left + 12, contentY() + row * (height + gap),
                    layout.sidebarWidth(), height, Component.literal(section.label()),
                    ResourceLocation.parse(section.icon()), 1, ACCENT,
                    () -> query.isBlank() && navigation.section() == section, b -> {
                // Same reset as showSection, but rebuilds this screen in place instead of calling
                // setScreen.
                if (section == KnowledgeNavigation.Section.RACES) { openRaces(""); return; }
                query = ""; selected = null; returnToLinkedPage = false;
                navigation.openSection(section); rebuildNavigation();
            }));
        }
    }

    private void addCategoryTiles() {
        if (navigation.page() == KnowledgeNavigation.Page.HOME) {
            // The home page shows these six sections in this fixed order; card positions come from
            // SageHomeLayout by index.
            List<KnowledgeNavigation.Section> homeSections = List.of(
                    KnowledgeNavigation.Section.SKILLS,
                    KnowledgeNavigation.Section.RACES,
                    KnowledgeNavigation.Section.ALIGNMENT,
                    KnowledgeNavigation.Section.AWAKENING,
                    KnowledgeNavigation.Section.MATERIALS,
                    KnowledgeNavigation.Section.MECHANICS
            );
            SageHomeLayout home = homeLayout();
            for (int i = 0, count = homeSections.size(); i < count; i++) {
                KnowledgeNavigation.Section section = homeSections.get(i);
                categoryWidgets.add(addRenderableWidget(new KnowledgeTileButton(
                        home.cardX(i), home.cardY(i), home.cardWidth(), home.cardHeight(),
                        Component.literal(section.label()), section.subtitle(),
                        ResourceLocation.parse(section.icon()), ACCENT, b -> {
                    // The Races tile opens the race browser; other tiles switch section and
                    // rebuild.
                    if (section == KnowledgeNavigation.Section.RACES) { openRaces(""); return; }
                    navigation.openSection(section);
                    rebuildNavigation();
                }).asPortal()));
            }
            return;
        }
        // Skill-type grid: one tile per SkillType, filled row by row. With 3 columns, index 4
        // lands in column 1, row 1.
        for (int i = 0; i < SkillType.values().length; i++) {
            SkillType type = SkillType.values()[i];
            // Counts entries of this type with a full scan of the repository, once for each type
            // on every init.
            long count = EncyclopediaRepository.entries().stream()
                    .filter(entry -> entry.browseType() == type).count();
            int column = i % layout.tileColumns();
            int row = i / layout.tileColumns();
            categoryWidgets.add(addRenderableWidget(new KnowledgeTileButton(
                    listX() + column * (layout.tileWidth() + layout.tileGap()),
                    contentY() + row * (layout.tileHeight() + layout.tileGap()),
                    layout.tileWidth(), layout.tileHeight(), Component.literal(type.label()),
                    count == 0L ? "Not added yet" : count + " entries",
                    ResourceLocation.fromNamespaceAndPath("tensura", type.texturePath()),
                    type.color(), type.iconFrames(), b -> {
                // Choosing a type clears search and selection so the rebuilt list starts at its
                // first entry.
                navigation.openType(type); query = ""; selected = null; rebuildNavigation();
            })));
        }
    }

    private void rebuildNavigation() {
        // Focus is cleared first so no discarded widget stays focused after clearWidgets; init
        // then recreates every widget.
        setFocused(null);
        clearWidgets();
        init();
    }

    @Override
    public void tick() {
        // Rebuilds when repository data changes while the screen is open, so counts, lists and
        // articles pick up the new records.
        if (revision != EncyclopediaRepository.revision()) rebuildNavigation();
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The SAGE chamber drawn in render serves as the backdrop.
    }

    @Override
    protected void renderBlurredBackground(float partialTick) {
        // No vanilla blur over the SAGE chamber.
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Steps the list's scroll animation to the current time before anything reads its
        // positions.
        entryScroll.advance(System.nanoTime());
        // Draw order matters: chamber backdrop, then text and panes, then widgets via
        // super.render, then the tooltip, so the tooltip sits on top.
        SageTheme.chamber(graphics, width, height, left, top, panelWidth, panelHeight, sage);
        SageTheme.title(graphics, font, title.getString(), left + 12, top + 13, panelWidth - 56);
        SageTheme.companion(graphics, font, sage, left + 12, contentY() + 176, layout.sidebarWidth(),
                layout.contentHeight() - 176);
        // When the race button is visible, 94 px (its 86 px width plus a margin) are kept free so
        // the breadcrumb text does not run under it.
        int reserved = raceSearchButton.visible ? 94 : 0;
        // Offset 42 places the text just past the 36 px Back button.
        graphics.drawString(font, clipped(query.isBlank() ? navigation.breadcrumb()
                : "Search \u00b7 Knowledge", layout.mainWidth() - 42 - reserved),
                listX() + 42, top + 60, MUTED, false);
        if (isBrowserVisible()) {
            graphics.drawString(font, Component.translatable("screen.tensura_encyclopedia.entries", filtered.size()),
                    listX(), top + 76, ACCENT, false);
            // Article heading is narrowed by the evolution button's width plus 12 px when that
            // button shows.
            int headingWidth = articleWidth() - (evolutionButton.visible ? evolutionButton.getWidth() + 12 : 0);
            graphics.drawString(font, clipped(Component.translatable("screen.tensura_encyclopedia.article").getString(), headingWidth),
                    articleX(), top + 76, ACCENT, false);
            renderEntryList(graphics); renderArticle(graphics);
        } else {
            graphics.drawString(font, navigation.page() == KnowledgeNavigation.Page.HOME
                    ? "KNOWLEDGE ARCHIVE" : "Select an ability classification", listX(), top + 76,
                    ACCENT, false);
        }
        if (!isBrowserVisible() && navigation.page() == KnowledgeNavigation.Page.HOME) renderHomePresence(graphics, mouseX, mouseY);
        SageTheme.reply(graphics, font, sage, left, top, panelWidth, panelHeight, sourceButton.visible);
        super.render(graphics, mouseX, mouseY, partialTick);
        if (isBrowserVisible()) renderEntryTooltip(graphics, mouseX, mouseY);
    }

    /**
     * Built fresh from the same arguments used for the tiles, so link endpoints match the tile
     * positions.
     */
    private SageHomeLayout homeLayout() {
        return new SageHomeLayout(listX(), contentY(), layout.mainWidth(), layout.contentHeight());
    }

    private void renderHomePresence(GuiGraphics g, int mouseX, int mouseY) {
        SageHomeLayout home = homeLayout();
        for (int i = 0; i < categoryWidgets.size(); i++) {
            Button button = categoryWidgets.get(i);
            // Even-indexed tiles are joined at their right edge and odd-indexed tiles at their
            // left edge.
            int edge = i % 2 == 0 ? button.getX() + button.getWidth() : button.getX();
            boolean focus = button.isMouseOver(mouseX, mouseY) || button.isFocused();
            SageScene.link(g, home.centerX(), home.centerY(), edge, button.getY() + button.getHeight() / 2,
                    focus, sage.time());
        }
        SageScene.core(g, home.centerX(), home.centerY(), home.radius(), sage.time(),
                sage.responsePulse(), sage.reveal(), true);
        // The caption and record total are drawn only when the home area is at least 175 px tall.
        if (home.height() >= 175) {
            int textY = home.centerY() + home.radius() + 10;
            g.drawCenteredString(font, "SAGE INTERFACE", home.centerX(), textY, ACCENT);
            String total = EncyclopediaRepository.entries().size() + " records";
            g.drawCenteredString(font, total, home.centerX(), textY + 14, MUTED);
        }
    }

    private void renderEntryList(GuiGraphics graphics) {
        // The scissor clips cards to the list viewport. Its width of listWidth - 7 keeps the
        // scrollbar strip at listX + listWidth - 4 outside the clip.
        graphics.enableScissor(listX(), contentY(), listX() + listWidth - 7,
                contentY() + entryScroll.viewportHeight());
        if (filtered.isEmpty()) {
            graphics.drawWordWrap(font, Component.translatable("screen.tensura_encyclopedia.no_results"),
                    listX() + 4, contentY() + 6, listWidth - 14, MUTED);
        }
        // Only the rows entryScroll reports as visible are drawn, so long lists cost nothing for
        // off-screen rows.
        for (int index = entryScroll.firstVisible(); index < entryScroll.endVisible(); index++) {
            EncyclopediaEntry entry = filtered.get(index);
            int y = contentY() + entryScroll.rowY(index);
            int cardHeight = entryScroll.cardHeight();
            // Centers the two text lines, a 21 px block of title plus source, vertically in the
            // card.
            int textY = y + (cardHeight - 21) / 2;
            boolean active = entry.equals(selected);
            SageTheme.card(graphics, listX(), y, listWidth - 7, cardHeight, active, false, ACCENT);
            EncyclopediaIcons.render(graphics, entry, listX() + 4, y + (cardHeight - 16) / 2);
            graphics.drawString(font, clipped(entry.title(), listWidth - 36),
                    listX() + 25, textY, TEXT, false);
            graphics.drawString(font, clipped(entry.sourceMod(), listWidth - 36),
                    listX() + 25, textY + 12, MUTED, false);
        }
        graphics.disableScissor();
        if (entryScroll.scrollable()) {
            int x = listX() + listWidth - 4;
            // thumbTop is fractional, presumably for smooth scrolling, and is floored to a pixel
            // row.
            int y = contentY() + (int) Math.floor(entryScroll.thumbTop());
            graphics.fill(x, contentY(), x + 3, contentY() + entryScroll.viewportHeight(), SageTheme.TRACK);
            graphics.fill(x, y, x + 3, y + entryScroll.thumbHeight(), BORDER);
        }
    }

    private void renderArticle(GuiGraphics graphics) {
        SageTheme.pane(graphics, articleX() - 4, contentY() - 2, articleWidth() + 8,
                contentBottom() - contentY() + 4);
        int textX = articleX() + 6;
        int textY = contentY() + 6;
        graphics.enableScissor(textX, textY, articleX() + articleWidth() - 10, contentBottom() - 5);
        // Draws up to visibleLines lines starting at articleScroll, stopping early at the end of
        // the article.
        for (int line = 0; line < visibleLines(); line++) {
            int index = articleScroll + line;
            if (index >= article.size()) break;
            if (articleHeadingLines.contains(index)) {
                int lineY = textY + line * LINE_HEIGHT;
                // Skill block headings get a translucent band behind the full text width.
                graphics.fill(textX, lineY - 1, articleX() + articleWidth() - 10,
                        lineY + LINE_HEIGHT - 1, 0x40274661);
            }
            // Evolution lines are shifted 22 px right to leave room for the 16 px icon drawn at
            // textX.
            graphics.drawString(font, article.get(index), textX + (indentedArticleLines.contains(index) ? 22 : 0),
                    textY + line * LINE_HEIGHT, TEXT, false);
        }
        for (Map.Entry<Integer, ResourceLocation> icon : articleIcons.entrySet()) {
            // Icons are placed by their line index relative to the scroll. Any icon that touches
            // the text area is drawn, and the scissor trims the overflow.
            int y = textY + (icon.getKey() - articleScroll) * LINE_HEIGHT;
            if (y + 16 > textY && y < contentBottom() - 5)
                EncyclopediaIcons.renderSkill(graphics, icon.getValue(), textX, y);
        }
        graphics.disableScissor();
        renderScrollbar(graphics, articleX() + articleWidth() - 3, article.size(), visibleLines(),
                articleScroll);
        // Progress line appears only when the footer is taller than 30 px. For 50 lines, 20
        // visible and a scroll of 40, it shows min(60, 50) = 50 of 50.
        if (selected != null && layout.footerHeight() > 30) {
            Component progress = Component.translatable("screen.tensura_encyclopedia.reading",
                    Math.min(articleScroll + visibleLines(), article.size()), article.size());
            graphics.drawString(font, clipped(progress.getString(), articleWidth() - 66),
                    articleX(), top + panelHeight - 19, MUTED, false);
        }
    }

    private void renderScrollbar(GuiGraphics graphics, int x, int count, int visible, int scroll) {
        // No bar when everything fits.
        if (count <= visible) return;
        int height = contentBottom() - contentY();
        // Thumb is proportional with an 8 px minimum. With height 200, 16 visible and 64 lines,
        // the thumb is 50 px; a scroll of 24 out of the maximum 48 puts it at offset 150 * 24 / 48
        // = 75.
        int thumb = Math.max(8, height * visible / count);
        int offset = (height - thumb) * scroll / Math.max(1, count - visible);
        graphics.fill(x, contentY(), x + 3, contentBottom(), SageTheme.TRACK);
        graphics.fill(x, contentY() + offset, x + 3, contentY() + offset + thumb, BORDER);
    }

    private void renderEntryTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Tooltip only while no scrollbar is being dragged and the pointer is over the list
        // viewport.
        if (draggedBar != 0 || !inside(mouseX, mouseY, listX(), contentY(), listWidth - 7,
                entryScroll.viewportHeight())) return;
        int index = entryScroll.indexAt(mouseY - contentY());
        if (index < 0) return;
        EncyclopediaEntry entry = filtered.get(index);
        // Shown only for titles wider than listWidth - 36, the same width clipped() uses for list
        // rows, i.e. titles drawn cut off.
        if (font.width(entry.title()) <= listWidth - 36) return;
        // Full title wrapped to at most 240 px, or the screen width minus 32 if that is smaller,
        // followed by the source mod in gray.
        List<FormattedCharSequence> lines = new ArrayList<>(font.split(
                Component.literal(entry.title()).withStyle(ChatFormatting.AQUA),
                Math.min(240, width - 32)));
        lines.add(Component.literal(entry.sourceMod()).withStyle(ChatFormatting.GRAY).getVisualOrderText());
        graphics.renderTooltip(font, lines, mouseX, mouseY);
    }

    private void refreshFilter() {
        // Computed first in every mode because it also rebuilds raceSearchTargets, which
        // mouseClicked consults.
        List<EncyclopediaEntry> raceMatches = raceSearchEntries();
        // Guarded because init assigns this button after the search box whose responder calls this
        // method.
        if (raceSearchButton != null) {
            raceSearchButton.visible = !query.isBlank();
            raceSearchButton.setMessage(Component.literal("View races: " + raceMatches.size()));
        }
        // Tiles hide while the browser is showing, since both share the main area.
        for (Button widget : categoryWidgets) widget.visible = !isBrowserVisible();
        if (isBrowserVisible()) {
            // Repository search narrowed by the current navigation page, with race results
            // appended afterward.
            List<EncyclopediaEntry> combined = new ArrayList<>(EncyclopediaRepository.search(query).stream()
                    .filter(entry -> navigation.matches(entry, query))
                    .toList());
            combined.addAll(raceMatches);
            // In linked mode, while the query still equals the linked title, the linked article is
            // re-added by id if the search dropped it.
            if (returnToLinkedPage && selected != null && query.equals(selected.title())) {
                EncyclopediaEntry linked = EncyclopediaRepository.article(selected.id());
                if (linked != null && combined.stream().noneMatch(entry -> entry.id().equals(linked.id())))
                    combined.add(linked);
            }
            // Case-insensitive title order, so race results and records interleave alphabetically.
            combined.sort(Comparator.comparing(EncyclopediaEntry::title, String.CASE_INSENSITIVE_ORDER));
            filtered = List.copyOf(combined);
        } else {
            filtered = List.of();
        }
        // Keeps the previous selection if an entry with the same id survives the filter; otherwise
        // selects the first entry, or nothing when the list is empty.
        EncyclopediaEntry previous = selected;
        EncyclopediaEntry selection = previous == null ? null : filtered.stream()
                .filter(entry -> entry.id().equals(previous.id())).findFirst().orElse(null);
        // Scroll is resized to the new count and reset to the top on every refilter.
        entryScroll.configure(filtered.size(), contentBottom() - contentY());
        entryScroll.reset();
        selectEntry(selection != null ? selection : filtered.isEmpty() ? null : filtered.get(0));
        revision = EncyclopediaRepository.revision();
    }

    /**
     * Turns each race form matching the query into an EncyclopediaEntry so it can be listed,
     * sorted and shown like a record. Returns an empty list for a blank query.
     */
    private List<EncyclopediaEntry> raceSearchEntries() {
        raceSearchTargets.clear();
        if (query.isBlank()) return List.of();
        RaceCatalog catalog = RaceRepository.catalog();
        List<EncyclopediaEntry> results = new ArrayList<>();
        for (RaceCatalog.Form form : catalog.search(query)) {
            // The form id is placed under race_search/ with ':' replaced by '/', since a resource
            // path cannot hold a colon; an id like a:b becomes race_search/a/b.
            ResourceLocation resultId = ResourceLocation.fromNamespaceAndPath(
                    "tensura_encyclopedia", "race_search/" + form.id().replace(':', '/'));
            ResourceLocation portrait = ResourceLocation.tryParse(form.portrait());
            // Falls back to the generic races texture when the portrait string does not parse.
            if (portrait == null) portrait = ResourceLocation.parse("tensura_encyclopedia:textures/gui/races.png");
            List<EncyclopediaEntry.Section> sections = new ArrayList<>();
            sections.add(new EncyclopediaEntry.Section("Open race tree",
                    "Click this race result to open its evolution tree and full details."));
            // Each detail section is added only when the form has data for it; the "Open race
            // tree" hint section is always first.
            if (!form.stats().isEmpty())
                sections.add(new EncyclopediaEntry.Section("Stats", joinMapping(form.stats())));
            if (!form.abilities().isEmpty())
                sections.add(new EncyclopediaEntry.Section("Racial abilities", String.join("\n", form.abilities())));
            if (!form.traits().isEmpty())
                sections.add(new EncyclopediaEntry.Section("Traits", String.join("\n", form.traits())));
            if (!form.skills().isEmpty())
                sections.add(new EncyclopediaEntry.Section("Skills", String.join("\n",
                        form.skills().stream().map(skill -> skill.name()).toList())));
            List<String> routes = new ArrayList<>();
            // Incoming routes are listed before outgoing ones, each as From/To the other form's
            // title followed by its requirements.
            catalog.incoming(form.id()).forEach(route -> routes.add("From " + catalog.form(route.from()).title()
                    + ": " + route.requirements()));
            catalog.outgoing(form.id()).forEach(route -> routes.add("To " + catalog.form(route.to()).title()
                    + ": " + route.requirements()));
            if (!routes.isEmpty())
                sections.add(new EncyclopediaEntry.Section("Evolution routes", String.join("\n", routes)));
            // Category "Races", with a default description when the form's is blank; the form id
            // and "Race" are passed as search terms.
            results.add(new EncyclopediaEntry(resultId, form.title(), "Races", form.sourceMod(),
                    portrait, "texture", form.description().isBlank()
                    ? "Race evolution form." : form.description(), "", form.source(), "", false,
                    List.of(form.id(), "Race"), List.of("Race"), sections, List.of(), null, List.of()));
            raceSearchTargets.put(resultId, form.title());
        }
        return List.copyOf(results);
    }

    /**
     * Renders a map as "key: value" lines in the source map's iteration order, which the
     * LinkedHashMap copy keeps.
     */
    private static String joinMapping(Map<String, String> values) {
        Map<String, String> ordered = new LinkedHashMap<>(values);
        return String.join("\n", ordered.entrySet().stream()
                .map(entry -> entry.getKey() + ": " + entry.getValue()).toList());
    }

    /**
     * Sets the selection, posts a matching Sage focus message, and rebuilds the wrapped article
     * lines together with their icon, indent and heading indexes.
     */
    private void selectEntry(@Nullable EncyclopediaEntry entry) {
        selected = entry;
        // The focus key is specific to the case: an entry, a failed search, the home page, or a
        // section breadcrumb.
        if (entry != null) sage.focus("entry:" + entry.id(), "Report. " + entry.title() + ". Records available.");
        else if (!query.isBlank()) sage.focus("search:" + query, "No corresponding records were found.");
        else sage.focus(navigation.page() == KnowledgeNavigation.Page.HOME ? "home"
                : "section:" + navigation.breadcrumb(), navigation.page() == KnowledgeNavigation.Page.HOME
                ? "Select a record to begin analysis." : "Select a classification to continue analysis.");
        // All line-index metadata is cleared with the scroll, because it refers to the old
        // article.
        articleScroll = 0;
        articleIcons.clear();
        indentedArticleLines.clear();
        articleHeadingLines.clear();
        List<FormattedCharSequence> lines = new ArrayList<>();
        if (entry != null) {
            append(lines, Component.literal(entry.title()).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
            append(lines, Component.literal(entry.sourceMod()).withStyle(ChatFormatting.GRAY));
            // Skill entries render their summary through the skill's ordered blocks; other entries
            // print it as plain text after a blank line.
            if (entry.skill() != null) appendSkill(lines, entry.skill(), entry.summary());
            else { append(lines, Component.empty()); append(lines, Component.literal(entry.summary())); }
            if (!entry.verifiedVersion().isBlank()) {
                append(lines, Component.empty());
                append(lines, Component.literal("Verified: " + entry.verifiedVersion()).withStyle(ChatFormatting.GRAY));
            }
            if (entry.configurable()) {
                append(lines, Component.empty());
                append(lines, Component.translatable("screen.tensura_encyclopedia.default_warning")
                        .withStyle(ChatFormatting.YELLOW));
            }
            // Each section is separated by a blank line and has a bold aqua heading.
            for (EncyclopediaEntry.Section section : entry.sections()) {
                append(lines, Component.empty());
                append(lines, Component.literal(section.heading()).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
                append(lines, Component.literal(section.body()));
            }
            for (EncyclopediaEntry.Evolution evolution : entry.evolutions()) {
                append(lines, Component.empty());
                append(lines, Component.literal("Nullification form").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
                // The icon is keyed to the first title line. The title wraps to articleWidth - 40,
                // narrower than body text, to fit beside the 22 px indent.
                int start = lines.size();
                articleIcons.put(start, evolution.id());
                lines.addAll(font.split(Component.literal(evolution.title()).withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD),
                        Math.max(24, articleWidth() - 40)));
                while (lines.size() < start + 2) lines.add(Component.empty().getVisualOrderText());
                for (int line = start; line < lines.size(); line++) indentedArticleLines.add(line);
                appendSkill(lines, evolution.skill(), evolution.summary());
            }
            // Evolution source links are listed only when the main entry itself has a source URL.
            if (!entry.sourceUrl().isBlank()) {
                append(lines, Component.empty());
                append(lines, Component.literal("Source").withStyle(ChatFormatting.AQUA));
                append(lines, Component.literal(entry.sourceUrl()).withStyle(ChatFormatting.GRAY));
                for (EncyclopediaEntry.Evolution evolution : entry.evolutions())
                    if (!evolution.sourceUrl().isBlank())
                        append(lines, Component.literal(evolution.sourceUrl()).withStyle(ChatFormatting.GRAY));
            }
        } else if (isBrowserVisible()) {
            append(lines, Component.literal("No matching entries.").withStyle(ChatFormatting.AQUA));
            append(lines, Component.literal("Clear the search or choose another knowledge section. Types marked Not added yet are reserved for future source batches."));
        }
        article = List.copyOf(lines);
        if (sourceButton != null) {
            // The Source button exists only for a valid https link and is hidden otherwise.
            sourceButton.active = entry != null && validSource(entry.sourceUrl());
            sourceButton.visible = sourceButton.active;
        }
        if (evolutionButton != null) {
            // The button label names the target, clipped to the button width minus 6 px.
            EncyclopediaEntry target = evolutionTarget(entry);
            evolutionButton.visible = target != null;
            evolutionButton.active = target != null;
            if (target != null)
                evolutionButton.setMessage(Component.literal(clipped("Evolution: " + target.title() + " >",
                        evolutionButton.getWidth() - 6)));
        }
    }

    /**
     * Writes each of the skill's ordered blocks as a blank line, a bold heading in the block's
     * tone colour, then the body if it is not blank.
     */
    private void appendSkill(List<FormattedCharSequence> output, SkillArticle skill, String summary) {
        for (SkillArticle.Block block : skill.orderedSections(summary)) {
            append(output, Component.empty());
            int headingStart = output.size();
            append(output, Component.literal(block.heading()).withStyle(style -> style
                    .withColor(block.tone().color()).withBold(true)));
            // Every wrapped line of the heading is recorded, so long headings get the background
            // band on every row.
            for (int index = headingStart; index < output.size(); index++) articleHeadingLines.add(index);
            if (!block.body().isBlank()) append(output, Component.literal(block.body()));
        }
    }

    private void append(List<FormattedCharSequence> output, Component text) {
        // Splits on any line break, keeping trailing empty parts (limit -1), so blank paragraphs
        // become blank lines. Each paragraph is wrapped to articleWidth - 18, at least 24 px.
        for (String paragraph : text.getString().split("\\R", -1)) {
            if (paragraph.isEmpty()) output.add(Component.empty().getVisualOrderText());
            else output.addAll(font.split(Component.literal(paragraph).withStyle(text.getStyle()),
                    Math.max(24, articleWidth() - 18)));
        }
    }

    /**
     * Revalidates the URL, then opens it through Screen's click-event handling rather than
     * directly.
     */
    private void openSource() {
        if (selected != null && validSource(selected.sourceUrl()))
            handleComponentClicked(Style.EMPTY.withClickEvent(
                    new ClickEvent(ClickEvent.Action.OPEN_URL, selected.sourceUrl())));
    }

    /**
     * Does nothing unless the target has a browse type. Setting selected before the rebuild lets
     * refreshFilter keep it selected if the new list contains it.
     */
    private void openEvolution() {
        EncyclopediaEntry target = evolutionTarget(selected);
        if (target == null || target.browseType() == null) return;
        query = "";
        selected = target;
        navigation.openType(target.browseType());
        rebuildNavigation();
    }

    /**
     * Returns the first id in nextEntries order that matches a repository entry, scanning every
     * entry for each id; null if none match.
     */
    @Nullable private EncyclopediaEntry evolutionTarget(@Nullable EncyclopediaEntry entry) {
        if (entry == null) return null;
        for (ResourceLocation targetId : entry.nextEntries()) {
            for (EncyclopediaEntry candidate : EncyclopediaRepository.entries())
                if (candidate.id().equals(targetId)) return candidate;
        }
        return null;
    }

    /**
     * Accepts only https URIs with a host and no user-info part. Malformed strings make URI.create
     * throw IllegalArgumentException, which counts as invalid.
     */
    private static boolean validSource(String source) {
        try {
            URI uri = URI.create(source);
            return "https".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null
                    && uri.getUserInfo() == null;
        } catch (IllegalArgumentException exception) {
            return false;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left clicks in browser mode go to the scrollbars first, then to list rows; everything
        // else falls through to the widgets.
        if (button == 0 && isBrowserVisible()) {
            if (startScrollbarDrag(mouseX, mouseY)) return true;
            if (inside(mouseX, mouseY, listX(), contentY(), listWidth - 7, entryScroll.viewportHeight())) {
                int index = entryScroll.indexAt(mouseY - contentY());
                if (index >= 0) {
                    EncyclopediaEntry entry = filtered.get(index);
                    // Race results open the race browser searched by the form title instead of
                    // being selected.
                    String race = raceSearchTargets.get(entry.id());
                    if (race != null) openRaces(race);
                    else selectEntry(entry);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean startScrollbarDrag(double mouseX, double mouseY) {
        // Hit strips are 5 px wide along each pane's right edge, active only when that pane
        // actually scrolls.
        if (inside(mouseX, mouseY, listX() + listWidth - 5, contentY(), 5,
                entryScroll.viewportHeight()) && entryScroll.scrollable()) {
            draggedBar = 1; entryScroll.beginDrag(mouseY - contentY()); return true;
        }
        if (inside(mouseX, mouseY, articleX() + articleWidth() - 4, contentY(), 5,
                contentBottom() - contentY()) && article.size() > visibleLines()) {
            draggedBar = 2; dragTo(mouseY); return true;
        }
        return false;
    }

    /**
     * List drags go to entryScroll. Article drags put the thumb's center under the mouse, clamped
     * to 0..1 of the scroll range. With height 200, 64 lines and 16 visible, the thumb is 50 px; a
     * mouse 100 px down gives (100 - 25) / 150 = 0.5, so scroll 24.
     */
    private void dragTo(double mouseY) {
        if (draggedBar == 1) { entryScroll.dragTo(mouseY - contentY()); return; }
        int count = article.size();
        int visible = visibleLines();
        int height = contentBottom() - contentY();
        int thumb = Math.max(8, height * visible / Math.max(1, count));
        double ratio = (mouseY - contentY() - thumb / 2.0) / Math.max(1, height - thumb);
        articleScroll = (int) Math.round(Math.max(0, Math.min(1, ratio)) * Math.max(0, count - visible));
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // While a bar is held, drag events drive only that bar.
        if (button == 0 && draggedBar != 0) { dragTo(mouseY); return true; }
        return super.mouseDragged(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any button release ends a drag.
        draggedBar = 0;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount,
                                 double verticalAmount) {
        // Wheel up (positive) moves toward the top, so the sign flips into a line direction.
        int direction = verticalAmount > 0 ? -1 : verticalAmount < 0 ? 1 : 0;
        if (!isBrowserVisible())
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        // The list hit area includes its scrollbar strip, and the list takes the raw wheel amount.
        if (inside(mouseX, mouseY, listX(), contentY(), listWidth, entryScroll.viewportHeight())) {
            entryScroll.wheel(verticalAmount); return true;
        }
        if (inside(mouseX, mouseY, articleX() - 4, contentY(), articleWidth() + 8,
                contentBottom() - contentY())) {
            // Article scrolls 3 lines per notch, clamped between 0 and size minus visible lines.
            articleScroll = clamp(articleScroll + direction * 3, article.size() - visibleLines());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * The browser shows whenever a search is typed, or on the skills and articles pages.
     */
    private boolean isBrowserVisible() {
        return !query.isBlank()
                || navigation.page() == KnowledgeNavigation.Page.SKILLS
                || navigation.page() == KnowledgeNavigation.Page.ARTICLES;
    }

    private int listX() { return left + layout.mainOffset(); }
    private int articleX() { return listX() + listWidth + 10; }
    private int articleWidth() { return left + panelWidth - 16 - articleX(); }
    /**
     * Content starts 88 px below the panel top, leaving room for title, search box and headings.
     */
    private int contentY() { return top + 88; }
    private int contentBottom() { return top + 88 + layout.contentHeight(); }
    /**
     * Lines that fit in the content height minus 11 px padding, at least 1. A content height of
     * 200 gives 189 / 12 = 15 lines.
     */
    private int visibleLines() { return Math.max(1, (contentBottom() - contentY() - 11) / LINE_HEIGHT); }
    /**
     * A negative maximum clamps to 0, so short articles cannot scroll.
     */
    private static int clamp(int value, int maximum) {
        return Math.max(0, Math.min(Math.max(0, maximum), value));
    }

    /**
     * Returns an empty string below 6 px. Otherwise it cuts the text to fit the width minus the
     * ellipsis (at least 1 px) and appends "...".
     */
    private String clipped(String text, int width) {
        if (width < 6) return "";
        return font.width(text) <= width ? text : font.plainSubstrByWidth(text,
                Math.max(1, width - font.width("..."))) + "...";
    }

    /**
     * Draws a 1 px rectangle border with four fills: top, bottom, left, right.
     */
    private static void outline(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.fill(x, y, x + width, y + 1, color);
        graphics.fill(x, y + height - 1, x + width, y + height, color);
        graphics.fill(x, y, x + 1, y + height, color);
        graphics.fill(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Half-open bounds: the right and bottom edges are outside.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private void closeBrowser() {
        // The voice is cancelled only when leaving for a screen that does not share this
        // SagePresence.
        if (!(parent instanceof EncyclopediaScreen) && !(parent instanceof RaceBrowserScreen)) sage.cancelVoice();
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public void removed() {
        super.removed();
        // Deregisters this screen from SageSearchVoice whenever it is removed, including when it
        // is replaced by a rebuild target or the race browser.
        SageSearchVoice.leave(this);
    }

    @Override
    public void onClose() {
        // Escape and Back unwind one level: linked pages close outright, a typed search is cleared
        // (the responder refilters), then navigation steps back, and only at the root does the
        // screen close.
        if (returnToLinkedPage) { closeBrowser(); return; }
        if (!query.isBlank()) { searchBox.setValue(""); setFocused(null); return; }
        if (navigation.back()) { query = ""; selected = null; rebuildNavigation(); }
        else closeBrowser();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the encyclopedia is open.
        return false;
    }
}
