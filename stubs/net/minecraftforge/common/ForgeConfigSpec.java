// Stand-in for Forge's ForgeConfigSpec: typed values with defaults, kept in a TOML file by
// night-config. A missing or out-of-range value gets its default and the file is rewritten.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraftforge.fml.config.IConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    @Override
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).build()) {
            config.load();
            for (ConfigValue<?> value : values) {
                Object raw = config.get(value.path);
                if (raw == null || !value.valid.test(raw)) config.set(value.path, value.defaultValue);
                config.setComment(value.path, value.comment);
                value.read(config.get(value.path));
            }
            config.save();
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        /**
         * The key is ignored in this stub, whereas Forge records it as the next value's
         * translation key.
         */
        public Builder translation(String key) { return this; }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V define(V value, String name, Predicate<Object> valid) {
            value.path = new ArrayList<>(path);
            value.path.add(name);
            value.valid = valid;
            value.comment = comment;
            comment = "";
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return define(new BooleanValue(defaultValue), name, raw -> raw instanceof Boolean);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return define(new IntValue(defaultValue), name, raw -> raw instanceof Number n && n.longValue() == n.doubleValue() && n.longValue() >= min && n.longValue() <= max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return define(new DoubleValue(defaultValue), name, raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T built = consumer.apply(this);
            return Pair.of(built, new ForgeConfigSpec(values));
        }
    }

    public abstract static class ConfigValue<T> {
        private final T defaultValue;
        List<String> path;
        Predicate<Object> valid;
        String comment;
        private T value;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        abstract T convert(Object raw);

        void read(Object raw) { value = convert(raw); }

        public T get() { return value; }

        /**
         * Only the in-memory value changes here, whereas Forge writes it into the loaded config,
         * so that a save keeps it.
         */
        public void set(T value) { this.value = value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Boolean defaultValue) { super(defaultValue); }

        @Override Boolean convert(Object raw) { return (Boolean) raw; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Integer defaultValue) { super(defaultValue); }

        @Override Integer convert(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Double defaultValue) { super(defaultValue); }

        @Override Double convert(Object raw) { return ((Number) raw).doubleValue(); }
    }
}
