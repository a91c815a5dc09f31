// Stand-in for Minecraft's ProfilerFiller: sections are pushed and popped, nothing is measured.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    void push(String name);

    void pop();
}
