/*
 * Resolves encyclopedia icons to either a PNG texture or an item stack and draws them fitted into
 * a square. Each lookup pairs an ID with a type. The skill and auto types first ask an optional
 * skill library, reached through reflection, for the skill's icon. The texture type, and auto IDs
 * ending in .png, read the PNG's size from the resource, and anything else is looked up as an
 * item. Texture lookups are cached per location, with a knowledge book standing in for missing or
 * unreadable icons. clear() empties the cache and resets the reflection bridge, and runs after
 * each resource reload.
 */
package com.lanbetro.tensuraencyclopedia.client;

import com.lanbetro.tensuraencyclopedia.TensuraEncyclopedia;
import com.lanbetro.tensuraencyclopedia.data.EncyclopediaEntry;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.architectury.registry.registries.Registrar;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/** Safe item and PNG icon resolution for optional native skill IDs. */
public final class EncyclopediaIcons {
    /**
     * Per-location cache. A failed read stores FALLBACK, so a missing PNG is read once and not
     * retried until clear().
     */
    private static final Map<ResourceLocation, Resolved> TEXTURES = new HashMap<>();
    private static final Resolved FALLBACK = new Resolved(null, 16, 16, new ItemStack(Items.KNOWLEDGE_BOOK));
    /**
     * Set on the first lookup so the reflective class and method search is tried only once. If
     * that search fails, a method stays null and later lookups return null at once.
     */
    private static boolean bridgeAttempted;
    private static Method registryMethod;
    private static Method iconMethod;

    private EncyclopediaIcons() {}

    public static void clear() {
        TEXTURES.clear();
        bridgeAttempted = false;
        registryMethod = null;
        iconMethod = null;
    }

    public static void render(GuiGraphics graphics, EncyclopediaEntry entry, int x, int y) {
        Resolved icon = resolve(new Key(entry.icon(), entry.iconType()));
        draw(graphics, icon, x, y, 16);
    }

    public static void renderTexture(GuiGraphics graphics, ResourceLocation location, int x, int y, int size) {
        draw(graphics, cachedTexture(location), x, y, size);
    }

    public static void renderSkill(GuiGraphics graphics, ResourceLocation skillId, int x, int y) {
        draw(graphics, resolve(new Key(skillId, "skill")), x, y, 16);
    }

    /** Returns a cached drawable texture or null for item icons. */
    public static ResourceLocation textureFor(EncyclopediaEntry entry) {
        return resolve(new Key(entry.icon(), entry.iconType())).texture();
    }

    /** Preloads a cached texture without blocking. */
    public static CompletableFuture<Void> preload(ResourceLocation location) {
        // Only real textures are handed to the texture manager. A null location or a fallback
        // result completes at once.
        if (location == null || cachedTexture(location).texture() == null) {
            return CompletableFuture.completedFuture(null);
        }
        return Minecraft.getInstance().getTextureManager().preload(location, Util.backgroundExecutor());
    }

    /** Draws the first frame of a vertical animation strip. */
    public static void renderTextureFrame(GuiGraphics graphics, ResourceLocation location,
                                          int x, int y, int size, int frames) {
        Resolved icon = cachedTexture(location);
        // Item icons and single-frame strips are drawn whole.
        if (icon.texture() == null || frames <= 1) {
            draw(graphics, icon, x, y, size);
            return;
        }
        // The frame height is the image height divided by frames, at least 1. For example, a 16x64
        // strip with 4 frames fits a 16x16 frame. The texture height passed to blit is the fitted
        // height times frames, so only the top frame is sampled.
        IconGeometry.Bounds bounds = IconGeometry.fit(icon.width(), Math.max(1, icon.height() / frames), size);
        blitTransparent(graphics, icon.texture(), x + bounds.x(), y + bounds.y(),
                bounds.width(), bounds.height(), bounds.height() * frames);
    }

    private static void draw(GuiGraphics graphics, Resolved icon, int x, int y, int size) {
        if (icon.texture() == null) {
            // Item icons are always 16 pixels, so they are centred in the size box. For example,
            // size 24 offsets them by 4.
            graphics.renderItem(icon.stack(), x + (size - 16) / 2, y + (size - 16) / 2);
            return;
        }
        IconGeometry.Bounds bounds = IconGeometry.fit(icon.width(), icon.height(), size);
        blitTransparent(graphics, icon.texture(), x + bounds.x(), y + bounds.y(),
                bounds.width(), bounds.height(), bounds.height());
    }

    private static void blitTransparent(GuiGraphics graphics, ResourceLocation texture, int x, int y,
                                        int width, int height, int textureHeight) {
        // Blending is enabled so PNG alpha shows through. The finally block disables it again even
        // if blit throws.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        try {
            graphics.blit(texture, x, y, 0.0F, 0.0F, width, height, width, textureHeight);
        } finally {
            RenderSystem.disableBlend();
        }
    }

    private static Resolved resolve(Key key) {
        String type = key.type().toLowerCase(Locale.ROOT);
        // For auto, a library icon wins when it resolves to a readable texture. Otherwise auto
        // falls through to the PNG and item checks, while skill stops at the fallback.
        if (type.equals("auto") || type.equals("skill")) {
            ResourceLocation texture = nativeSkillIcon(key.id());
            Resolved resolved = texture == null ? FALLBACK : cachedTexture(texture);
            if (resolved != FALLBACK) {
                return resolved;
            }
            if (type.equals("skill")) {
                return FALLBACK;
            }
        }
        if (type.equals("texture") || (type.equals("auto") && key.id().getPath().endsWith(".png"))) {
            return cachedTexture(key.id());
        }
        // Unknown item IDs map to AIR and then to the fallback book.
        Item item = BuiltInRegistries.ITEM.getOptional(key.id()).orElse(Items.AIR);
        return item == Items.AIR ? FALLBACK : new Resolved(null, 16, 16, new ItemStack(item));
    }

    @Nullable
    private static ResourceLocation nativeSkillIcon(ResourceLocation id) {
        try {
            if (!bridgeAttempted) {
                bridgeAttempted = true;
                Class<?> api = Class.forName("io.github.manasmods.manascore.skill.api.SkillAPI");
                registryMethod = api.getMethod("getSkillRegistry");
                Class<?> skillClass = Class.forName("io.github.manasmods.manascore.skill.api.ManasSkill");
                iconMethod = skillClass.getMethod("getSkillIcon");
            }
            if (registryMethod == null || iconMethod == null) {
                return null;
            }
            Object registryValue = registryMethod.invoke(null);
            // The registry must be a Registrar that contains the ID. Anything else means there is
            // no native icon.
            if (!(registryValue instanceof Registrar<?> registry) || !registry.contains(id)) {
                return null;
            }
            Object skill = registry.get(id);
            if (skill == null) {
                return null;
            }
            Object result = iconMethod.invoke(skill);
            return result instanceof ResourceLocation location ? location : null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            TensuraEncyclopedia.LOGGER.debug("Native icon lookup failed for {}", id, exception);
            return null;
        }
    }

    @Nullable
    private static Resolved texture(ResourceLocation location) {
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(location);
        if (resource.isEmpty()) {
            return null;
        }
        // Only the PNG header is read here to get the size. The image itself is not decoded.
        try (InputStream stream = resource.get().open()) {
            PngDimensions dimensions = PngDimensions.read(stream);
            return new Resolved(location, dimensions.width(), dimensions.height(), ItemStack.EMPTY);
        } catch (IOException | RuntimeException exception) {
            TensuraEncyclopedia.LOGGER.debug("Could not read encyclopedia icon {}", location, exception);
            return null;
        }
    }

    private static Resolved cachedTexture(ResourceLocation location) {
        return TEXTURES.computeIfAbsent(location, key -> {
            Resolved result = texture(key);
            return result == null ? FALLBACK : result;
        });
    }

    private record Key(ResourceLocation id, String type) {
    }

    private record Resolved(@Nullable ResourceLocation texture, int width, int height, ItemStack stack) {
    }
}
