// Stand-in for Tensura's SimpleScreen (the Tensura mod is not served here): only what the mod, the
// stand-in Tensura screens and the launcher call.
// No Mixin runtime runs here, so this class implements the mod's SimpleScreenAccessor itself.
package io.github.manasmods.tensura.client.screen.templates;

import com.lanbetro.tensuraencyclopedia.mixin.client.SimpleScreenAccessor;

import io.github.manasmods.tensura.client.screen.widgets.SimpleButton;
import io.github.manasmods.tensura.util.client.ScreenHelper;

import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A Tensura menu screen: an image centred on screen with a right sidebar of tabs. Slot 1 holds
 * Tensura's own tab; slots 2 to 4 hold "coming soon" placeholders, or another addon's button
 * where the host marks the slot busy.
 */
public abstract class SimpleScreen extends Screen implements SimpleScreenAccessor {
    private static final int TAB_X_OFFSET = 233;
    private static final int[] TAB_Y_OFFSETS = {30, 56, 82, 108};
    private static final int TAB_WIDTH = 21;
    private static final int TAB_HEIGHT = 24;

    protected int imageWidth;
    protected int imageHeight;
    private final Set<Integer> busySlots;

    /** busySlots: sidebar slots (2 to 4) that another addon's button takes. */
    protected SimpleScreen(Component title, int imageWidth, int imageHeight, Set<Integer> busySlots) {
        super(title);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.busySlots = Set.copyOf(busySlots);
    }

    protected int leftPos() {
        return (width - imageWidth) / 2;
    }

    protected int topPos() {
        return (height - imageHeight) / 2;
    }

    @Override
    protected void init() {
        int x = leftPos() + TAB_X_OFFSET;
        addRenderableWidget(new SimpleButton(x, topPos() + TAB_Y_OFFSETS[0], TAB_WIDTH, TAB_HEIGHT,
                ScreenHelper.getTabTexture(1), null, getTitle(), button -> {}));
        for (int slot = 2; slot <= 4; slot++) {
            int y = topPos() + TAB_Y_OFFSETS[slot - 1];
            if (busySlots.contains(slot))
                addRenderableWidget(new AddonButton(x, y, TAB_WIDTH, TAB_HEIGHT));
            else
                addRenderableWidget(new SimpleButton(x, y, TAB_WIDTH, TAB_HEIGHT, ScreenHelper.getTabTexture(5),
                        null, Component.literal("Coming soon"), button -> {}));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, getTitle().getString(), leftPos() + 8, topPos() + 6, 0xFFFFFFFF, false);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public int tensuraEncyclopedia$getImageWidth() {
        return imageWidth;
    }

    @Override
    public int tensuraEncyclopedia$getImageHeight() {
        return imageHeight;
    }

    /** A plain button that another addon put in a sidebar slot. */
    public static final class AddonButton extends Button {
        AddonButton(int x, int y, int width, int height) {
            super(x, y, width, height, Component.literal("Other addon"), button -> {}, DEFAULT_NARRATION);
        }
    }
}
