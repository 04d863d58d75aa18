// Stand-in: small working replacement of the YAML configuration library (not served), called members only.
package org.simpleyaml.configuration.implementation.api;

import java.util.HashMap;
import java.util.Map;

/** The quote style a saved value gets, by its class. */
public class QuoteStyleDefaults {
    private final Map<Class<?>, QuoteStyle> styles = new HashMap<>();
    private QuoteStyle defaultStyle = QuoteStyle.PLAIN;

    public void setDefaultQuoteStyle(QuoteStyle style) {
        defaultStyle = style;
    }

    public void setQuoteStyle(Class<?> type, QuoteStyle style) {
        styles.put(type, style);
    }

    public QuoteStyle getQuoteStyle(Class<?> type) {
        return styles.getOrDefault(type, defaultStyle);
    }
}
