// Stand-in for NeoForge's Dist (NeoForge is not served here): only what the mod calls.
package net.neoforged.api.distmarker;

/**
 * The physical side a mod runs on.
 */
public enum Dist {
    CLIENT
}
