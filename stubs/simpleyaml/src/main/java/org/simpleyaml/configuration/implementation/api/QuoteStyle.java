// Stand-in: small working replacement of the YAML configuration library (not served), called members only.
package org.simpleyaml.configuration.implementation.api;

public enum QuoteStyle {
    PLAIN,
    DOUBLE
}
