// Stand-in for FML's @EventBusSubscriber (NeoForge is not served here): only what the mod and the launcher use.
package net.neoforged.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.neoforged.api.distmarker.Dist;

/**
 * Marks a class whose static @SubscribeEvent methods go on NeoForge.EVENT_BUS.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    /** The id of the mod that owns the subscriber. */
    String modid() default "";

    /** The sides the subscriber is registered on. */
    Dist[] value();
}
