// Stand-in for FML's ModList: the mods of META-INF/mods.toml plus the other mod ids the run
// names.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList(List<String> otherModIds) {
        try (Reader reader = new InputStreamReader(ModList.class.getResourceAsStream("/META-INF/mods.toml"), StandardCharsets.UTF_8)) {
            List<Config> entries = new TomlParser().parse(reader).get("mods");
            for (Config entry : entries) add(entry.get("modId"), entry.get("version"));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read META-INF/mods.toml", e);
        }
        // Each extra mod id gets version 0 here, whereas Forge reports the version that mod
        // declares.
        for (String modId : otherModIds) add(modId, "0");
    }

    private void add(String modId, String version) {
        ArtifactVersion artifactVersion = new DefaultArtifactVersion(version);
        mods.put(modId, new ModContainer(() -> artifactVersion));
    }

    /** Called once by the loader, before any mod is constructed. */
    public static void load(List<String> otherModIds) { instance = new ModList(otherModIds); }

    public static ModList get() {
        if (instance == null) load(List.of());
        return instance;
    }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public Optional<ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }

    /** The mod of this jar: the first one its mods.toml lists. */
    public String getOwnModId() { return mods.keySet().iterator().next(); }
}
