// Stand-in: small working replacement of the YAML configuration library (not served), called members only.
package org.simpleyaml.configuration.file;

import org.simpleyaml.configuration.implementation.api.QuoteStyleDefaults;

public class YamlConfigurationOptions {
    private final QuoteStyleDefaults quoteStyleDefaults = new QuoteStyleDefaults();

    public QuoteStyleDefaults quoteStyleDefaults() {
        return quoteStyleDefaults;
    }
}
