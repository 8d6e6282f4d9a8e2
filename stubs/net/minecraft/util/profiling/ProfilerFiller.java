// Stand-in for Minecraft's ProfilerFiller (the game is not served here): only what the mod calls.
package net.minecraft.util.profiling;

/** A profiler handed to reload listeners; the mod never calls it, so it has no members here. */
public interface ProfilerFiller {
}
