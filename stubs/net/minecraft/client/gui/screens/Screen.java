// Stand-in for Minecraft's Screen (the game is not served here): only what the mod, the stand-ins and the launcher call.
package net.minecraft.client.gui.screens;

import com.mojang.logging.LogUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * A screen: holds widgets, draws them, and hands them the input as the game does. A clicked
 * widget takes the focus; the focused widget gets keys and typed characters; Escape closes.
 */
public abstract class Screen {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static boolean controlDown;

    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    @Nullable private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /**
     * Sets the screen up for the window: size, font, fresh widgets through init(), then posts
     * ScreenEvent.Init.Post, whose addListener/removeListener change this screen's widgets.
     */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        setFocused(null);
        init();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addEventWidget, this::removeWidget));
    }

    protected void init() {
    }

    public void tick() {
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof AbstractWidget widget) renderables.add(widget);
        children.add(listener);
    }

    protected void removeWidget(GuiEventListener listener) {
        renderables.remove(listener);
        children.remove(listener);
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
    }

    /** Draws the background, the widgets, then the tooltip of the widget under the mouse. */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        AbstractWidget hovered = null;
        for (AbstractWidget widget : List.copyOf(renderables)) {
            widget.render(graphics, mouseX, mouseY, partialTick);
            if (widget.visible && widget.isHovered() && widget.getTooltip() != null) hovered = widget;
        }
        if (hovered != null)
            graphics.renderTooltip(font, hovered.getTooltip().toCharSequence(minecraft), mouseX, mouseY);
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBlurredBackground(partialTick);
    }

    protected void renderBlurredBackground(float partialTick) {
    }

    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    /** The mouse moved; nothing here follows it. */
    public void mouseMoved(double mouseX, double mouseY) {
    }

    /** The first widget under the mouse takes the click and the focus. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            setDragging(false);
            if (focused != null) return focused.mouseReleased(mouseX, mouseY, button);
        }
        GuiEventListener child = childAt(mouseX, mouseY);
        return child != null && child.mouseReleased(mouseX, mouseY, button);
    }

    /** A left drag goes to the focused widget. */
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0
                && focused.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        GuiEventListener child = childAt(mouseX, mouseY);
        return child != null && child.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /** Escape (256) closes when allowed; other keys go to the focused widget. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return focused != null && focused.charTyped(codePoint, modifiers);
    }

    @Nullable
    private GuiEventListener childAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children) {
            if (child.isMouseOver(mouseX, mouseY)) return child;
        }
        return null;
    }

    /**
     * Handles a click on styled text. An http(s) OPEN_URL link is printed as "[link] URL": the game
     * would show its link confirmation for it.
     */
    public boolean handleComponentClicked(@Nullable Style style) {
        ClickEvent event = style == null ? null : style.getClickEvent();
        if (event == null || event.getAction() != ClickEvent.Action.OPEN_URL) return false;
        try {
            String scheme = URI.create(event.getValue()).getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                LOGGER.error("Unsupported protocol in link: {}", event.getValue());
                return false;
            }
        } catch (IllegalArgumentException exception) {
            LOGGER.error("Can't open link: {}", event.getValue(), exception);
            return false;
        }
        System.out.println("[link] " + event.getValue());
        return true;
    }

    public static boolean hasControlDown() {
        return controlDown;
    }

    /** Stand-in helper: whether Control is held (the launcher's "ctrl on|off"). */
    public static void setControlDown(boolean down) {
        controlDown = down;
    }
}
