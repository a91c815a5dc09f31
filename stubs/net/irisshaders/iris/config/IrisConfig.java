// Stand-in for Iris's IrisConfig: whether a shader pack is on, as the run sets it.
package net.irisshaders.iris.config;

public class IrisConfig {
    private boolean enableShaders;

    public boolean areShadersEnabled() { return enableShaders; }

    public void setShadersEnabled(boolean enabled) { enableShaders = enabled; }
}
