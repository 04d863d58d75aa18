// Stand-in: small working replacement of the YAML configuration library (not served), called members only.
package org.simpleyaml.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.simpleyaml.configuration.comments.format.YamlCommentFormat;
import org.simpleyaml.configuration.implementation.api.QuoteStyle;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A YAML file as nested maps of values under dotted paths. Saving writes the header, each path's comment above its
 * key and each value in the quote style set for its class, through SnakeYAML's node serializer. Loading reads the
 * values; nothing saves a loaded file, so comments are not read back.
 */
public class YamlFile {
    private final File file;
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, List<CommentLine>> comments = new HashMap<>();
    private YamlCommentFormat commentFormat = YamlCommentFormat.RAW;
    private String header;

    public YamlFile(String path) {
        this.file = new File(path);
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    public void setCommentFormat(YamlCommentFormat format) {
        this.commentFormat = format;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setComment(String path, String comment) {
        setComment(path, comment, commentFormat);
    }

    public void setComment(String path, String comment, YamlCommentFormat format) {
        List<CommentLine> lines = new ArrayList<>();
        if (format == YamlCommentFormat.BLANK_LINE) {
            lines.add(blankLine());
        }
        for (String line : comment.split("\n")) {
            if (format == YamlCommentFormat.RAW && line.isEmpty()) {
                lines.add(blankLine());
            } else {
                lines.add(commentLine(format == YamlCommentFormat.RAW && line.startsWith("#") ? line.substring(1) : " " + line));
            }
        }
        comments.put(path, lines);
    }

    public YamlFileWrapper path(String path) {
        return new YamlFileWrapper(this, path);
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = values;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        // A null value is stored under its key in this stub, while the library's set with null
        // removes the key.
        section.put(keys[keys.length - 1], value);
    }

    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean bool && bool;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof Map ? null : value.toString();
    }

    public boolean exists() {
        return file.exists();
    }

    public void createNewFile(boolean overwrite) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create directory " + parent);
        }
        if (overwrite || !file.exists()) {
            Files.writeString(file.toPath(), "");
        }
    }

    @SuppressWarnings("unchecked")
    public void loadWithComments() throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(reader);
            values.clear();
            if (loaded instanceof Map) {
                values.putAll((Map<String, Object>) loaded);
            }
        }
    }

    public void save() throws IOException {
        DumperOptions dumper = new DumperOptions();
        dumper.setProcessComments(true);
        dumper.setAllowUnicode(true);
        dumper.setSplitLines(false);
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        MappingNode root = section("", values, new Representer(dumper));
        if (header != null && !root.getValue().isEmpty()) {
            List<CommentLine> lines = new ArrayList<>();
            for (String line : header.split("\n", -1)) {
                lines.add(commentLine(line.isEmpty() ? "" : " " + line));
            }
            lines.add(blankLine());
            Node first = root.getValue().get(0).getKeyNode();
            if (first.getBlockComments() != null) {
                lines.addAll(first.getBlockComments());
            }
            first.setBlockComments(lines);
        }
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(dumper).serialize(root, writer);
        }
    }

    private MappingNode section(String prefix, Map<?, ?> map, Representer representer) {
        List<NodeTuple> tuples = new ArrayList<>();
        map.forEach((key, value) -> {
            String path = prefix + key;
            ScalarNode keyNode = new ScalarNode(Tag.STR, key.toString(), null, null, DumperOptions.ScalarStyle.PLAIN);
            keyNode.setBlockComments(comments.get(path));
            Node valueNode;
            if (value instanceof Map) {
                valueNode = section(path + ".", (Map<?, ?>) value, representer);
            } else {
                ScalarNode represented = (ScalarNode) representer.represent(value);
                boolean quoted = options.quoteStyleDefaults().getQuoteStyle(value.getClass()) == QuoteStyle.DOUBLE;
                valueNode = new ScalarNode(represented.getTag(), represented.getValue(), null, null,
                        quoted ? DumperOptions.ScalarStyle.DOUBLE_QUOTED : DumperOptions.ScalarStyle.PLAIN);
            }
            tuples.add(new NodeTuple(keyNode, valueNode));
        });
        return new MappingNode(Tag.MAP, tuples, DumperOptions.FlowStyle.BLOCK);
    }

    private static CommentLine commentLine(String text) {
        return new CommentLine(null, null, text, CommentType.BLOCK);
    }

    private static CommentLine blankLine() {
        return new CommentLine(null, null, "", CommentType.BLANK_LINE);
    }
}
