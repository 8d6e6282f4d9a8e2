/*
 * Resolves the registry id of the ability highlighted on a screen whose class is, or extends, one
 * of two Tensura selection screens, using only reflection. The selected method finds that native
 * screen class, reads its "selectedAbility" field, and then takes the id either from getSkillId or
 * from getSkill().getRegistryName(). Reflective lookups are memoized per class in static maps that
 * every call shares. Any failure returns null and is logged at debug level once per screen class.
 */
package com.lanbetro.tensuraencyclopedia.client.integration;

import com.lanbetro.tensuraencyclopedia.TensuraEncyclopedia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Reads the selected ability of Tensura's selection screens through reflection.
 * Any failure yields no selection instead of breaking the integration.
 */
public final class SelectedSkillLookup {
    private static final String ABILITIES = "io.github.manasmods.tensura.client.screen.AbilitySelectionScreen";
    private static final String MODES = "io.github.manasmods.tensura.client.screen.SubAbilityModeSelectionScreen";

    /**
     * Field lookup per native screen class; an empty Optional records that the field is missing or
     * could not be made accessible, so that lookup is never retried.
     */
    private static final Map<Class<?>, Optional<Field>> fields = new HashMap<>();
    /**
     * Accessors per class of the selected value, so each class is inspected once.
     */
    private static final Map<Class<?>, Getter> getters = new HashMap<>();
    /**
     * The getRegistryName method per ability class, used only on the getSkill path.
     */
    private static final Map<Class<?>, Method> names = new HashMap<>();
    /**
     * Screen classes already logged, so repeated failures on one screen type log only once.
     */
    private static final Set<Class<?>> warned = new HashSet<>();

    /**
     * Either id or skill is set: skill is looked up only when id is null, and empty is optional on
     * both paths.
     */
    private record Getter(Method id, Method empty, Method skill) {
    }

    private SelectedSkillLookup() {
    }

    public static boolean supported(Class<?> type) {
        return nativeType(type) != null;
    }

    public static boolean modes(Class<?> type) {
        Class<?> nativeType = nativeType(type);
        return nativeType != null && nativeType.getName().equals(MODES);
    }

    /**
     * Compares class names rather than Class objects, so no reference to the Tensura classes is
     * needed, and returns the first matching class walking up from the given type.
     */
    private static Class<?> nativeType(Class<?> type) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            if (current.getName().equals(ABILITIES) || current.getName().equals(MODES))
                return current;
        }
        return null;
    }

    public static ResourceLocation selected(Object screen) {
        Class<?> nativeType = nativeType(screen.getClass());
        if (nativeType == null)
            return null;

        try {
            // computeIfAbsent stores the failure as well, so a screen type without the field costs
            // one reflective attempt in total.
            Optional<Field> field = fields.computeIfAbsent(nativeType, type -> {
                try {
                    Field found = type.getDeclaredField("selectedAbility");
                    return found.trySetAccessible() ? Optional.of(found) : Optional.empty();
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    return Optional.empty();
                }
            });
            if (field.isEmpty())
                return null;

            Object selected = field.get().get(screen);
            if (selected == null)
                return null;

            Getter getter = getters.get(selected.getClass());
            if (getter == null) {
                Method id = optional(selected.getClass(), "getSkillId");
                getter = new Getter(
                        id,
                        optional(selected.getClass(), "isEmpty"),
                        id == null ? selected.getClass().getMethod("getSkill") : null);
                getters.put(selected.getClass(), getter);
            }

            // Boolean.TRUE.equals treats a null or non-Boolean result as not empty.
            if (getter.empty() != null && Boolean.TRUE.equals(getter.empty().invoke(selected)))
                return null;

            Object value;
            if (getter.id() != null) {
                value = getter.id().invoke(selected);
            } else {
                Object ability = getter.skill().invoke(selected);
                if (ability == null)
                    return null;
                Method name = names.get(ability.getClass());
                if (name == null) {
                    name = ability.getClass().getMethod("getRegistryName");
                    names.put(ability.getClass(), name);
                }
                value = name.invoke(ability);
            }

            // Any result that is not a ResourceLocation, including null, counts as no selection.
            return value instanceof ResourceLocation id ? id : null;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            if (warned.add(screen.getClass()))
                TensuraEncyclopedia.LOGGER.debug("Encyclopedia help link could not read this skill selection.", ex);
            return null;
        }
    }

    /**
     * Returns null instead of throwing, which lets getSkillId and isEmpty be absent.
     */
    private static Method optional(Class<?> type, String name) {
        try {
            return type.getMethod(name);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }
}
