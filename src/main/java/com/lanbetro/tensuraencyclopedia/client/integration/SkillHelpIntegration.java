/*
 * Adds a 12x12 "?" button to Tensura ability-selection screens that opens the Encyclopedia article
 * for the currently selected skill. addButton runs after screen init, places the button relative
 * to the screen's image bounds, and gives up if the screen already has one or another visible
 * widget covers that spot. refresh, clicked and renderAfterDescription each locate the button
 * among the screen's children and re-resolve the article, so its visibility and tooltip follow the
 * current selection. Painting is split in two: renderWidget only raises a flag, and the button
 * appears on screen only when renderAfterDescription is called after the normal widget pass.
 */
package com.lanbetro.tensuraencyclopedia.client.integration;

import com.lanbetro.tensuraencyclopedia.client.SageTheme;
import com.lanbetro.tensuraencyclopedia.client.screen.SageOpeningScreen;
import com.lanbetro.tensuraencyclopedia.data.EncyclopediaEntry;
import com.lanbetro.tensuraencyclopedia.data.EncyclopediaRepository;
import com.lanbetro.tensuraencyclopedia.mixin.client.SimpleScreenAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class SkillHelpIntegration {
    private SkillHelpIntegration() {
    }

    public static void addButton(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        if (!SelectedSkillLookup.supported(screen.getClass())
                || !(screen instanceof SimpleScreenAccessor dimensions))
            return;
        // Prevents a second button when init runs again on the same screen.
        if (find(screen) != null)
            return;

        // Centres the image on screen; for example a width of 480 and an image width of 256 give
        // left 112, so x is 321.
        int left = (screen.width - dimensions.tensuraEncyclopedia$getImageWidth()) / 2;
        int top = (screen.height - dimensions.tensuraEncyclopedia$getImageHeight()) / 2;
        int x = left + 209;
        // Places the button 40 pixels above the image's bottom edge.
        int y = top + dimensions.tensuraEncyclopedia$getImageHeight() - 40;

        // The overlap test uses strict comparisons against the 12x12 box, so a widget that only
        // touches an edge does not block placement.
        for (GuiEventListener existing : event.getListenersList()) {
            if (existing instanceof AbstractWidget widget && widget.visible
                    && widget.getX() < x + 12
                    && widget.getX() + widget.getWidth() > x
                    && widget.getY() < y + 12
                    && widget.getY() + widget.getHeight() > y)
                return;
        }

        HelpButton button = new HelpButton(screen, x, y);
        // Resolving before the button is added makes its first visibility and tooltip match the
        // current selection.
        button.refresh();
        event.addListener(button);
    }

    public static void refresh(Screen screen) {
        HelpButton button = find(screen);
        if (button != null)
            button.refresh();
    }

    public static void renderAfterDescription(Screen screen, GuiGraphics graphics) {
        HelpButton button = find(screen);
        if (button != null)
            button.drawAfterDescription(graphics);
    }

    public static void clicked(ScreenEvent.MouseButtonPressed.Pre event) {
        HelpButton button = find(event.getScreen());
        if (button == null)
            return;

        // Re-resolving before the hit test keeps a hidden button from taking the click after the
        // selection has changed.
        button.refresh();
        if (button.mouseClicked(event.getMouseX(), event.getMouseY(), event.getButton()))
            event.setCanceled(true);
    }

    /**
     * Returns null for unsupported screens without scanning, otherwise the first HelpButton child.
     */
    private static HelpButton find(Screen screen) {
        if (!SelectedSkillLookup.supported(screen.getClass()))
            return null;
        for (GuiEventListener child : screen.children()) {
            if (child instanceof HelpButton button)
                return button;
        }
        return null;
    }

    private static final class HelpButton extends Button {
        private final Screen parent;
        private EncyclopediaEntry entry;
        private boolean pendingDraw;

        private HelpButton(Screen parent, int x, int y) {
            // The press handler casts the pressed button back to HelpButton to call open.
            super(x, y, 12, 12, Component.literal("?"), button -> ((HelpButton) button).open(), DEFAULT_NARRATION);
            this.parent = parent;
        }

        private void refresh() {
            EncyclopediaEntry next = EncyclopediaRepository.article(SelectedSkillLookup.selected(parent));
            // visible and active both follow whether an article was found, so a hidden button also
            // ignores input.
            visible = active = next != null;
            // Reference comparison: the tooltip is rebuilt only when a different entry object is
            // returned.
            if (next != entry) {
                entry = next;
                setTooltip(next == null ? null
                        : Tooltip.create(Component.literal("Open Encyclopedia: " + next.title())));
            }
        }

        private void open() {
            // Resolving again just before opening ensures the article matches the current
            // selection, not the last refresh.
            refresh();
            if (entry != null)
                Minecraft.getInstance().setScreen(SageOpeningScreen.forArticle(parent, entry));
        }

        // Drawing is deferred so the button appears above the screen's description.
        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            pendingDraw = true;
        }

        private void drawAfterDescription(GuiGraphics graphics) {
            // Draws only when renderWidget flagged this frame, and clears the flag so each render
            // pass draws at most once.
            if (!pendingDraw)
                return;
            pendingDraw = false;
            if (!visible)
                return;

            graphics.pose().pushPose();
            // A z offset of 200 raises the button above earlier content; popping in finally keeps
            // the pose stack balanced even if drawing throws.
            graphics.pose().translate(0.0F, 0.0F, 200.0F);
            try {
                SageTheme.card(graphics, getX(), getY(), getWidth(), getHeight(),
                        isHoveredOrFocused(), isHoveredOrFocused(), SageTheme.ACCENT);
                Font font = Minecraft.getInstance().font;
                // Centres the glyph in the 12-pixel width; a glyph 5 pixels wide gives an offset
                // of (12 - 5) / 2 = 3.
                graphics.drawString(font, "?", getX() + (12 - font.width("?")) / 2, getY() + 2,
                        SageTheme.BRIGHT, false);
            } finally {
                graphics.pose().popPose();
            }
        }
    }
}
