// Stand-in for Forge's ForgeConfigSpec: a config's sections, values, comments, defaults, ranges and
// checks, kept in a TOML file through NightConfig. Loading writes the missing values and corrects
// the bad ones.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraftforge.fml.config.IConfigSpec;

/**
 * Unlike Forge's, which caches each value, get here reads the file config again on every call.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> value : values) value.spec = this;
    }

    @Override
    public synchronized void load(Path path) {
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).preserveInsertionOrder().sync().build();
        file.load();
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            Object raw = file.get(value.path);
            Object fixed = value.correct.apply(raw);
            if (!Objects.equals(raw, fixed)) {
                file.set(value.path, fixed);
                corrected = true;
            }
            file.setComment(value.path, value.comment);
        }
        if (corrected) file.save();
    }

    public synchronized void save() {
        loaded().save();
    }

    private CommentedFileConfig loaded() {
        if (file == null) throw new IllegalStateException("Cannot use a config value before the config is loaded");
        return file;
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        /**
         * Popping with no open section throws IndexOutOfBoundsException here, while Forge throws
         * IllegalArgumentException.
         */
        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /**
         * Each name is one path segment here, while Forge's define and push split names at dots
         * into nested sections.
         */
        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(name), defaultValue, comment,
                    raw -> defaultValue.getClass().isInstance(raw) ? raw : defaultValue));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment,
                    raw -> raw instanceof Boolean ? raw : defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, comment + "\nRange: " + min + " ~ " + max,
                    raw -> raw instanceof Integer i ? Math.max(min, Math.min(max, i)) : defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                                                                      Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path(name), defaultValue, comment,
                    raw -> raw instanceof List<?> list ? list.stream().filter(elementValidator).toList() : defaultValue));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final UnaryOperator<Object> correct;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, UnaryOperator<Object> correct) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.correct = correct;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            synchronized (spec) {
                return (T) spec.loaded().get(path);
            }
        }

        public void set(T value) {
            synchronized (spec) {
                spec.loaded().set(path, value);
            }
        }

        public T getDefault() { return defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, Boolean defaultValue, String comment, UnaryOperator<Object> correct) {
            super(path, defaultValue, comment, correct);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, Integer defaultValue, String comment, UnaryOperator<Object> correct) {
            super(path, defaultValue, comment, correct);
        }
    }
}
