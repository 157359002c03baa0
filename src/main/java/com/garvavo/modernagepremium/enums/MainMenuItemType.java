/*
 * Lists the main menu entries, with no lookup method.
 */
package com.garvavo.modernagepremium.enums;

public enum MainMenuItemType {
    ARMY,
    DEPARTMENTS,
    INFRASTRUCTURE,
    EDUCATION,
    DRAFT,
    TRIBUTE,
    TRADE,
    PRODUCTION,
    LAWS,
    IDEOLOGY,
    RELIGION,
    POPULATION,
    OFFICERS,
    PARTYS,
    STATISTICS,
    STORAGES,
    COMMAND_STUFF,
    RESEARCH,
    FOREIGN_AFFAIRS,
    HEALTH,
    CULTURE,

    /**
     * Header entries are mixed in with ordinary items from here on, so iterating values() yields
     * them too.
     */
    SECURITY_HEADER,
    ECONOMICS_HEADER,
    INTERNATIONAL_HEADER,
    FOREIGN,
    SCIENCE,
    DEFENCE,
    NATIONAL_GUARD,
    POLICE,
    SECURITY,
    SPORT,
    HOUSE_COMMUNAL,
    ENVIRONMENT,
    OTHER_HEADER
}
