// Stand-in: small working replacement of the YAML configuration library (not served), called members only.
package org.simpleyaml.configuration.file;

import org.simpleyaml.configuration.comments.format.YamlCommentFormat;

/** One path of a YamlFile, for chained set/comment calls. */
public class YamlFileWrapper {
    private final YamlFile file;
    private final String path;

    YamlFileWrapper(YamlFile file, String path) {
        this.file = file;
        this.path = path;
    }

    public YamlFileWrapper set(Object value) {
        file.set(path, value);
        return this;
    }

    public YamlFileWrapper comment(String comment) {
        file.setComment(path, comment);
        return this;
    }

    public YamlFileWrapper comment(String comment, YamlCommentFormat format) {
        file.setComment(path, comment, format);
        return this;
    }

    public YamlFileWrapper setChild(String child, Object value) {
        file.set(path + "." + child, value);
        return this;
    }
}
