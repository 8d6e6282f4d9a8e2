// Stand-in for Tensura's SimpleButton (the Tensura mod is not served here): only what the mod and the
// stand-in Tensura screens call.
// No Mixin runtime runs here, so this class implements the mod's SimpleButtonAccessor itself.
package io.github.manasmods.tensura.client.screen.widgets;

import com.lanbetro.tensuraencyclopedia.mixin.client.SimpleButtonAccessor;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * A textured button, used for the tabs of Tensura's menus. The texture holds the normal state on
 * top and the hovered state below it, unless a fixed UV offset is set. No caller here passes an
 * icon, so none is drawn.
 */
public class SimpleButton extends Button implements SimpleButtonAccessor {
    private final ResourceLocation texture;
    private int uOffset;
    private int vOffset;
    private boolean uvOverridden;

    public SimpleButton(int x, int y, int width, int height, ResourceLocation texture,
                        @Nullable ResourceLocation icon, Component tooltip, Button.OnPress onPress) {
        super(x, y, width, height, tooltip, onPress, DEFAULT_NARRATION);
        this.texture = texture;
        setTooltip(Tooltip.create(tooltip));
    }

    /** Draws from a fixed spot of the texture in every state. */
    public void overrideUvOffset(int u, int v) {
        this.uOffset = u;
        this.vOffset = v;
        this.uvOverridden = true;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int v = uvOverridden ? vOffset : (isHoveredOrFocused() ? getHeight() : 0);
        graphics.blit(texture, getX(), getY(), uOffset, v, getWidth(), getHeight(), getWidth(), getHeight() * 2);
    }

    @Override
    public ResourceLocation tensuraEncyclopedia$getTexture() {
        return texture;
    }
}
