// Stand-in: small working replacement of the YAML configuration library (not served), called members only.
package org.simpleyaml.configuration.comments.format;

/** BLANK_LINE: a blank line, then the text with "# " before each line. RAW: the text as given. */
public enum YamlCommentFormat {
    BLANK_LINE,
    RAW
}
