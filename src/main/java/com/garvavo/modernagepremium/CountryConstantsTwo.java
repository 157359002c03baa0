/*
 * Builds three per-country starting tables as public static arrays, each indexed by the same
 * country id as the row comments, so index 0 in one table is the same country as index 0 in the
 * others. The resource flags come from space-separated 0/1 strings that flags turns into booleans
 * through CountryConstants.table. The map positions come from space-separated decimal strings that
 * fractions parses into floats. The ideology codes are a plain int literal with no parsing. All
 * three fields are set once, in textual order, while the class initializes; the two helpers read
 * no static field of this class, so that order does not affect their results.
 */
package com.garvavo.modernagepremium;

/**
 * More starting data of every country, indexed by country id like CountryConstants.
 */
public class CountryConstantsTwo {

    /**
     * Which resources a country can mine (1) or not (0), in the columns gold, iron, copper,
     * plumbum, oil, aluminum, rubber, wood, stone, uranium.
     */
    public static final boolean[][] availableFossilResources = flags(
            "0 1 0 0 1 1 0 1 1 1",                                       // 0 Ukraine
            "1 0 0 0 1 0 0 1 1 1",                                       // 1 Russia
            "1 1 1 1 1 0 0 1 1 1",                                       // 2 United States
            "1 1 1 1 1 1 0 1 1 1",                                       // 3 China
            "1 1 1 1 0 0 0 1 1 1",                                       // 4 Germany
            "1 1 1 0 0 1 0 1 1 1",                                       // 5 France
            "0 1 0 0 1 1 0 1 1 0",                                       // 6 United Kingdom
            "1 1 0 0 0 0 0 1 1 0",                                       // 7 Poland
            "1 0 1 0 0 0 0 1 1 0",                                       // 8 Belarus
            "1 1 1 0 0 0 0 1 1 0",                                       // 9 Moldova
            "1 0 1 1 1 1 0 1 1 1",                                       // 10 Romania
            "1 1 0 1 0 1 0 1 1 0",                                       // 11 Hungary
            "0 0 0 1 0 1 0 1 1 0",                                       // 12 Slovakia
            "0 0 1 1 0 1 0 1 1 1",                                       // 13 Czechia
            "1 0 0 1 0 1 0 1 1 0",                                       // 14 Austria
            "1 1 1 0 0 0 0 1 1 0",                                       // 15 Switzerland
            "1 1 0 1 0 1 0 1 1 0",                                       // 16 Italy
            "1 0 1 0 0 0 0 1 1 0",                                       // 17 Spain
            "1 0 0 1 0 0 0 1 1 0",                                       // 18 Portugal
            "1 0 1 0 1 0 0 1 1 0",                                       // 19 Netherlands
            "1 1 1 0 0 0 0 1 1 0",                                       // 20 Belgium
            "0 1 0 1 0 1 0 1 1 0",                                       // 21 Luxembourg
            "0 1 0 1 0 0 0 1 1 0",                                       // 22 Ireland
            "0 0 0 0 0 1 0 1 1 0",                                       // 23 Iceland
            "1 0 1 1 1 0 0 1 1 0",                                       // 24 Norway
            "0 1 1 0 0 1 0 1 1 0",                                       // 25 Sweden
            "1 1 0 0 0 1 0 1 1 0",                                       // 26 Finland
            "0 0 0 1 1 0 0 1 1 0",                                       // 27 Denmark
            "0 1 0 0 0 0 0 1 1 0",                                       // 28 Estonia
            "0 0 0 0 0 0 0 1 1 0",                                       // 29 Latvia
            "1 0 0 1 0 1 0 1 1 0",                                       // 30 Lithuania
            "1 1 0 0 0 0 0 1 1 0",                                       // 31 Slovenia
            "0 0 0 0 0 0 0 1 1 0",                                       // 32 Croatia
            "0 1 0 0 0 1 0 1 1 0",                                       // 33 Bosnia and Herzegovina
            "1 1 1 0 0 1 0 1 1 0",                                       // 34 Serbia
            "0 1 0 0 0 0 0 1 1 0",                                       // 35 Montenegro
            "0 0 1 0 0 0 0 1 1 0",                                       // 36 Albania
            "0 0 1 1 0 0 0 1 1 0",                                       // 37 North Macedonia
            "1 0 0 1 0 1 0 1 1 0",                                       // 38 Greece
            "1 1 0 1 0 1 0 1 1 0",                                       // 39 Bulgaria
            "1 1 0 1 0 0 0 1 1 0",                                       // 40 Cyprus
            "0 0 1 0 0 0 0 1 1 0",                                       // 41 Malta
            "0 1 1 0 0 0 0 1 1 0",                                       // 42 Turkey
            "0 0 0 1 0 0 0 1 1 0",                                       // 43 Georgia
            "0 1 0 0 0 0 0 1 1 0",                                       // 44 Armenia
            "1 1 1 1 1 1 0 1 1 0",                                       // 45 Azerbaijan
            "0 0 0 1 1 1 0 1 1 1",                                       // 46 Kazakhstan
            "0 1 1 0 1 1 0 1 1 1",                                       // 47 Uzbekistan
            "1 1 0 1 0 1 0 1 1 0",                                       // 48 Kyrgyzstan
            "1 1 1 1 0 1 0 1 1 0",                                       // 49 Tajikistan
            "1 1 1 0 1 1 0 1 1 1",                                       // 50 Mongolia
            "1 1 1 1 0 0 0 1 1 0",                                       // 51 Japan
            "0 1 0 1 0 1 0 1 1 0",                                       // 52 South Korea
            "0 1 0 0 0 0 0 1 1 0",                                       // 53 North Korea
            "0 1 0 0 0 1 0 1 1 0",                                       // 54 Taiwan
            "0 1 1 1 1 1 0 1 1 1",                                       // 55 India
            "1 1 1 0 0 1 0 1 1 1",                                       // 56 Pakistan
            "0 1 1 0 0 0 1 1 1 0",                                       // 57 Bangladesh
            "1 0 1 0 0 0 1 1 1 0",                                       // 58 Sri Lanka
            "1 1 1 0 0 0 0 1 1 0",                                       // 59 Nepal
            "1 1 1 0 0 0 0 1 1 0",                                       // 60 Bhutan
            "0 0 1 0 0 1 1 1 1 0",                                       // 61 Myanmar
            "1 1 1 1 1 0 1 1 1 0",                                       // 62 Thailand
            "0 1 0 1 0 0 0 1 1 0",                                       // 63 Laos
            "1 1 1 0 0 0 1 1 1 0",                                       // 64 Cambodia
            "0 1 1 1 1 0 0 1 1 0",                                       // 65 Vietnam
            "1 1 1 0 1 0 1 1 1 0",                                       // 66 Malaysia
            "1 0 1 0 0 0 0 1 1 0",                                       // 67 Singapore
            "1 1 1 1 1 1 0 1 1 0",                                       // 68 Indonesia
            "1 1 0 1 0 0 1 1 1 0",                                       // 69 Philippines
            "0 1 0 0 1 0 1 1 1 0",                                       // 70 Brunei
            "0 1 0 0 1 1 0 1 1 0",                                       // 71 East Timor
            "1 1 0 1 0 1 0 1 1 0",                                       // 72 Afghanistan
            "1 1 1 0 1 1 0 1 1 1",                                       // 73 Iran
            "1 1 0 0 1 1 0 1 1 0",                                       // 74 Iraq
            "1 0 1 0 1 0 0 1 1 0",                                       // 75 Syria
            "0 1 1 0 0 0 0 1 1 0",                                       // 76 Lebanon
            "0 0 0 0 0 0 0 1 1 0",                                       // 77 Israel
            "0 0 0 1 0 1 0 1 1 0",                                       // 78 Palestine
            "0 1 0 1 0 1 0 1 1 0",                                       // 79 Jordan
            "1 1 1 1 1 1 1 1 1 0",                                       // 80 Saudi Arabia
            "1 0 1 1 1 1 1 1 1 0",                                       // 81 Yemen
            "1 1 1 0 1 1 1 1 1 0",                                       // 82 Oman
            "1 1 1 0 1 0 0 1 1 0",                                       // 83 United Arab Emirates
            "0 1 0 0 1 0 0 1 1 0",                                       // 84 Qatar
            "0 0 0 1 1 0 0 1 1 0",                                       // 85 Bahrain
            "1 0 0 0 1 0 0 1 1 0",                                       // 86 Kuwait
            "1 1 0 0 1 0 0 1 1 0",                                       // 87 Egypt
            "0 1 0 0 1 1 0 1 1 0",                                       // 88 Libya
            "0 0 0 1 1 0 0 1 1 0",                                       // 89 Tunisia
            "1 1 0 1 1 1 0 1 1 0",                                       // 90 Algeria
            "1 0 0 0 0 1 0 1 1 0",                                       // 91 Morocco
            "0 1 1 1 0 0 0 1 1 0",                                       // 92 Mauritania
            "1 1 0 0 0 1 0 1 1 0",                                       // 93 Mali
            "0 1 0 0 0 0 1 1 1 1",                                       // 94 Niger
            "1 1 0 1 1 1 1 1 1 0",                                       // 95 Chad
            "0 1 1 1 1 1 1 1 1 0",                                       // 96 Sudan
            "1 0 1 0 1 0 0 1 1 0",                                       // 97 South Sudan
            "0 0 0 0 0 1 0 1 1 0",                                       // 98 Ethiopia
            "1 1 0 1 0 0 1 1 1 0",                                       // 99 Eritrea
            "0 1 1 1 0 0 1 1 1 0",                                       // 100 Djibouti
            "0 1 1 0 0 0 1 1 1 0",                                       // 101 Somalia
            "0 1 0 1 0 0 1 1 1 0",                                       // 102 Kenya
            "0 0 0 1 0 1 1 1 1 0",                                       // 103 Uganda
            "0 1 1 1 0 0 0 1 1 0",                                       // 104 Rwanda
            "0 0 0 1 0 1 0 1 1 0",                                       // 105 Burundi
            "0 1 1 1 0 0 0 1 1 1",                                       // 106 Tanzania
            "1 1 1 1 0 0 0 1 1 0",                                       // 107 Mozambique
            "0 1 0 0 0 1 1 1 1 1",                                       // 108 Malawi
            "1 1 1 0 0 0 1 1 1 0",                                       // 109 Zambia
            "1 1 0 0 0 1 1 1 1 0",                                       // 110 Zimbabwe
            "1 0 1 1 0 1 1 1 1 0",                                       // 111 Botswana
            "1 0 0 0 0 1 0 1 1 1",                                       // 112 Namibia
            "1 1 1 1 0 1 0 1 1 1",                                       // 113 South Africa
            "0 0 1 0 0 1 0 1 1 0",                                       // 114 Lesotho
            "0 1 0 0 0 0 0 1 1 0",                                       // 115 Eswatini
            "0 1 1 1 0 0 1 1 1 0",                                       // 116 Madagascar
            "1 1 0 0 1 1 1 1 1 0",                                       // 117 Angola
            "1 1 1 1 0 0 1 1 1 0",                                       // 118 DR Congo
            "1 0 0 0 1 1 0 1 1 0",                                       // 119 Republic of the Congo
            "1 0 1 1 1 0 1 1 1 1",                                       // 120 Gabon
            "0 1 0 1 1 0 1 1 1 0",                                       // 121 Equatorial Guinea
            "0 1 0 0 1 1 1 1 1 0",                                       // 122 Cameroon
            "1 1 1 0 0 0 1 1 1 0",                                       // 123 Central African Republic
            "1 0 1 0 1 1 1 1 1 0",                                       // 124 Nigeria
            "0 1 1 0 0 1 1 1 1 0",                                       // 125 Benin
            "0 1 0 0 0 1 1 1 1 0",                                       // 126 Togo
            "0 1 0 1 1 1 1 1 1 0",                                       // 127 Ghana
            "1 0 0 1 0 1 1 1 1 0",                                       // 128 Burkina Faso
            "1 1 0 1 1 1 1 1 1 0",                                       // 129 Ivory Coast
            "1 1 0 0 0 0 1 1 1 0",                                       // 130 Liberia
            "0 1 1 0 0 0 1 1 1 0",                                       // 131 Sierra Leone
            "1 1 0 0 1 1 0 1 1 0",                                       // 132 Turkmenistan
            "0 0 0 1 0 1 1 1 1 0",                                       // 133 Guinea
            "0 0 1 0 0 0 1 1 1 0",                                       // 134 Guinea-Bissau
            "1 0 0 0 0 0 1 1 1 0",                                       // 135 Senegal
            "0 1 0 0 0 0 1 1 1 0",                                       // 136 Gambia
            "0 1 0 0 0 0 1 1 1 0",                                       // 137 Cape Verde
            "0 1 1 1 0 0 1 1 1 0",                                       // 138 Mauritius
            "0 1 0 0 0 0 0 1 1 0",                                       // 139 Comoros
            "0 1 0 0 0 0 0 1 1 0",                                       // 140 Seychelles
            "1 1 1 1 1 0 0 1 1 1",                                       // 141 Canada
            "0 1 1 1 1 1 1 1 1 0",                                       // 142 Mexico
            "0 1 0 1 0 1 1 1 1 0",                                       // 143 Guatemala
            "0 1 1 1 0 1 0 1 1 0",                                       // 144 Belize
            "0 1 1 0 0 0 1 1 1 0",                                       // 145 Honduras
            "0 1 0 0 0 0 1 1 1 0",                                       // 146 El Salvador
            "1 1 0 0 0 1 1 1 1 0",                                       // 147 Nicaragua
            "1 0 1 0 0 0 1 1 1 0",                                       // 148 Costa Rica
            "0 0 1 1 0 1 1 1 1 0",                                       // 149 Panama
            "1 1 1 1 0 0 0 1 1 0",                                       // 150 Cuba
            "0 0 0 0 0 1 1 1 1 0",                                       // 151 Jamaica
            "1 1 1 0 0 0 1 1 1 0",                                       // 152 Haiti
            "1 0 1 1 0 0 1 1 1 0",                                       // 153 Dominican Republic
            "0 1 0 0 0 0 0 1 1 0",                                       // 154 Bahamas
            "0 0 1 0 1 0 1 1 1 0",                                       // 155 Trinidad and Tobago
            "0 0 0 0 0 1 0 1 1 0",                                       // 156 Barbados
            "1 1 1 1 1 1 1 1 1 0",                                       // 157 Colombia
            "1 1 1 0 1 1 1 1 1 0",                                       // 158 Venezuela
            "1 0 0 1 1 0 1 1 1 0",                                       // 159 Guyana
            "1 1 1 0 0 0 1 1 1 0",                                       // 160 Suriname
            "0 1 1 1 1 1 1 1 1 0",                                       // 161 Ecuador
            "0 1 1 1 1 1 1 1 1 0",                                       // 162 Peru
            "1 1 0 1 1 1 1 1 1 1",                                       // 163 Brazil
            "1 1 0 0 1 1 1 1 1 0",                                       // 164 Bolivia
            "1 1 0 0 0 1 0 1 1 0",                                       // 165 Paraguay
            "0 1 1 0 0 1 0 1 1 0",                                       // 166 Chile
            "0 1 1 0 1 0 0 1 1 1",                                       // 167 Argentina
            "1 0 0 1 0 0 0 1 1 0",                                       // 168 Uruguay
            "1 1 1 0 1 0 0 1 1 1",                                       // 169 Australia
            "0 0 0 1 0 1 0 1 1 0",                                       // 170 New Zealand
            "1 1 0 1 1 1 1 1 1 0",                                       // 171 Papua New Guinea
            "0 1 0 0 0 0 1 1 1 0",                                       // 172 Fiji
            "1 0 0 1 0 0 1 1 1 0",                                       // 173 Solomon Islands
            "0 0 0 0 0 0 1 1 1 0",                                       // 174 Vanuatu
            "0 1 0 0 0 0 0 1 1 0",                                       // 175 Samoa
            "0 0 0 1 0 0 1 1 1 0",                                       // 176 Tonga
            "0 1 1 0 0 1 0 1 1 0",                                       // 177 Kosovo
            "0 0 0 0 0 0 0 1 1 0",                                       // 178 Andorra
            "0 1 0 0 0 0 0 1 1 0",                                       // 179 San Marino
            "0 0 0 0 0 0 0 1 1 0",                                       // 180 Liechtenstein
            "1 0 1 0 0 0 1 1 1 0",                                       // 181 Maldives
            "0 1 1 0 0 0 1 1 1 0"                                       // 182 Sao Tome and Principe
    );

    /**
     * Position of the capital on the small world map, as fractions of its width and height
     * (equirectangular: longitude -180..180 left to right, latitude 90..-90 top to bottom).
     */
    public static final float[][] coordinatesOnSmallMap = fractions(
            "0.5848 0.2197",                                             // 0 Ukraine
            "0.6045 0.1903",                                             // 1 Russia
            "0.286 0.2839",                                              // 2 United States
            "0.8233 0.2783",                                             // 3 China
            "0.5372 0.2082",                                             // 4 Germany
            "0.5065 0.2286",                                             // 5 France
            "0.4996 0.2138",                                             // 6 United Kingdom
            "0.5584 0.2098",                                             // 7 Poland
            "0.5766 0.2006",                                             // 8 Belarus
            "0.5802 0.2388",                                             // 9 Moldova
            "0.5725 0.2532",                                             // 10 Romania
            "0.5529 0.2361",                                             // 11 Hungary
            "0.5475 0.2325",                                             // 12 Slovakia
            "0.5401 0.2218",                                             // 13 Czechia
            "0.5455 0.2322",                                             // 14 Austria
            "0.5207 0.2392",                                             // 15 Switzerland
            "0.5347 0.2672",                                             // 16 Italy
            "0.4897 0.2754",                                             // 17 Spain
            "0.4746 0.2849",                                             // 18 Portugal
            "0.5136 0.2091",                                             // 19 Netherlands
            "0.5121 0.2175",                                             // 20 Belgium
            "0.517 0.2244",                                              // 21 Luxembourg
            "0.4826 0.2036",                                             // 22 Ireland
            "0.4391 0.1436",                                             // 23 Iceland
            "0.5299 0.1672",                                             // 24 Norway
            "0.5502 0.1704",                                             // 25 Sweden
            "0.5693 0.1657",                                             // 26 Finland
            "0.5349 0.1907",                                             // 27 Denmark
            "0.5687 0.1698",                                             // 28 Estonia
            "0.567 0.1836",                                              // 29 Latvia
            "0.5702 0.1962",                                             // 30 Lithuania
            "0.5403 0.2441",                                             // 31 Slovenia
            "0.5444 0.2455",                                             // 32 Croatia
            "0.5511 0.2563",                                             // 33 Bosnia and Herzegovina
            "0.5568 0.2512",                                             // 34 Serbia
            "0.5535 0.2642",                                             // 35 Montenegro
            "0.5551 0.2704",                                             // 36 Albania
            "0.5595 0.2667",                                             // 37 North Macedonia
            "0.5659 0.289",                                              // 38 Greece
            "0.5648 0.2628",                                             // 39 Bulgaria
            "0.5927 0.3045",                                             // 40 Cyprus
            "0.5403 0.3006",                                             // 41 Malta
            "0.5913 0.2782",                                             // 42 Turkey
            "0.6244 0.2682",                                             // 43 Georgia
            "0.6236 0.2768",                                             // 44 Armenia
            "0.6385 0.2755",                                             // 45 Azerbaijan
            "0.6985 0.2157",                                             // 46 Kazakhstan
            "0.6923 0.2706",                                             // 47 Uzbekistan
            "0.7072 0.2618",                                             // 48 Kyrgyzstan
            "0.691 0.2858",                                              // 49 Tajikistan
            "0.797 0.2339",                                              // 50 Mongolia
            "0.888 0.3018",                                              // 51 Japan
            "0.8527 0.2913",                                             // 52 South Korea
            "0.8493 0.2831",                                             // 53 North Korea
            "0.8377 0.3609",                                             // 54 Taiwan
            "0.7145 0.3411",                                             // 55 India
            "0.7029 0.3129",                                             // 56 Pakistan
            "0.7511 0.3677",                                             // 57 Bangladesh
            "0.7218 0.4615",                                             // 58 Sri Lanka
            "0.737 0.346",                                               // 59 Nepal
            "0.749 0.3474",                                              // 60 Bhutan
            "0.7669 0.3902",                                             // 61 Myanmar
            "0.7792 0.4236",                                             // 62 Thailand
            "0.7851 0.4001",                                             // 63 Laos
            "0.7914 0.4358",                                             // 64 Cambodia
            "0.794 0.3832",                                              // 65 Vietnam
            "0.7825 0.4826",                                             // 66 Malaysia
            "0.7884 0.4925",                                             // 67 Singapore
            "0.7968 0.5345",                                             // 68 Indonesia
            "0.8361 0.4189",                                             // 69 Philippines
            "0.8193 0.4728",                                             // 70 Brunei
            "0.8488 0.5476",                                             // 71 East Timor
            "0.6922 0.308",                                              // 72 Afghanistan
            "0.6427 0.3017",                                             // 73 Iran
            "0.6232 0.3149",                                             // 74 Iraq
            "0.6008 0.3138",                                             // 75 Syria
            "0.5986 0.3117",                                             // 76 Lebanon
            "0.5978 0.3235",                                             // 77 Israel
            "0.5978 0.3228",                                             // 78 Palestine
            "0.5998 0.3225",                                             // 79 Jordan
            "0.6297 0.3627",                                             // 80 Saudi Arabia
            "0.6228 0.4146",                                             // 81 Yemen
            "0.6623 0.3689",                                             // 82 Oman
            "0.6511 0.3642",                                             // 83 United Arab Emirates
            "0.6431 0.3595",                                             // 84 Qatar
            "0.6405 0.3543",                                             // 85 Bahrain
            "0.6333 0.3368",                                             // 86 Kuwait
            "0.5868 0.3331",                                             // 87 Egypt
            "0.5366 0.3173",                                             // 88 Libya
            "0.5283 0.2955",                                             // 89 Tunisia
            "0.5085 0.2958",                                             // 90 Algeria
            "0.481 0.311",                                               // 91 Morocco
            "0.4556 0.3996",                                             // 92 Mauritania
            "0.4778 0.4298",                                             // 93 Mali
            "0.5059 0.4249",                                             // 94 Niger
            "0.5418 0.4326",                                             // 95 Chad
            "0.5904 0.4139",                                             // 96 Sudan
            "0.5877 0.4731",                                             // 97 South Sudan
            "0.6076 0.4498",                                             // 98 Ethiopia
            "0.6081 0.4149",                                             // 99 Eritrea
            "0.6199 0.4356",                                             // 100 Djibouti
            "0.6259 0.4886",                                             // 101 Somalia
            "0.6023 0.5072",                                             // 102 Kenya
            "0.5905 0.4981",                                             // 103 Uganda
            "0.5835 0.5108",                                             // 104 Rwanda
            "0.5831 0.5191",                                             // 105 Burundi
            "0.5993 0.5342",                                             // 106 Tanzania
            "0.5905 0.6443",                                             // 107 Mozambique
            "0.5939 0.5776",                                             // 108 Malawi
            "0.5787 0.5855",                                             // 109 Zambia
            "0.5863 0.5991",                                             // 110 Zimbabwe
            "0.572 0.6369",                                              // 111 Botswana
            "0.5474 0.6253",                                             // 112 Namibia
            "0.5783 0.6431",                                             // 113 South Africa
            "0.5763 0.6628",                                             // 114 Lesotho
            "0.5865 0.6462",                                             // 115 Eswatini
            "0.632 0.6049",                                              // 116 Madagascar
            "0.5367 0.5491",                                             // 117 Angola
            "0.5424 0.5247",                                             // 118 DR Congo
            "0.5423 0.5237",                                             // 119 Republic of the Congo
            "0.5263 0.4977",                                             // 120 Gabon
            "0.5244 0.4792",                                             // 121 Equatorial Guinea
            "0.5319 0.4786",                                             // 122 Cameroon
            "0.5516 0.4756",                                             // 123 Central African Republic
            "0.5206 0.4496",                                             // 124 Nigeria
            "0.5072 0.4639",                                             // 125 Benin
            "0.5034 0.4659",                                             // 126 Togo
            "0.4995 0.4689",                                             // 127 Ghana
            "0.4958 0.4313",                                             // 128 Burkina Faso
            "0.4853 0.4621",                                             // 129 Ivory Coast
            "0.47 0.465",                                                // 130 Liberia
            "0.4633 0.4529",                                             // 131 Sierra Leone
            "0.662 0.2891",                                              // 132 Turkmenistan
            "0.4623 0.4464",                                             // 133 Guinea
            "0.4567 0.4341",                                             // 134 Guinea-Bissau
            "0.4515 0.4182",                                             // 135 Senegal
            "0.4539 0.4253",                                             // 136 Gambia
            "0.4347 0.4171",                                             // 137 Cape Verde
            "0.6597 0.612",                                              // 138 Mauritius
            "0.6202 0.565",                                              // 139 Comoros
            "0.654 0.5257",                                              // 140 Seychelles
            "0.2897 0.2477",                                             // 141 Canada
            "0.2246 0.3921",                                             // 142 Mexico
            "0.2486 0.4187",                                             // 143 Guatemala
            "0.2534 0.4042",                                             // 144 Belize
            "0.2578 0.4218",                                             // 145 Honduras
            "0.2522 0.4239",                                             // 146 El Salvador
            "0.2604 0.4327",                                             // 147 Nicaragua
            "0.2664 0.4448",                                             // 148 Costa Rica
            "0.2791 0.4501",                                             // 149 Panama
            "0.2712 0.3716",                                             // 150 Cuba
            "0.2867 0.4002",                                             // 151 Jamaica
            "0.2991 0.3967",                                             // 152 Haiti
            "0.3057 0.3973",                                             // 153 Dominican Republic
            "0.2851 0.3608",                                             // 154 Bahamas
            "0.3291 0.4408",                                             // 155 Trinidad and Tobago
            "0.3344 0.4272",                                             // 156 Barbados
            "0.2943 0.4738",                                             // 157 Colombia
            "0.3142 0.4418",                                             // 158 Venezuela
            "0.3384 0.4622",                                             // 159 Guyana
            "0.3467 0.4675",                                             // 160 Suriname
            "0.282 0.501",                                               // 161 Ecuador
            "0.286 0.5669",                                              // 162 Peru
            "0.367 0.5877",                                              // 163 Brazil
            "0.3187 0.6057",                                             // 164 Bolivia
            "0.3401 0.6403",                                             // 165 Paraguay
            "0.3037 0.6858",                                             // 166 Chile
            "0.3378 0.6922",                                             // 167 Argentina
            "0.344 0.6939",                                              // 168 Uruguay
            "0.9143 0.696",                                              // 169 Australia
            "0.9855 0.7294",                                             // 170 New Zealand
            "0.9088 0.5524",                                             // 171 Papua New Guinea
            "0.9957 0.6008",                                             // 172 Fiji
            "0.9443 0.5524",                                             // 173 Solomon Islands
            "0.9676 0.5985",                                             // 174 Vanuatu
            "0.0229 0.5768",                                             // 175 Samoa
            "0.0133 0.6174",                                             // 176 Tonga
            "0.5588 0.263",                                              // 177 Kosovo
            "0.5042 0.2638",                                             // 178 Andorra
            "0.5346 0.2559",                                             // 179 San Marino
            "0.5264 0.2381",                                             // 180 Liechtenstein
            "0.7042 0.4768",                                             // 181 Maldives
            "0.5187 0.4981"                                             // 182 Sao Tome and Principe
    );

    /**
     * Starting ideology: 2 conservatism, 3 socialism, 4 capitalism, 5 nationalism, 6 liberalism,
     * anything else anarchism.
     */
    public static final int[] ideologies = {
            6, 5, 4, 3, 6, 6, 2, 2, 5, 6, 6, 5, 6, 6, 6, 4, 2, 6, 6, 4, // 0-19
            6, 4, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 2, 2, 5, 6, 6, 6, 2, 6, // 20-39
            6, 6, 5, 6, 6, 5, 5, 5, 5, 5, 6, 2, 4, 3, 4, 5, 5, 5, 5, 3, // 40-59
            2, 5, 2, 3, 5, 3, 2, 4, 6, 5, 2, 6, 1, 5, 1, 5, 2, 2, 5, 2, // 60-79
            2, 1, 2, 4, 4, 2, 2, 5, 1, 6, 5, 2, 5, 1, 5, 5, 1, 1, 5, 5, // 80-99
            2, 1, 6, 5, 5, 5, 2, 3, 6, 6, 5, 6, 6, 6, 6, 2, 6, 3, 1, 3, // 100-119
            2, 5, 5, 1, 5, 6, 5, 6, 5, 2, 6, 6, 5, 5, 1, 6, 6, 6, 6, 5, // 120-139
            6, 6, 2, 2, 6, 2, 5, 3, 6, 4, 3, 6, 1, 2, 4, 4, 6, 2, 3, 6, // 140-159
            6, 2, 4, 5, 3, 2, 4, 5, 6, 6, 6, 2, 2, 2, 6, 2, 2, 6, 2, 2, // 160-179
            4, 2, 6, // 180-182
    };

    /**
     * Converts the 0/1 text rows into a jagged boolean table with one inner array per row, in the
     * same order as the arguments. It is called only from the initializer of
     * availableFossilResources, so it runs during static initialization of this class; any
     * exception thrown here surfaces as ExceptionInInitializerError, and the class cannot then be
     * used.
     */
    private static boolean[][] flags(String... rows) {
        // Parsing the text into numbers is left to CountryConstants.table, so the cell format and
        // separators are whatever that method accepts. The first such call also starts static
        // initialization of CountryConstants if that class has not been initialized yet. The loops
        // below rely only on the int values it returns.
        int[][] values = CountryConstants.table(rows);
        // Only the outer array is sized here, from the parsed row count rather than the argument
        // count, so the boolean table follows what table returned. Each inner array is created
        // separately in the loop, because the rows are not forced to share one length.
        boolean[][] result = new boolean[values.length][];
        // The outer index i is the country id, since the rows arrive in id order; reordering or
        // inserting a row shifts the resource flags of every later country. With the 183 rows
        // above, i runs from 0 to 182.
        for (int i = 0; i < values.length; i++) {
            // Each inner array copies the length of its parsed row; nothing checks for ten
            // columns. A row with only nine values would give that country a nine-element array,
            // and reading column 9 (uranium in the field's column order) for it would throw
            // ArrayIndexOutOfBoundsException.
            result[i] = new boolean[values[i].length];
            // The column index j follows the field's column order: 0 gold, 1 iron, 2 copper, 3
            // plumbum, 4 oil, 5 aluminum, 6 rubber, 7 wood, 8 stone, 9 uranium. Callers look a
            // resource up by this position.
            for (int j = 0; j < values[i].length; j++) {
                // Only an exact 1 becomes true; 0 and any other number, such as 2 or -1, become
                // false rather than causing an error. Worked example: row 0, "0 1 0 0 1 1 0 1 1
                // 1", gives false, true, false, false, true, true, false, true, true, true, so for
                // country 0 iron (index 1) is true and gold (index 0) is false.
                result[i][j] = values[i][j] == 1;
            }
        }
        // Returns a newly built array that the static final field then holds. Final fixes only the
        // field's reference, not the array contents, so every caller reads the same array
        // instances.
        return result;
    }

    /**
     * Parses each text row into a float array by splitting on spaces, with the outer index again
     * being the country id. Unlike flags it parses the strings itself without calling
     * CountryConstants.table, so its splitting rules are the only ones that apply to the map
     * coordinates. It is called only from the initializer of coordinatesOnSmallMap, during static
     * initialization of this class.
     */
    private static float[][] fractions(String... rows) {
        // The outer array is sized from the argument count, so the 183 coordinate rows give ids 0
        // to 182, matching the flags table and the ideologies literal. Each inner array is created
        // separately below from that row's own cell count.
        float[][] result = new float[rows.length][];
        // Rows are handled strictly in argument order, so the row for country id i must be the
        // i-th string passed in; moving one row moves that capital to another country's slot.
        for (int i = 0; i < rows.length; i++) {
            // Trimming first matters because String.split keeps an empty leading element when the
            // text starts with a separator, and that empty cell would then fail in
            // Float.parseFloat. The pattern " +" treats any run of spaces as one separator, so
            // "0.286  0.2839" with two spaces still gives two cells. Trailing empty strings are
            // dropped by split anyway.
            String[] cells = rows[i].trim().split(" +");
            // The inner length equals the cell count, and nothing checks that it is two. A row
            // with a single number would give a one-element array, and reading its second
            // coordinate would throw ArrayIndexOutOfBoundsException.
            result[i] = new float[cells.length];
            // Column 0 is the horizontal fraction and column 1 the vertical fraction of the small
            // map, both in the range 0 to 1 for every row above, so multiplying by the map's width
            // and height in pixels gives the capital's position.
            for (int j = 0; j < cells.length; j++) {
                // A cell that is not a valid number makes Float.parseFloat throw
                // NumberFormatException, which then fails initialization of the whole class.
                // Values are rounded to the nearest float. Worked example: row 0, "0.5848 0.2197",
                // gives {0.5848f, 0.2197f}; on a 1000 by 500 map that lands near pixel (584.8,
                // 109.85). Under the field's stated mapping, it corresponds to longitude 0.5848 ×
                // 360 − 180 ≈ 30.53 and latitude 90 − 0.2197 × 180 ≈ 50.45.
                result[i][j] = Float.parseFloat(cells[j]);
            }
        }
        // Returns a newly built array that becomes the value of coordinatesOnSmallMap. Like the
        // flags table, its inner arrays are shared by every caller that reads the field.
        return result;
    }
}
