/*
 * Defines six ideology values, with no lookup helper of its own.
 */
package com.garvavo.modernagepremium.enums;

public enum IdeologyType {
    ANARCHISM,
    CONSERVATISM,
    SOCIALISM,
    CAPITALISM,
    NATIONALISM,
    LIBERALISM

}
