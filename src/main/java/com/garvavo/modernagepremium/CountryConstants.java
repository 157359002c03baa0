/*
 * Holds the starting state of each country as parallel tables that share one country id, so
 * names[i], capitals[i], areas[i], armies[i] and the other id-indexed entries all describe the
 * same country. Moving or dropping a row in any one of these tables shifts every later country out
 * of step. The numeric grids are written as space-separated strings and turned into int or short
 * arrays by table and shortTable while the class initializes. A malformed cell therefore fails
 * class initialization, not a later read. getAvailableById answers a per-building-type question by
 * reading one column of that country's row in CountryConstantsTwo.availableFossilResources. Every
 * field is static final, but final fixes only the array references, so writes to elements are seen
 * by every later reader.
 */
package com.garvavo.modernagepremium;

import com.garvavo.modernagepremium.enums.FossilBuildingType;

/**
 * Starting data of every country of the world, indexed by country id (0 to names.length - 1). Id
 * 0 is Ukraine. Names are string resources (names holds their resource names, namesId their ids),
 * emblems are drawables named emblem_ plus the same key. Areas are in square kilometres,
 * populations in people, incomes in gold per day. Tables with one row per country are written as
 * rows of numbers separated by spaces, in the column order their javadoc gives.
 */
public class CountryConstants {

    /**
     * Resource names of the country names; Country.getName returns these.
     */
    public static final String[] names = {
            "country_name_ukraine",                      // 0 Ukraine
            "country_name_russia",                       // 1 Russia
            "country_name_usa",                          // 2 United States
            "country_name_china",                        // 3 China
            "country_name_germany",                      // 4 Germany
            "country_name_france",                       // 5 France
            "country_name_united_kingdom",               // 6 United Kingdom
            "country_name_poland",                       // 7 Poland
            "country_name_belarus",                      // 8 Belarus
            "country_name_moldova",                      // 9 Moldova
            "country_name_romania",                      // 10 Romania
            "country_name_hungary",                      // 11 Hungary
            "country_name_slovakia",                     // 12 Slovakia
            "country_name_czechia",                      // 13 Czechia
            "country_name_austria",                      // 14 Austria
            "country_name_switzerland",                  // 15 Switzerland
            "country_name_italy",                        // 16 Italy
            "country_name_spain",                        // 17 Spain
            "country_name_portugal",                     // 18 Portugal
            "country_name_netherlands",                  // 19 Netherlands
            "country_name_belgium",                      // 20 Belgium
            "country_name_luxembourg",                   // 21 Luxembourg
            "country_name_ireland",                      // 22 Ireland
            "country_name_iceland",                      // 23 Iceland
            "country_name_norway",                       // 24 Norway
            "country_name_sweden",                       // 25 Sweden
            "country_name_finland",                      // 26 Finland
            "country_name_denmark",                      // 27 Denmark
            "country_name_estonia",                      // 28 Estonia
            "country_name_latvia",                       // 29 Latvia
            "country_name_lithuania",                    // 30 Lithuania
            "country_name_slovenia",                     // 31 Slovenia
            "country_name_croatia",                      // 32 Croatia
            "country_name_bosnia",                       // 33 Bosnia and Herzegovina
            "country_name_serbia",                       // 34 Serbia
            "country_name_montenegro",                   // 35 Montenegro
            "country_name_albania",                      // 36 Albania
            "country_name_north_macedonia",              // 37 North Macedonia
            "country_name_greece",                       // 38 Greece
            "country_name_bulgaria",                     // 39 Bulgaria
            "country_name_cyprus",                       // 40 Cyprus
            "country_name_malta",                        // 41 Malta
            "country_name_turkey",                       // 42 Turkey
            "country_name_georgia",                      // 43 Georgia
            "country_name_armenia",                      // 44 Armenia
            "country_name_azerbaijan",                   // 45 Azerbaijan
            "country_name_kazakhstan",                   // 46 Kazakhstan
            "country_name_uzbekistan",                   // 47 Uzbekistan
            "country_name_kyrgyzstan",                   // 48 Kyrgyzstan
            "country_name_tajikistan",                   // 49 Tajikistan
            "country_name_mongolia",                     // 50 Mongolia
            "country_name_japan",                        // 51 Japan
            "country_name_south_korea",                  // 52 South Korea
            "country_name_north_korea",                  // 53 North Korea
            "country_name_taiwan",                       // 54 Taiwan
            "country_name_india",                        // 55 India
            "country_name_pakistan",                     // 56 Pakistan
            "country_name_bangladesh",                   // 57 Bangladesh
            "country_name_sri_lanka",                    // 58 Sri Lanka
            "country_name_nepal",                        // 59 Nepal
            "country_name_bhutan",                       // 60 Bhutan
            "country_name_myanmar",                      // 61 Myanmar
            "country_name_thailand",                     // 62 Thailand
            "country_name_laos",                         // 63 Laos
            "country_name_cambodia",                     // 64 Cambodia
            "country_name_vietnam",                      // 65 Vietnam
            "country_name_malaysia",                     // 66 Malaysia
            "country_name_singapore",                    // 67 Singapore
            "country_name_indonesia",                    // 68 Indonesia
            "country_name_philippines",                  // 69 Philippines
            "country_name_brunei",                       // 70 Brunei
            "country_name_east_timor",                   // 71 East Timor
            "country_name_afghanistan",                  // 72 Afghanistan
            "country_name_iran",                         // 73 Iran
            "country_name_iraq",                         // 74 Iraq
            "country_name_syria",                        // 75 Syria
            "country_name_lebanon",                      // 76 Lebanon
            "country_name_israel",                       // 77 Israel
            "country_name_palestine",                    // 78 Palestine
            "country_name_jordan",                       // 79 Jordan
            "country_name_saudi_arabia",                 // 80 Saudi Arabia
            "country_name_yemen",                        // 81 Yemen
            "country_name_oman",                         // 82 Oman
            "country_name_uae",                          // 83 United Arab Emirates
            "country_name_qatar",                        // 84 Qatar
            "country_name_bahrain",                      // 85 Bahrain
            "country_name_kuwait",                       // 86 Kuwait
            "country_name_egypt",                        // 87 Egypt
            "country_name_libya",                        // 88 Libya
            "country_name_tunisia",                      // 89 Tunisia
            "country_name_algeria",                      // 90 Algeria
            "country_name_morocco",                      // 91 Morocco
            "country_name_mauritania",                   // 92 Mauritania
            "country_name_mali",                         // 93 Mali
            "country_name_niger",                        // 94 Niger
            "country_name_chad",                         // 95 Chad
            "country_name_sudan",                        // 96 Sudan
            "country_name_south_sudan",                  // 97 South Sudan
            "country_name_ethiopia",                     // 98 Ethiopia
            "country_name_eritrea",                      // 99 Eritrea
            "country_name_djibouti",                     // 100 Djibouti
            "country_name_somalia",                      // 101 Somalia
            "country_name_kenya",                        // 102 Kenya
            "country_name_uganda",                       // 103 Uganda
            "country_name_rwanda",                       // 104 Rwanda
            "country_name_burundi",                      // 105 Burundi
            "country_name_tanzania",                     // 106 Tanzania
            "country_name_mozambique",                   // 107 Mozambique
            "country_name_malawi",                       // 108 Malawi
            "country_name_zambia",                       // 109 Zambia
            "country_name_zimbabwe",                     // 110 Zimbabwe
            "country_name_botswana",                     // 111 Botswana
            "country_name_namibia",                      // 112 Namibia
            "country_name_south_africa",                 // 113 South Africa
            "country_name_lesotho",                      // 114 Lesotho
            "country_name_eswatini",                     // 115 Eswatini
            "country_name_madagascar",                   // 116 Madagascar
            "country_name_angola",                       // 117 Angola
            "country_name_dr_congo",                     // 118 DR Congo
            "country_name_congo",                        // 119 Republic of the Congo
            "country_name_gabon",                        // 120 Gabon
            "country_name_equatorial_guinea",            // 121 Equatorial Guinea
            "country_name_cameroon",                     // 122 Cameroon
            "country_name_central_african_republic",     // 123 Central African Republic
            "country_name_nigeria",                      // 124 Nigeria
            "country_name_benin",                        // 125 Benin
            "country_name_togo",                         // 126 Togo
            "country_name_ghana",                        // 127 Ghana
            "country_name_burkina_faso",                 // 128 Burkina Faso
            "country_name_ivory_coast",                  // 129 Ivory Coast
            "country_name_liberia",                      // 130 Liberia
            "country_name_sierra_leone",                 // 131 Sierra Leone
            "country_name_turkmenistan",                 // 132 Turkmenistan
            "country_name_guinea",                       // 133 Guinea
            "country_name_guinea_bissau",                // 134 Guinea-Bissau
            "country_name_senegal",                      // 135 Senegal
            "country_name_gambia",                       // 136 Gambia
            "country_name_cape_verde",                   // 137 Cape Verde
            "country_name_mauritius",                    // 138 Mauritius
            "country_name_comoros",                      // 139 Comoros
            "country_name_seychelles",                   // 140 Seychelles
            "country_name_canada",                       // 141 Canada
            "country_name_mexico",                       // 142 Mexico
            "country_name_guatemala",                    // 143 Guatemala
            "country_name_belize",                       // 144 Belize
            "country_name_honduras",                     // 145 Honduras
            "country_name_el_salvador",                  // 146 El Salvador
            "country_name_nicaragua",                    // 147 Nicaragua
            "country_name_costa_rica",                   // 148 Costa Rica
            "country_name_panama",                       // 149 Panama
            "country_name_cuba",                         // 150 Cuba
            "country_name_jamaica",                      // 151 Jamaica
            "country_name_haiti",                        // 152 Haiti
            "country_name_dominican_republic",           // 153 Dominican Republic
            "country_name_bahamas",                      // 154 Bahamas
            "country_name_trinidad_and_tobago",          // 155 Trinidad and Tobago
            "country_name_barbados",                     // 156 Barbados
            "country_name_colombia",                     // 157 Colombia
            "country_name_venezuela",                    // 158 Venezuela
            "country_name_guyana",                       // 159 Guyana
            "country_name_suriname",                     // 160 Suriname
            "country_name_ecuador",                      // 161 Ecuador
            "country_name_peru",                         // 162 Peru
            "country_name_brazil",                       // 163 Brazil
            "country_name_bolivia",                      // 164 Bolivia
            "country_name_paraguay",                     // 165 Paraguay
            "country_name_chile",                        // 166 Chile
            "country_name_argentina",                    // 167 Argentina
            "country_name_uruguay",                      // 168 Uruguay
            "country_name_australia",                    // 169 Australia
            "country_name_new_zealand",                  // 170 New Zealand
            "country_name_papua_new_guinea",             // 171 Papua New Guinea
            "country_name_fiji",                         // 172 Fiji
            "country_name_solomon_islands",              // 173 Solomon Islands
            "country_name_vanuatu",                      // 174 Vanuatu
            "country_name_samoa",                        // 175 Samoa
            "country_name_tonga",                        // 176 Tonga
            "country_name_kosovo",                       // 177 Kosovo
            "country_name_andorra",                      // 178 Andorra
            "country_name_san_marino",                   // 179 San Marino
            "country_name_liechtenstein",                // 180 Liechtenstein
            "country_name_maldives",                     // 181 Maldives
            "country_name_sao_tome",                     // 182 Sao Tome and Principe
    };

    /**
     * String resources of the country names, in id order.
     */
    public static final int[] namesId = {
            R.string.country_name_ukraine,               // 0 Ukraine
            R.string.country_name_russia,                // 1 Russia
            R.string.country_name_usa,                   // 2 United States
            R.string.country_name_china,                 // 3 China
            R.string.country_name_germany,               // 4 Germany
            R.string.country_name_france,                // 5 France
            R.string.country_name_united_kingdom,        // 6 United Kingdom
            R.string.country_name_poland,                // 7 Poland
            R.string.country_name_belarus,               // 8 Belarus
            R.string.country_name_moldova,               // 9 Moldova
            R.string.country_name_romania,               // 10 Romania
            R.string.country_name_hungary,               // 11 Hungary
            R.string.country_name_slovakia,              // 12 Slovakia
            R.string.country_name_czechia,               // 13 Czechia
            R.string.country_name_austria,               // 14 Austria
            R.string.country_name_switzerland,           // 15 Switzerland
            R.string.country_name_italy,                 // 16 Italy
            R.string.country_name_spain,                 // 17 Spain
            R.string.country_name_portugal,              // 18 Portugal
            R.string.country_name_netherlands,           // 19 Netherlands
            R.string.country_name_belgium,               // 20 Belgium
            R.string.country_name_luxembourg,            // 21 Luxembourg
            R.string.country_name_ireland,               // 22 Ireland
            R.string.country_name_iceland,               // 23 Iceland
            R.string.country_name_norway,                // 24 Norway
            R.string.country_name_sweden,                // 25 Sweden
            R.string.country_name_finland,               // 26 Finland
            R.string.country_name_denmark,               // 27 Denmark
            R.string.country_name_estonia,               // 28 Estonia
            R.string.country_name_latvia,                // 29 Latvia
            R.string.country_name_lithuania,             // 30 Lithuania
            R.string.country_name_slovenia,              // 31 Slovenia
            R.string.country_name_croatia,               // 32 Croatia
            R.string.country_name_bosnia,                // 33 Bosnia and Herzegovina
            R.string.country_name_serbia,                // 34 Serbia
            R.string.country_name_montenegro,            // 35 Montenegro
            R.string.country_name_albania,               // 36 Albania
            R.string.country_name_north_macedonia,       // 37 North Macedonia
            R.string.country_name_greece,                // 38 Greece
            R.string.country_name_bulgaria,              // 39 Bulgaria
            R.string.country_name_cyprus,                // 40 Cyprus
            R.string.country_name_malta,                 // 41 Malta
            R.string.country_name_turkey,                // 42 Turkey
            R.string.country_name_georgia,               // 43 Georgia
            R.string.country_name_armenia,               // 44 Armenia
            R.string.country_name_azerbaijan,            // 45 Azerbaijan
            R.string.country_name_kazakhstan,            // 46 Kazakhstan
            R.string.country_name_uzbekistan,            // 47 Uzbekistan
            R.string.country_name_kyrgyzstan,            // 48 Kyrgyzstan
            R.string.country_name_tajikistan,            // 49 Tajikistan
            R.string.country_name_mongolia,              // 50 Mongolia
            R.string.country_name_japan,                 // 51 Japan
            R.string.country_name_south_korea,           // 52 South Korea
            R.string.country_name_north_korea,           // 53 North Korea
            R.string.country_name_taiwan,                // 54 Taiwan
            R.string.country_name_india,                 // 55 India
            R.string.country_name_pakistan,              // 56 Pakistan
            R.string.country_name_bangladesh,            // 57 Bangladesh
            R.string.country_name_sri_lanka,             // 58 Sri Lanka
            R.string.country_name_nepal,                 // 59 Nepal
            R.string.country_name_bhutan,                // 60 Bhutan
            R.string.country_name_myanmar,               // 61 Myanmar
            R.string.country_name_thailand,              // 62 Thailand
            R.string.country_name_laos,                  // 63 Laos
            R.string.country_name_cambodia,              // 64 Cambodia
            R.string.country_name_vietnam,               // 65 Vietnam
            R.string.country_name_malaysia,              // 66 Malaysia
            R.string.country_name_singapore,             // 67 Singapore
            R.string.country_name_indonesia,             // 68 Indonesia
            R.string.country_name_philippines,           // 69 Philippines
            R.string.country_name_brunei,                // 70 Brunei
            R.string.country_name_east_timor,            // 71 East Timor
            R.string.country_name_afghanistan,           // 72 Afghanistan
            R.string.country_name_iran,                  // 73 Iran
            R.string.country_name_iraq,                  // 74 Iraq
            R.string.country_name_syria,                 // 75 Syria
            R.string.country_name_lebanon,               // 76 Lebanon
            R.string.country_name_israel,                // 77 Israel
            R.string.country_name_palestine,             // 78 Palestine
            R.string.country_name_jordan,                // 79 Jordan
            R.string.country_name_saudi_arabia,          // 80 Saudi Arabia
            R.string.country_name_yemen,                 // 81 Yemen
            R.string.country_name_oman,                  // 82 Oman
            R.string.country_name_uae,                   // 83 United Arab Emirates
            R.string.country_name_qatar,                 // 84 Qatar
            R.string.country_name_bahrain,               // 85 Bahrain
            R.string.country_name_kuwait,                // 86 Kuwait
            R.string.country_name_egypt,                 // 87 Egypt
            R.string.country_name_libya,                 // 88 Libya
            R.string.country_name_tunisia,               // 89 Tunisia
            R.string.country_name_algeria,               // 90 Algeria
            R.string.country_name_morocco,               // 91 Morocco
            R.string.country_name_mauritania,            // 92 Mauritania
            R.string.country_name_mali,                  // 93 Mali
            R.string.country_name_niger,                 // 94 Niger
            R.string.country_name_chad,                  // 95 Chad
            R.string.country_name_sudan,                 // 96 Sudan
            R.string.country_name_south_sudan,           // 97 South Sudan
            R.string.country_name_ethiopia,              // 98 Ethiopia
            R.string.country_name_eritrea,               // 99 Eritrea
            R.string.country_name_djibouti,              // 100 Djibouti
            R.string.country_name_somalia,               // 101 Somalia
            R.string.country_name_kenya,                 // 102 Kenya
            R.string.country_name_uganda,                // 103 Uganda
            R.string.country_name_rwanda,                // 104 Rwanda
            R.string.country_name_burundi,               // 105 Burundi
            R.string.country_name_tanzania,              // 106 Tanzania
            R.string.country_name_mozambique,            // 107 Mozambique
            R.string.country_name_malawi,                // 108 Malawi
            R.string.country_name_zambia,                // 109 Zambia
            R.string.country_name_zimbabwe,              // 110 Zimbabwe
            R.string.country_name_botswana,              // 111 Botswana
            R.string.country_name_namibia,               // 112 Namibia
            R.string.country_name_south_africa,          // 113 South Africa
            R.string.country_name_lesotho,               // 114 Lesotho
            R.string.country_name_eswatini,              // 115 Eswatini
            R.string.country_name_madagascar,            // 116 Madagascar
            R.string.country_name_angola,                // 117 Angola
            R.string.country_name_dr_congo,              // 118 DR Congo
            R.string.country_name_congo,                 // 119 Republic of the Congo
            R.string.country_name_gabon,                 // 120 Gabon
            R.string.country_name_equatorial_guinea,     // 121 Equatorial Guinea
            R.string.country_name_cameroon,              // 122 Cameroon
            R.string.country_name_central_african_republic, // 123 Central African Republic
            R.string.country_name_nigeria,               // 124 Nigeria
            R.string.country_name_benin,                 // 125 Benin
            R.string.country_name_togo,                  // 126 Togo
            R.string.country_name_ghana,                 // 127 Ghana
            R.string.country_name_burkina_faso,          // 128 Burkina Faso
            R.string.country_name_ivory_coast,           // 129 Ivory Coast
            R.string.country_name_liberia,               // 130 Liberia
            R.string.country_name_sierra_leone,          // 131 Sierra Leone
            R.string.country_name_turkmenistan,          // 132 Turkmenistan
            R.string.country_name_guinea,                // 133 Guinea
            R.string.country_name_guinea_bissau,         // 134 Guinea-Bissau
            R.string.country_name_senegal,               // 135 Senegal
            R.string.country_name_gambia,                // 136 Gambia
            R.string.country_name_cape_verde,            // 137 Cape Verde
            R.string.country_name_mauritius,             // 138 Mauritius
            R.string.country_name_comoros,               // 139 Comoros
            R.string.country_name_seychelles,            // 140 Seychelles
            R.string.country_name_canada,                // 141 Canada
            R.string.country_name_mexico,                // 142 Mexico
            R.string.country_name_guatemala,             // 143 Guatemala
            R.string.country_name_belize,                // 144 Belize
            R.string.country_name_honduras,              // 145 Honduras
            R.string.country_name_el_salvador,           // 146 El Salvador
            R.string.country_name_nicaragua,             // 147 Nicaragua
            R.string.country_name_costa_rica,            // 148 Costa Rica
            R.string.country_name_panama,                // 149 Panama
            R.string.country_name_cuba,                  // 150 Cuba
            R.string.country_name_jamaica,               // 151 Jamaica
            R.string.country_name_haiti,                 // 152 Haiti
            R.string.country_name_dominican_republic,    // 153 Dominican Republic
            R.string.country_name_bahamas,               // 154 Bahamas
            R.string.country_name_trinidad_and_tobago,   // 155 Trinidad and Tobago
            R.string.country_name_barbados,              // 156 Barbados
            R.string.country_name_colombia,              // 157 Colombia
            R.string.country_name_venezuela,             // 158 Venezuela
            R.string.country_name_guyana,                // 159 Guyana
            R.string.country_name_suriname,              // 160 Suriname
            R.string.country_name_ecuador,               // 161 Ecuador
            R.string.country_name_peru,                  // 162 Peru
            R.string.country_name_brazil,                // 163 Brazil
            R.string.country_name_bolivia,               // 164 Bolivia
            R.string.country_name_paraguay,              // 165 Paraguay
            R.string.country_name_chile,                 // 166 Chile
            R.string.country_name_argentina,             // 167 Argentina
            R.string.country_name_uruguay,               // 168 Uruguay
            R.string.country_name_australia,             // 169 Australia
            R.string.country_name_new_zealand,           // 170 New Zealand
            R.string.country_name_papua_new_guinea,      // 171 Papua New Guinea
            R.string.country_name_fiji,                  // 172 Fiji
            R.string.country_name_solomon_islands,       // 173 Solomon Islands
            R.string.country_name_vanuatu,               // 174 Vanuatu
            R.string.country_name_samoa,                 // 175 Samoa
            R.string.country_name_tonga,                 // 176 Tonga
            R.string.country_name_kosovo,                // 177 Kosovo
            R.string.country_name_andorra,               // 178 Andorra
            R.string.country_name_san_marino,            // 179 San Marino
            R.string.country_name_liechtenstein,         // 180 Liechtenstein
            R.string.country_name_maldives,              // 181 Maldives
            R.string.country_name_sao_tome,              // 182 Sao Tome and Principe
    };

    /**
     * Capital of each country, shown until the player names his own.
     */
    public static final String[] capitals = {
            "Kyiv",                                      // 0 Ukraine
            "Moscow",                                    // 1 Russia
            "Washington",                                // 2 United States
            "Beijing",                                   // 3 China
            "Berlin",                                    // 4 Germany
            "Paris",                                     // 5 France
            "London",                                    // 6 United Kingdom
            "Warsaw",                                    // 7 Poland
            "Minsk",                                     // 8 Belarus
            "Chisinau",                                  // 9 Moldova
            "Bucharest",                                 // 10 Romania
            "Budapest",                                  // 11 Hungary
            "Bratislava",                                // 12 Slovakia
            "Prague",                                    // 13 Czechia
            "Vienna",                                    // 14 Austria
            "Bern",                                      // 15 Switzerland
            "Rome",                                      // 16 Italy
            "Madrid",                                    // 17 Spain
            "Lisbon",                                    // 18 Portugal
            "Amsterdam",                                 // 19 Netherlands
            "Brussels",                                  // 20 Belgium
            "Luxembourg",                                // 21 Luxembourg
            "Dublin",                                    // 22 Ireland
            "Reykjavik",                                 // 23 Iceland
            "Oslo",                                      // 24 Norway
            "Stockholm",                                 // 25 Sweden
            "Helsinki",                                  // 26 Finland
            "Copenhagen",                                // 27 Denmark
            "Tallinn",                                   // 28 Estonia
            "Riga",                                      // 29 Latvia
            "Vilnius",                                   // 30 Lithuania
            "Ljubljana",                                 // 31 Slovenia
            "Zagreb",                                    // 32 Croatia
            "Sarajevo",                                  // 33 Bosnia and Herzegovina
            "Belgrade",                                  // 34 Serbia
            "Podgorica",                                 // 35 Montenegro
            "Tirana",                                    // 36 Albania
            "Skopje",                                    // 37 North Macedonia
            "Athens",                                    // 38 Greece
            "Sofia",                                     // 39 Bulgaria
            "Nicosia",                                   // 40 Cyprus
            "Valletta",                                  // 41 Malta
            "Ankara",                                    // 42 Turkey
            "Tbilisi",                                   // 43 Georgia
            "Yerevan",                                   // 44 Armenia
            "Baku",                                      // 45 Azerbaijan
            "Nur-Sultan",                                // 46 Kazakhstan
            "Tashkent",                                  // 47 Uzbekistan
            "Bishkek",                                   // 48 Kyrgyzstan
            "Dushanbe",                                  // 49 Tajikistan
            "Ulaanbaatar",                               // 50 Mongolia
            "Tokyo",                                     // 51 Japan
            "Seoul",                                     // 52 South Korea
            "Pyongyang",                                 // 53 North Korea
            "Taipei",                                    // 54 Taiwan
            "New Delhi",                                 // 55 India
            "Islamabad",                                 // 56 Pakistan
            "Dhaka",                                     // 57 Bangladesh
            "Colombo",                                   // 58 Sri Lanka
            "Kathmandu",                                 // 59 Nepal
            "Thimphu",                                   // 60 Bhutan
            "Naypyidaw",                                 // 61 Myanmar
            "Bangkok",                                   // 62 Thailand
            "Vientiane",                                 // 63 Laos
            "Phnom Penh",                                // 64 Cambodia
            "Hanoi",                                     // 65 Vietnam
            "Kuala Lumpur",                              // 66 Malaysia
            "Singapore",                                 // 67 Singapore
            "Jakarta",                                   // 68 Indonesia
            "Manila",                                    // 69 Philippines
            "Bandar Seri Begawan",                       // 70 Brunei
            "Dili",                                      // 71 East Timor
            "Kabul",                                     // 72 Afghanistan
            "Tehran",                                    // 73 Iran
            "Baghdad",                                   // 74 Iraq
            "Damascus",                                  // 75 Syria
            "Beirut",                                    // 76 Lebanon
            "Jerusalem",                                 // 77 Israel
            "Ramallah",                                  // 78 Palestine
            "Amman",                                     // 79 Jordan
            "Riyadh",                                    // 80 Saudi Arabia
            "Sanaa",                                     // 81 Yemen
            "Muscat",                                    // 82 Oman
            "Abu Dhabi",                                 // 83 United Arab Emirates
            "Doha",                                      // 84 Qatar
            "Manama",                                    // 85 Bahrain
            "Kuwait City",                               // 86 Kuwait
            "Cairo",                                     // 87 Egypt
            "Tripoli",                                   // 88 Libya
            "Tunis",                                     // 89 Tunisia
            "Algiers",                                   // 90 Algeria
            "Rabat",                                     // 91 Morocco
            "Nouakchott",                                // 92 Mauritania
            "Bamako",                                    // 93 Mali
            "Niamey",                                    // 94 Niger
            "N'Djamena",                                 // 95 Chad
            "Khartoum",                                  // 96 Sudan
            "Juba",                                      // 97 South Sudan
            "Addis Ababa",                               // 98 Ethiopia
            "Asmara",                                    // 99 Eritrea
            "Djibouti",                                  // 100 Djibouti
            "Mogadishu",                                 // 101 Somalia
            "Nairobi",                                   // 102 Kenya
            "Kampala",                                   // 103 Uganda
            "Kigali",                                    // 104 Rwanda
            "Gitega",                                    // 105 Burundi
            "Dodoma",                                    // 106 Tanzania
            "Maputo",                                    // 107 Mozambique
            "Lilongwe",                                  // 108 Malawi
            "Lusaka",                                    // 109 Zambia
            "Harare",                                    // 110 Zimbabwe
            "Gaborone",                                  // 111 Botswana
            "Windhoek",                                  // 112 Namibia
            "Pretoria",                                  // 113 South Africa
            "Maseru",                                    // 114 Lesotho
            "Mbabane",                                   // 115 Eswatini
            "Antananarivo",                              // 116 Madagascar
            "Luanda",                                    // 117 Angola
            "Kinshasa",                                  // 118 DR Congo
            "Brazzaville",                               // 119 Republic of the Congo
            "Libreville",                                // 120 Gabon
            "Malabo",                                    // 121 Equatorial Guinea
            "Yaounde",                                   // 122 Cameroon
            "Bangui",                                    // 123 Central African Republic
            "Abuja",                                     // 124 Nigeria
            "Porto-Novo",                                // 125 Benin
            "Lome",                                      // 126 Togo
            "Accra",                                     // 127 Ghana
            "Ouagadougou",                               // 128 Burkina Faso
            "Yamoussoukro",                              // 129 Ivory Coast
            "Monrovia",                                  // 130 Liberia
            "Freetown",                                  // 131 Sierra Leone
            "Ashgabat",                                  // 132 Turkmenistan
            "Conakry",                                   // 133 Guinea
            "Bissau",                                    // 134 Guinea-Bissau
            "Dakar",                                     // 135 Senegal
            "Banjul",                                    // 136 Gambia
            "Praia",                                     // 137 Cape Verde
            "Port Louis",                                // 138 Mauritius
            "Moroni",                                    // 139 Comoros
            "Victoria",                                  // 140 Seychelles
            "Ottawa",                                    // 141 Canada
            "Mexico City",                               // 142 Mexico
            "Guatemala City",                            // 143 Guatemala
            "Belmopan",                                  // 144 Belize
            "Tegucigalpa",                               // 145 Honduras
            "San Salvador",                              // 146 El Salvador
            "Managua",                                   // 147 Nicaragua
            "San Jose",                                  // 148 Costa Rica
            "Panama City",                               // 149 Panama
            "Havana",                                    // 150 Cuba
            "Kingston",                                  // 151 Jamaica
            "Port-au-Prince",                            // 152 Haiti
            "Santo Domingo",                             // 153 Dominican Republic
            "Nassau",                                    // 154 Bahamas
            "Port of Spain",                             // 155 Trinidad and Tobago
            "Bridgetown",                                // 156 Barbados
            "Bogota",                                    // 157 Colombia
            "Caracas",                                   // 158 Venezuela
            "Georgetown",                                // 159 Guyana
            "Paramaribo",                                // 160 Suriname
            "Quito",                                     // 161 Ecuador
            "Lima",                                      // 162 Peru
            "Brasilia",                                  // 163 Brazil
            "Sucre",                                     // 164 Bolivia
            "Asuncion",                                  // 165 Paraguay
            "Santiago",                                  // 166 Chile
            "Buenos Aires",                              // 167 Argentina
            "Montevideo",                                // 168 Uruguay
            "Canberra",                                  // 169 Australia
            "Wellington",                                // 170 New Zealand
            "Port Moresby",                              // 171 Papua New Guinea
            "Suva",                                      // 172 Fiji
            "Honiara",                                   // 173 Solomon Islands
            "Port Vila",                                 // 174 Vanuatu
            "Apia",                                      // 175 Samoa
            "Nuku'alofa",                                // 176 Tonga
            "Pristina",                                  // 177 Kosovo
            "Andorra la Vella",                          // 178 Andorra
            "San Marino",                                // 179 San Marino
            "Vaduz",                                     // 180 Liechtenstein
            "Male",                                      // 181 Maldives
            "Sao Tome",                                  // 182 Sao Tome and Principe
    };

    /**
     * Emblem of each country. The map cuts its emblem frames in the same order, 13 a row.
     */
    public static final int[] emblems = {
            R.drawable.emblem_ukraine,                   // 0 Ukraine
            R.drawable.emblem_russia,                    // 1 Russia
            R.drawable.emblem_usa,                       // 2 United States
            R.drawable.emblem_china,                     // 3 China
            R.drawable.emblem_germany,                   // 4 Germany
            R.drawable.emblem_france,                    // 5 France
            R.drawable.emblem_united_kingdom,            // 6 United Kingdom
            R.drawable.emblem_poland,                    // 7 Poland
            R.drawable.emblem_belarus,                   // 8 Belarus
            R.drawable.emblem_moldova,                   // 9 Moldova
            R.drawable.emblem_romania,                   // 10 Romania
            R.drawable.emblem_hungary,                   // 11 Hungary
            R.drawable.emblem_slovakia,                  // 12 Slovakia
            R.drawable.emblem_czechia,                   // 13 Czechia
            R.drawable.emblem_austria,                   // 14 Austria
            R.drawable.emblem_switzerland,               // 15 Switzerland
            R.drawable.emblem_italy,                     // 16 Italy
            R.drawable.emblem_spain,                     // 17 Spain
            R.drawable.emblem_portugal,                  // 18 Portugal
            R.drawable.emblem_netherlands,               // 19 Netherlands
            R.drawable.emblem_belgium,                   // 20 Belgium
            R.drawable.emblem_luxembourg,                // 21 Luxembourg
            R.drawable.emblem_ireland,                   // 22 Ireland
            R.drawable.emblem_iceland,                   // 23 Iceland
            R.drawable.emblem_norway,                    // 24 Norway
            R.drawable.emblem_sweden,                    // 25 Sweden
            R.drawable.emblem_finland,                   // 26 Finland
            R.drawable.emblem_denmark,                   // 27 Denmark
            R.drawable.emblem_estonia,                   // 28 Estonia
            R.drawable.emblem_latvia,                    // 29 Latvia
            R.drawable.emblem_lithuania,                 // 30 Lithuania
            R.drawable.emblem_slovenia,                  // 31 Slovenia
            R.drawable.emblem_croatia,                   // 32 Croatia
            R.drawable.emblem_bosnia,                    // 33 Bosnia and Herzegovina
            R.drawable.emblem_serbia,                    // 34 Serbia
            R.drawable.emblem_montenegro,                // 35 Montenegro
            R.drawable.emblem_albania,                   // 36 Albania
            R.drawable.emblem_north_macedonia,           // 37 North Macedonia
            R.drawable.emblem_greece,                    // 38 Greece
            R.drawable.emblem_bulgaria,                  // 39 Bulgaria
            R.drawable.emblem_cyprus,                    // 40 Cyprus
            R.drawable.emblem_malta,                     // 41 Malta
            R.drawable.emblem_turkey,                    // 42 Turkey
            R.drawable.emblem_georgia,                   // 43 Georgia
            R.drawable.emblem_armenia,                   // 44 Armenia
            R.drawable.emblem_azerbaijan,                // 45 Azerbaijan
            R.drawable.emblem_kazakhstan,                // 46 Kazakhstan
            R.drawable.emblem_uzbekistan,                // 47 Uzbekistan
            R.drawable.emblem_kyrgyzstan,                // 48 Kyrgyzstan
            R.drawable.emblem_tajikistan,                // 49 Tajikistan
            R.drawable.emblem_mongolia,                  // 50 Mongolia
            R.drawable.emblem_japan,                     // 51 Japan
            R.drawable.emblem_south_korea,               // 52 South Korea
            R.drawable.emblem_north_korea,               // 53 North Korea
            R.drawable.emblem_taiwan,                    // 54 Taiwan
            R.drawable.emblem_india,                     // 55 India
            R.drawable.emblem_pakistan,                  // 56 Pakistan
            R.drawable.emblem_bangladesh,                // 57 Bangladesh
            R.drawable.emblem_sri_lanka,                 // 58 Sri Lanka
            R.drawable.emblem_nepal,                     // 59 Nepal
            R.drawable.emblem_bhutan,                    // 60 Bhutan
            R.drawable.emblem_myanmar,                   // 61 Myanmar
            R.drawable.emblem_thailand,                  // 62 Thailand
            R.drawable.emblem_laos,                      // 63 Laos
            R.drawable.emblem_cambodia,                  // 64 Cambodia
            R.drawable.emblem_vietnam,                   // 65 Vietnam
            R.drawable.emblem_malaysia,                  // 66 Malaysia
            R.drawable.emblem_singapore,                 // 67 Singapore
            R.drawable.emblem_indonesia,                 // 68 Indonesia
            R.drawable.emblem_philippines,               // 69 Philippines
            R.drawable.emblem_brunei,                    // 70 Brunei
            R.drawable.emblem_east_timor,                // 71 East Timor
            R.drawable.emblem_afghanistan,               // 72 Afghanistan
            R.drawable.emblem_iran,                      // 73 Iran
            R.drawable.emblem_iraq,                      // 74 Iraq
            R.drawable.emblem_syria,                     // 75 Syria
            R.drawable.emblem_lebanon,                   // 76 Lebanon
            R.drawable.emblem_israel,                    // 77 Israel
            R.drawable.emblem_palestine,                 // 78 Palestine
            R.drawable.emblem_jordan,                    // 79 Jordan
            R.drawable.emblem_saudi_arabia,              // 80 Saudi Arabia
            R.drawable.emblem_yemen,                     // 81 Yemen
            R.drawable.emblem_oman,                      // 82 Oman
            R.drawable.emblem_uae,                       // 83 United Arab Emirates
            R.drawable.emblem_qatar,                     // 84 Qatar
            R.drawable.emblem_bahrain,                   // 85 Bahrain
            R.drawable.emblem_kuwait,                    // 86 Kuwait
            R.drawable.emblem_egypt,                     // 87 Egypt
            R.drawable.emblem_libya,                     // 88 Libya
            R.drawable.emblem_tunisia,                   // 89 Tunisia
            R.drawable.emblem_algeria,                   // 90 Algeria
            R.drawable.emblem_morocco,                   // 91 Morocco
            R.drawable.emblem_mauritania,                // 92 Mauritania
            R.drawable.emblem_mali,                      // 93 Mali
            R.drawable.emblem_niger,                     // 94 Niger
            R.drawable.emblem_chad,                      // 95 Chad
            R.drawable.emblem_sudan,                     // 96 Sudan
            R.drawable.emblem_south_sudan,               // 97 South Sudan
            R.drawable.emblem_ethiopia,                  // 98 Ethiopia
            R.drawable.emblem_eritrea,                   // 99 Eritrea
            R.drawable.emblem_djibouti,                  // 100 Djibouti
            R.drawable.emblem_somalia,                   // 101 Somalia
            R.drawable.emblem_kenya,                     // 102 Kenya
            R.drawable.emblem_uganda,                    // 103 Uganda
            R.drawable.emblem_rwanda,                    // 104 Rwanda
            R.drawable.emblem_burundi,                   // 105 Burundi
            R.drawable.emblem_tanzania,                  // 106 Tanzania
            R.drawable.emblem_mozambique,                // 107 Mozambique
            R.drawable.emblem_malawi,                    // 108 Malawi
            R.drawable.emblem_zambia,                    // 109 Zambia
            R.drawable.emblem_zimbabwe,                  // 110 Zimbabwe
            R.drawable.emblem_botswana,                  // 111 Botswana
            R.drawable.emblem_namibia,                   // 112 Namibia
            R.drawable.emblem_south_africa,              // 113 South Africa
            R.drawable.emblem_lesotho,                   // 114 Lesotho
            R.drawable.emblem_eswatini,                  // 115 Eswatini
            R.drawable.emblem_madagascar,                // 116 Madagascar
            R.drawable.emblem_angola,                    // 117 Angola
            R.drawable.emblem_dr_congo,                  // 118 DR Congo
            R.drawable.emblem_congo,                     // 119 Republic of the Congo
            R.drawable.emblem_gabon,                     // 120 Gabon
            R.drawable.emblem_equatorial_guinea,         // 121 Equatorial Guinea
            R.drawable.emblem_cameroon,                  // 122 Cameroon
            R.drawable.emblem_central_african_republic,  // 123 Central African Republic
            R.drawable.emblem_nigeria,                   // 124 Nigeria
            R.drawable.emblem_benin,                     // 125 Benin
            R.drawable.emblem_togo,                      // 126 Togo
            R.drawable.emblem_ghana,                     // 127 Ghana
            R.drawable.emblem_burkina_faso,              // 128 Burkina Faso
            R.drawable.emblem_ivory_coast,               // 129 Ivory Coast
            R.drawable.emblem_liberia,                   // 130 Liberia
            R.drawable.emblem_sierra_leone,              // 131 Sierra Leone
            R.drawable.emblem_turkmenistan,              // 132 Turkmenistan
            R.drawable.emblem_guinea,                    // 133 Guinea
            R.drawable.emblem_guinea_bissau,             // 134 Guinea-Bissau
            R.drawable.emblem_senegal,                   // 135 Senegal
            R.drawable.emblem_gambia,                    // 136 Gambia
            R.drawable.emblem_cape_verde,                // 137 Cape Verde
            R.drawable.emblem_mauritius,                 // 138 Mauritius
            R.drawable.emblem_comoros,                   // 139 Comoros
            R.drawable.emblem_seychelles,                // 140 Seychelles
            R.drawable.emblem_canada,                    // 141 Canada
            R.drawable.emblem_mexico,                    // 142 Mexico
            R.drawable.emblem_guatemala,                 // 143 Guatemala
            R.drawable.emblem_belize,                    // 144 Belize
            R.drawable.emblem_honduras,                  // 145 Honduras
            R.drawable.emblem_el_salvador,               // 146 El Salvador
            R.drawable.emblem_nicaragua,                 // 147 Nicaragua
            R.drawable.emblem_costa_rica,                // 148 Costa Rica
            R.drawable.emblem_panama,                    // 149 Panama
            R.drawable.emblem_cuba,                      // 150 Cuba
            R.drawable.emblem_jamaica,                   // 151 Jamaica
            R.drawable.emblem_haiti,                     // 152 Haiti
            R.drawable.emblem_dominican_republic,        // 153 Dominican Republic
            R.drawable.emblem_bahamas,                   // 154 Bahamas
            R.drawable.emblem_trinidad_and_tobago,       // 155 Trinidad and Tobago
            R.drawable.emblem_barbados,                  // 156 Barbados
            R.drawable.emblem_colombia,                  // 157 Colombia
            R.drawable.emblem_venezuela,                 // 158 Venezuela
            R.drawable.emblem_guyana,                    // 159 Guyana
            R.drawable.emblem_suriname,                  // 160 Suriname
            R.drawable.emblem_ecuador,                   // 161 Ecuador
            R.drawable.emblem_peru,                      // 162 Peru
            R.drawable.emblem_brazil,                    // 163 Brazil
            R.drawable.emblem_bolivia,                   // 164 Bolivia
            R.drawable.emblem_paraguay,                  // 165 Paraguay
            R.drawable.emblem_chile,                     // 166 Chile
            R.drawable.emblem_argentina,                 // 167 Argentina
            R.drawable.emblem_uruguay,                   // 168 Uruguay
            R.drawable.emblem_australia,                 // 169 Australia
            R.drawable.emblem_new_zealand,               // 170 New Zealand
            R.drawable.emblem_papua_new_guinea,          // 171 Papua New Guinea
            R.drawable.emblem_fiji,                      // 172 Fiji
            R.drawable.emblem_solomon_islands,           // 173 Solomon Islands
            R.drawable.emblem_vanuatu,                   // 174 Vanuatu
            R.drawable.emblem_samoa,                     // 175 Samoa
            R.drawable.emblem_tonga,                     // 176 Tonga
            R.drawable.emblem_kosovo,                    // 177 Kosovo
            R.drawable.emblem_andorra,                   // 178 Andorra
            R.drawable.emblem_san_marino,                // 179 San Marino
            R.drawable.emblem_liechtenstein,             // 180 Liechtenstein
            R.drawable.emblem_maldives,                  // 181 Maldives
            R.drawable.emblem_sao_tome,                  // 182 Sao Tome and Principe
    };

    /**
     * Area in square kilometres.
     */
    public static final int[] areas = {
            603500, 17098000, 9834000, 9597000, 357600, 551700, 243600, 312700, 207600, 33800, // 0-9
            238400, 93000, 49000, 78900, 83900, 41300, 301300, 506000, 92200, 41500, // 10-19
            30700, 2600, 70300, 103000, 385200, 450300, 338400, 42900, 45300, 64600, // 20-29
            65300, 20300, 56600, 51200, 88400, 13800, 28700, 25700, 132000, 110900, // 30-39
            9300, 320, 783600, 69700, 29700, 86600, 2725000, 448900, 199900, 143100, // 40-49
            1564000, 377900, 100200, 120500, 36200, 3287000, 881900, 147600, 65600, 147200, // 50-59
            38400, 676600, 513100, 236800, 181000, 331200, 330800, 730, 1905000, 300000, // 60-69
            5800, 14900, 652900, 1648000, 438300, 185200, 10500, 22100, 6000, 89300, // 70-79
            2150000, 528000, 309500, 83600, 11600, 780, 17800, 1010000, 1760000, 163600, // 80-89
            2382000, 446600, 1031000, 1240000, 1267000, 1284000, 1886000, 644300, 1104000, 117600, // 90-99
            23200, 637700, 580400, 241600, 26300, 27800, 947300, 801600, 118500, 752600, // 100-109
            390800, 582000, 825600, 1221000, 30400, 17400, 587000, 1247000, 2345000, 342000, // 110-119
            267700, 28100, 475400, 623000, 923800, 114800, 56800, 238500, 274200, 322500, // 120-129
            111400, 71700, 488100, 245900, 36100, 196700, 11300, 4000, 2000, 1900, // 130-139
            460, 9985000, 1964000, 108900, 23000, 112500, 21000, 130400, 51100, 75400, // 140-149
            109900, 11000, 27800, 48700, 13900, 5100, 430, 1142000, 916400, 215000, // 150-159
            163800, 283600, 1285000, 8516000, 1099000, 406800, 756100, 2780000, 176200, 7692000, // 160-169
            268000, 462800, 18300, 28900, 12200, 2800, 750, 10900, 470, 60, // 170-179
            160, 300, 960, // 180-182
    };

    /**
     * Starting population.
     */
    public static final int[] populations = {
            41000000, 146000000, 331000000, 1402000000, 83200000, 67400000, 67200000, 38000000, 9400000, 2600000, // 0-9
            19300000, 9700000, 5500000, 10700000, 8900000, 8600000, 59600000, 47400000, 10300000, 17400000, // 10-19
            11600000, 630000, 5000000, 370000, 5400000, 10400000, 5500000, 5800000, 1300000, 1900000, // 20-29
            2800000, 2100000, 4000000, 3300000, 6900000, 620000, 2800000, 2100000, 10700000, 6900000, // 30-39
            1200000, 510000, 84300000, 3700000, 3000000, 10100000, 18800000, 34200000, 6600000, 9500000, // 40-49
            3300000, 125800000, 51800000, 25800000, 23600000, 1380000000, 220900000, 164700000, 21900000, 29100000, // 50-59
            770000, 54400000, 69800000, 7300000, 16700000, 97300000, 32400000, 5700000, 273500000, 109600000, // 60-69
            440000, 1300000, 38900000, 84000000, 40200000, 17500000, 6800000, 9200000, 5100000, 10200000, // 70-79
            34800000, 29800000, 5100000, 9900000, 2900000, 1700000, 4300000, 102300000, 6900000, 11800000, // 80-89
            43900000, 36900000, 4600000, 20300000, 24200000, 16400000, 43800000, 11200000, 115000000, 3500000, // 90-99
            990000, 15900000, 53800000, 45700000, 13000000, 11900000, 59700000, 31300000, 19100000, 18400000, // 100-109
            14900000, 2400000, 2500000, 59300000, 2100000, 1200000, 27700000, 32900000, 89600000, 5500000, // 110-119
            2200000, 1400000, 26500000, 4800000, 206100000, 12100000, 8300000, 31100000, 20900000, 26400000, // 120-129
            5100000, 8000000, 6000000, 13100000, 2000000, 16700000, 2400000, 560000, 1300000, 870000, // 130-139
            100000, 38000000, 128900000, 16900000, 400000, 9900000, 6500000, 6600000, 5100000, 4300000, // 140-149
            11300000, 2960000, 11400000, 10800000, 390000, 1400000, 290000, 50900000, 28400000, 790000, // 150-159
            590000, 17600000, 33000000, 212600000, 11700000, 7100000, 19100000, 45400000, 3500000, 25700000, // 160-169
            5100000, 9000000, 900000, 690000, 310000, 200000, 110000, 1800000, 80000, 30000, // 170-179
            40000, 540000, 220000, // 180-182
    };

    /**
     * Gold income per day without taxes.
     */
    public static final double[] incomes = {
            299.0, 819.0, 2941.0, 2475.0, 1291.0, 1076.0, 1101.0, 538.0, 205.0, 119.0, // 0-9
            366.0, 299.0, 255.0, 363.0, 466.0, 598.0, 919.0, 766.0, 353.0, 654.0, // 10-19
            507.0, 221.0, 463.0, 142.0, 431.0, 515.0, 379.0, 427.0, 161.0, 167.0, // 20-29
            200.0, 196.0, 201.0, 139.0, 196.0, 95.0, 127.0, 119.0, 325.0, 216.0, // 30-39
            150.0, 127.0, 587.0, 130.0, 122.0, 181.0, 312.0, 202.0, 107.0, 107.0, // 40-49
            122.0, 1471.0, 857.0, 135.0, 567.0, 1082.0, 374.0, 410.0, 230.0, 167.0, // 50-59
            78.0, 228.0, 498.0, 137.0, 152.0, 379.0, 417.0, 419.0, 701.0, 431.0, // 60-69
            119.0, 78.0, 139.0, 360.0, 308.0, 139.0, 163.0, 453.0, 127.0, 183.0, // 70-79
            579.0, 139.0, 221.0, 429.0, 290.0, 167.0, 256.0, 432.0, 150.0, 175.0, // 80-89
            291.0, 264.0, 107.0, 132.0, 125.0, 116.0, 167.0, 90.0, 258.0, 78.0, // 90-99
            85.0, 103.0, 251.0, 173.0, 113.0, 85.0, 210.0, 125.0, 119.0, 135.0, // 100-109
            135.0, 127.0, 116.0, 416.0, 78.0, 90.0, 122.0, 207.0, 190.0, 113.0, // 110-119
            127.0, 113.0, 176.0, 78.0, 466.0, 130.0, 107.0, 220.0, 132.0, 206.0, // 120-129
            85.0, 90.0, 184.0, 130.0, 70.0, 150.0, 78.0, 78.0, 116.0, 70.0, // 130-139
            70.0, 860.0, 704.0, 227.0, 78.0, 148.0, 150.0, 122.0, 207.0, 196.0, // 140-149
            257.0, 125.0, 125.0, 228.0, 113.0, 142.0, 95.0, 379.0, 189.0, 95.0, // 150-159
            85.0, 249.0, 335.0, 809.0, 172.0, 168.0, 368.0, 444.0, 197.0, 779.0, // 160-169
            341.0, 148.0, 95.0, 78.0, 70.0, 70.0, 70.0, 107.0, 85.0, 78.0, // 170-179
            103.0, 90.0, 64.0, // 180-182
    };

    /**
     * Votes at international meetings.
     */
    public static final int[] votes = {
            4, 13, 48, 40, 21, 17, 18, 8, 3, 1, 5, 4, 3, 5, 7, 9, 14, 12, 5, 10, // 0-19
            8, 3, 7, 2, 6, 8, 5, 6, 2, 2, 2, 2, 3, 1, 2, 1, 1, 1, 5, 3, // 20-39
            2, 1, 9, 1, 1, 2, 4, 3, 1, 1, 1, 24, 13, 1, 9, 17, 5, 6, 3, 2, // 40-59
            1, 3, 7, 1, 2, 5, 6, 6, 11, 6, 1, 1, 1, 5, 4, 1, 2, 7, 1, 2, // 60-79
            9, 1, 3, 6, 4, 2, 3, 6, 2, 2, 4, 4, 1, 1, 1, 1, 2, 1, 3, 1, // 80-99
            1, 1, 3, 2, 1, 1, 3, 1, 1, 1, 1, 1, 1, 6, 1, 1, 1, 3, 2, 1, // 100-119
            1, 1, 2, 1, 7, 1, 1, 3, 1, 3, 1, 1, 2, 1, 1, 2, 1, 1, 1, 1, // 120-139
            1, 13, 11, 3, 1, 2, 2, 1, 3, 2, 3, 1, 1, 3, 1, 2, 1, 5, 2, 1, // 140-159
            1, 3, 5, 13, 2, 2, 5, 7, 2, 12, 5, 2, 1, 1, 1, 1, 1, 1, 1, 1, // 160-179
            1, 1, 1, // 180-182
    };

    /**
     * 1 when the country has access to the sea (warships and siege weapons), 0 when landlocked.
     */
    public static final int[] sea = {
            1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1, 1, 1, 1, // 0-19
            1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1, 0, 1, 1, // 20-39
            1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 0, // 40-59
            0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, // 60-79
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1, 0, 0, 1, // 80-99
            1, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 1, 0, 0, 1, 1, 1, 1, // 100-119
            1, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 120-139
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 140-159
            1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, // 160-179
            0, 1, 1, // 180-182
    };

    /**
     * Stone the player starts with.
     */
    public static final int[] stone = {
            48105, 180000, 180000, 180000, 40728, 46551, 37308, 39381, 36228, 31014, // 0-9
            37152, 32790, 31470, 32367, 32517, 31239, 39039, 45180, 32766, 31245, // 10-19
            30921, 30078, 32109, 33090, 41556, 43509, 40152, 31287, 31359, 31938, // 20-29
            31959, 30609, 31698, 31536, 32652, 30414, 30861, 30771, 33960, 33327, // 30-39
            30279, 30009, 53508, 32091, 30891, 32598, 111750, 43467, 35997, 34293, // 40-49
            76920, 41337, 33006, 33615, 31086, 128610, 56457, 34428, 31968, 34416, // 50-59
            31152, 50298, 45393, 37104, 35430, 39936, 39924, 30021, 87150, 39000, // 60-69
            30174, 30447, 49587, 79440, 43149, 35556, 30315, 30663, 30180, 32679, // 70-79
            94500, 45840, 39285, 32508, 30348, 30023, 30534, 60300, 82800, 34908, // 80-89
            101460, 43398, 60930, 67200, 68010, 68520, 86580, 49329, 63120, 33528, // 90-99
            30696, 49131, 47412, 37248, 30789, 30834, 58419, 54048, 33555, 52578, // 100-109
            41724, 47460, 54768, 66630, 30912, 30522, 47610, 67410, 100350, 40260, // 110-119
            38031, 30843, 44262, 48690, 57714, 33444, 31704, 37155, 38226, 39675, // 120-129
            33342, 32151, 44643, 37377, 31083, 35901, 30339, 30120, 30060, 30057, // 130-139
            30013, 180000, 88920, 33267, 30690, 33375, 30630, 33912, 31533, 32262, // 140-149
            33297, 30330, 30834, 31461, 30417, 30153, 30012, 64260, 57492, 36450, // 150-159
            34914, 38508, 68550, 180000, 62970, 42204, 52683, 113400, 35286, 180000, // 160-169
            38040, 43884, 30549, 30867, 30366, 30084, 30022, 30327, 30014, 30001, // 170-179
            30004, 30009, 30028, // 180-182
    };

    /**
     * Wood the player starts with.
     */
    public static final int[] wood = {
            35087, 145000, 145000, 145000, 28940, 33792, 26090, 27817, 25190, 20845, // 0-9
            25960, 22325, 21225, 21972, 22097, 21032, 27532, 32650, 22305, 21037, // 10-19
            20767, 20065, 21757, 22575, 29630, 31257, 28460, 21072, 21132, 21615, // 20-29
            21632, 20507, 21415, 21280, 22210, 20345, 20717, 20642, 23300, 22772, // 30-39
            20232, 20008, 39590, 21742, 20742, 22165, 88125, 31222, 24997, 23577, // 40-49
            59100, 29447, 22505, 23012, 20905, 102175, 42047, 23690, 21640, 23680, // 50-59
            20960, 36915, 32827, 25920, 24525, 28280, 28270, 20018, 67625, 27500, // 60-69
            20145, 20372, 36322, 61200, 30957, 24630, 20262, 20552, 20150, 22232, // 70-79
            73750, 33200, 27737, 22090, 20290, 20019, 20445, 45250, 64000, 24090, // 80-89
            79550, 31165, 45775, 51000, 51675, 52100, 67150, 36107, 47600, 22940, // 90-99
            20580, 35942, 34510, 26040, 20657, 20695, 43682, 40040, 22962, 38815, // 100-109
            29770, 34550, 40640, 50525, 20760, 20435, 34675, 51175, 78625, 28550, // 110-119
            26692, 20702, 31885, 35575, 43095, 22870, 21420, 25962, 26855, 28062, // 120-129
            22785, 21792, 32202, 26147, 20902, 24917, 20282, 20100, 20050, 20047, // 130-139
            20011, 145000, 69100, 22722, 20575, 22812, 20525, 23260, 21277, 21885, // 140-149
            22747, 20275, 20695, 21217, 20347, 20127, 20010, 48550, 42910, 25375, // 150-159
            24095, 27090, 52125, 145000, 47475, 30170, 38902, 89500, 24405, 145000, // 160-169
            26700, 31570, 20457, 20722, 20305, 20070, 20018, 20272, 20011, 20001, // 170-179
            20004, 20007, 20024, // 180-182
    };

    /**
     * Starting religion, an ordinal of ReligionType.
     */
    public static final int[] religions = {
            0, 0, 2, 10, 2, 1, 2, 1, 0, 0, 0, 1, 1, 10, 1, 2, 1, 1, 1, 2, // 0-19
            1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 1, 1, 1, 3, 0, 0, 3, 0, 0, 0, // 20-39
            0, 1, 3, 0, 0, 3, 3, 3, 3, 3, 5, 9, 2, 10, 8, 6, 3, 3, 5, 6, // 40-59
            5, 5, 5, 5, 5, 10, 3, 5, 3, 1, 3, 1, 3, 3, 3, 3, 3, 4, 3, 3, // 60-79
            3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 0, 3, // 80-99
            3, 3, 2, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 1, 1, 1, // 100-119
            1, 1, 1, 1, 3, 1, 1, 2, 3, 3, 2, 3, 3, 3, 3, 3, 3, 1, 6, 3, // 120-139
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 10, 2, 1, 1, 2, 1, 2, 1, 1, 2, // 140-159
            2, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 3, 1, 1, // 160-179
            1, 3, 1, // 180-182
    };

    /**
     * Continent: 0 Europe, 1 Asia, 2 Africa, 3 North America, 4 South America, 5 Oceania. The map
     * joins annexed countries only within one continent.
     */
    public static final short[] countryContinents = {
            0, 0, 3, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 0-19
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, // 20-39
            0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 40-59
            1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // 60-79
            1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, // 80-99
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, // 100-119
            2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 2, // 120-139
            2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, // 140-159
            4, 4, 4, 4, 4, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 0, 0, 0, // 160-179
            0, 1, 2, // 180-182
    };

    /**
     * Share added to a country's military potential by its defence ministry (0.2 gives x1.2).
     */
    public static final double[] defenceMinistryRatio = {
            0.204, 0.272, 0.35, 0.342, 0.301, 0.289, 0.291, 0.244, 0.175, 0.128, // 0-9
            0.218, 0.204, 0.192, 0.217, 0.235, 0.251, 0.279, 0.268, 0.215, 0.257, // 10-19
            0.24, 0.181, 0.234, 0.144, 0.229, 0.241, 0.22, 0.229, 0.155, 0.158, // 20-29
            0.173, 0.171, 0.173, 0.143, 0.171, 0.104, 0.134, 0.128, 0.21, 0.179, // 30-39
            0.149, 0.134, 0.25, 0.136, 0.13, 0.165, 0.206, 0.174, 0.117, 0.117, // 40-49
            0.13, 0.309, 0.275, 0.14, 0.248, 0.29, 0.22, 0.226, 0.184, 0.158, // 50-59
            0.083, 0.183, 0.239, 0.141, 0.15, 0.22, 0.227, 0.227, 0.262, 0.229, // 60-69
            0.128, 0.083, 0.143, 0.217, 0.206, 0.143, 0.156, 0.233, 0.134, 0.166, // 70-79
            0.249, 0.143, 0.181, 0.229, 0.201, 0.158, 0.192, 0.229, 0.149, 0.162, // 80-89
            0.202, 0.194, 0.117, 0.138, 0.132, 0.126, 0.158, 0.099, 0.193, 0.083, // 90-99
            0.092, 0.113, 0.191, 0.161, 0.123, 0.092, 0.177, 0.132, 0.128, 0.14, // 100-109
            0.14, 0.134, 0.126, 0.227, 0.083, 0.099, 0.13, 0.176, 0.169, 0.123, // 110-119
            0.134, 0.123, 0.163, 0.083, 0.235, 0.136, 0.117, 0.18, 0.138, 0.175, // 120-129
            0.092, 0.099, 0.166, 0.136, 0.071, 0.149, 0.083, 0.083, 0.126, 0.071, // 130-139
            0.071, 0.275, 0.262, 0.183, 0.083, 0.148, 0.149, 0.13, 0.176, 0.171, // 140-149
            0.192, 0.132, 0.132, 0.183, 0.123, 0.144, 0.104, 0.22, 0.168, 0.104, // 150-159
            0.092, 0.19, 0.212, 0.271, 0.161, 0.159, 0.218, 0.231, 0.172, 0.269, // 160-169
            0.213, 0.148, 0.104, 0.083, 0.071, 0.071, 0.071, 0.117, 0.092, 0.083, // 170-179
            0.113, 0.099, 0.062, // 180-182
    };

    /**
     * Starting army: swordsmen, spearmen, archers, horsemen, warships, siege weapons.
     */
    public static final int[][] armies = table(
            "161626 1934 4052 282 9 7",                                  // 0 Ukraine
            "586430 6487 13096 1322 41 21",                              // 1 Russia
            "1520739 18283 27466 2821 130 66",                           // 2 United States
            "2826641 38778 54109 5544 239 128",                          // 3 China
            "596940 7919 8935 1017 41 24",                               // 4 Germany
            "422465 6504 10454 985 27 14",                               // 5 France
            "381043 6150 8935 896 34 18",                                // 6 United Kingdom
            "251016 2742 4859 419 18 10",                                // 7 Poland
            "56435 896 1500 129 0 0",                                    // 8 Belarus
            "21602 247 364 52 0 0",                                      // 9 Moldova
            "121121 1922 3134 293 7 5",                                  // 10 Romania
            "92563 1195 1430 156 0 0",                                   // 11 Hungary
            "64558 605 1146 113 0 0",                                    // 12 Slovakia
            "113363 1227 2267 175 0 0",                                  // 13 Czechia
            "89016 1619 1963 238 0 0",                                   // 14 Austria
            "119501 1471 2371 197 0 0",                                  // 15 Switzerland
            "356305 6044 7584 835 28 16",                                // 16 Italy
            "384072 4590 6212 595 18 11",                                // 17 Spain
            "88984 1394 1968 195 6 4",                                   // 18 Portugal
            "149660 2194 4073 339 11 8",                                 // 19 Netherlands
            "112889 1726 2511 237 8 5",                                  // 20 Belgium
            "15634 224 286 30 0 0",                                      // 21 Luxembourg
            "70846 1070 1467 157 5 3",                                   // 22 Ireland
            "10953 149 207 20 1 0",                                      // 23 Iceland
            "81076 1155 1748 182 5 3",                                   // 24 Norway
            "119412 1825 1946 243 7 5",                                  // 25 Sweden
            "83610 808 1667 130 5 3",                                    // 26 Finland
            "72712 1121 1814 141 6 4",                                   // 27 Denmark
            "25387 303 348 44 2 1",                                      // 28 Estonia
            "25448 290 405 49 2 1",                                      // 29 Latvia
            "33021 517 593 80 3 1",                                      // 30 Lithuania
            "30769 444 680 70 2 1",                                      // 31 Slovenia
            "48116 443 705 80 3 1",                                      // 32 Croatia
            "25626 372 619 61 2 1",                                      // 33 Bosnia and Herzegovina
            "61121 695 991 121 0 0",                                     // 34 Serbia
            "10143 131 192 15 0 0",                                      // 35 Montenegro
            "27584 380 588 58 1 1",                                      // 36 Albania
            "17753 264 466 47 0 0",                                      // 37 North Macedonia
            "89099 1314 1766 170 6 4",                                   // 38 Greece
            "57381 633 1046 123 4 2",                                    // 39 Bulgaria
            "22637 253 306 44 1 1",                                      // 40 Cyprus
            "12905 149 226 20 1 0",                                      // 41 Malta
            "326040 4520 6968 693 22 14",                                // 42 Turkey
            "26429 458 666 65 2 1",                                      // 43 Georgia
            "24645 325 477 54 0 0",                                      // 44 Armenia
            "55153 910 1435 145 0 0",                                    // 45 Azerbaijan
            "148045 1580 2194 220 0 0",                                  // 46 Kazakhstan
            "131341 1481 2573 203 0 0",                                  // 47 Uzbekistan
            "30772 508 693 69 0 0",                                      // 48 Kyrgyzstan
            "42295 571 661 87 0 0",                                      // 49 Tajikistan
            "30109 283 610 47 0 0",                                      // 50 Mongolia
            "873735 9252 12252 1551 52 31",                              // 51 Japan
            "358440 5444 5902 797 20 12",                                // 52 South Korea
            "74652 1055 1747 175 6 3",                                   // 53 North Korea
            "188239 2871 3186 428 14 9",                                 // 54 Taiwan
            "2231676 22461 45182 4188 122 85",                           // 55 India
            "510600 6203 8548 867 31 18",                                // 56 Pakistan
            "494856 5189 6953 956 31 17",                                // 57 Bangladesh
            "112878 1297 1825 192 8 4",                                  // 58 Sri Lanka
            "95092 1434 1940 189 0 0",                                   // 59 Nepal
            "7564 121 145 16 0 0",                                       // 60 Bhutan
            "180040 2576 3005 305 11 6",                                 // 61 Myanmar
            "330766 3858 6814 672 18 10",                                // 62 Thailand
            "40139 624 776 76 0 0",                                      // 63 Laos
            "71501 985 1507 140 5 3",                                    // 64 Cambodia
            "351551 4761 5358 646 22 10",                                // 65 Vietnam
            "165026 2710 3575 381 13 8",                                 // 66 Malaysia
            "94516 1073 1593 134 5 3",                                   // 67 Singapore
            "613005 10969 16704 1217 48 24",                             // 68 Indonesia
            "360567 5332 8034 590 23 15",                                // 69 Philippines
            "11506 131 150 21 1 0",                                      // 70 Brunei
            "8778 116 243 23 1 0",                                       // 71 East Timor
            "118730 1577 1825 195 0 0",                                  // 72 Afghanistan
            "300399 3988 6298 633 19 11",                                // 73 Iran
            "193679 2038 3324 393 10 6",                                 // 74 Iraq
            "66949 850 1190 134 5 2",                                    // 75 Syria
            "47451 715 964 87 3 2",                                      // 76 Lebanon
            "130322 1490 2196 225 7 5",                                  // 77 Israel
            "37770 483 786 61 2 1",                                      // 78 Palestine
            "57032 877 1175 101 4 3",                                    // 79 Jordan
            "279851 2852 4179 495 13 8",                                 // 80 Saudi Arabia
            "107261 1050 1559 171 5 4",                                  // 81 Yemen
            "54902 772 1111 101 4 2",                                    // 82 Oman
            "93877 1639 2294 214 7 4",                                   // 83 United Arab Emirates
            "44644 652 882 95 2 2",                                      // 84 Qatar
            "23391 372 533 47 1 1",                                      // 85 Bahrain
            "53841 695 813 81 3 2",                                      // 86 Kuwait
            "283604 4748 7547 611 25 13",                                // 87 Egypt
            "52709 689 880 94 3 2",                                      // 88 Libya
            "82371 889 1357 137 4 2",                                    // 89 Tunisia
            "163057 2404 3461 316 11 7",                                 // 90 Algeria
            "177548 1730 2899 284 12 6",                                 // 91 Morocco
            "30259 312 540 53 2 1",                                      // 92 Mauritania
            "76607 747 1528 110 0 0",                                    // 93 Mali
            "64778 971 1661 137 0 0",                                    // 94 Niger
            "70460 634 1012 98 0 0",                                     // 95 Chad
            "111462 1455 2394 268 8 4",                                  // 96 Sudan
            "43668 394 766 73 0 0",                                      // 97 South Sudan
            "280364 3464 5682 431 0 0",                                  // 98 Ethiopia
            "17951 263 387 37 1 1",                                      // 99 Eritrea
            "9176 128 161 23 1 0",                                       // 100 Djibouti
            "54667 624 793 81 3 2",                                      // 101 Somalia
            "207705 2053 2958 346 11 7",                                 // 102 Kenya
            "137198 1940 2040 207 0 0",                                  // 103 Uganda
            "58698 686 939 85 0 0",                                      // 104 Rwanda
            "43091 365 577 81 0 0",                                      // 105 Burundi
            "187570 2205 3605 286 11 8",                                 // 106 Tanzania
            "90387 1188 1791 140 5 4",                                   // 107 Mozambique
            "57770 685 1339 128 0 0",                                    // 108 Malawi
            "65709 776 1157 133 0 0",                                    // 109 Zambia
            "60935 916 1166 106 0 0",                                    // 110 Zimbabwe
            "29037 250 391 47 0 0",                                      // 111 Botswana
            "26039 281 456 38 2 1",                                      // 112 Namibia
            "271106 3138 4767 507 19 9",                                 // 113 South Africa
            "16182 155 232 22 0 0",                                      // 114 Lesotho
            "10592 169 203 25 0 0",                                      // 115 Eswatini
            "69685 849 1737 156 5 3",                                    // 116 Madagascar
            "115014 1436 2680 206 9 5",                                  // 117 Angola
            "183935 2716 3226 425 15 7",                                 // 118 DR Congo
            "28488 380 580 73 2 1",                                      // 119 Republic of the Congo
            "26645 259 366 49 1 1",                                      // 120 Gabon
            "17818 211 297 27 1 1",                                      // 121 Equatorial Guinea
            "102290 1362 1947 206 5 4",                                  // 122 Cameroon
            "19017 220 359 47 0 0",                                      // 123 Central African Republic
            "530367 6236 9857 924 30 18",                                // 124 Nigeria
            "50038 782 1233 92 3 2",                                     // 125 Benin
            "35722 470 744 65 3 1",                                      // 126 Togo
            "141813 1759 2625 257 8 5",                                  // 127 Ghana
            "84056 827 1153 159 0 0",                                    // 128 Burkina Faso
            "101674 1236 2353 258 6 4",                                  // 129 Ivory Coast
            "25149 303 471 46 2 1",                                      // 130 Liberia
            "27401 345 626 58 2 1",                                      // 131 Sierra Leone
            "60199 531 1024 87 3 2",                                     // 132 Turkmenistan
            "47773 718 989 88 4 2",                                      // 133 Guinea
            "10776 117 231 22 1 0",                                      // 134 Guinea-Bissau
            "80514 760 1110 128 4 3",                                    // 135 Senegal
            "15140 158 299 27 1 1",                                      // 136 Gambia
            "6569 78 140 14 0 0",                                        // 137 Cape Verde
            "17883 207 349 29 1 1",                                      // 138 Mauritius
            "7455 106 134 13 0 0",                                       // 139 Comoros
            "2607 33 53 5 0 0",                                          // 140 Seychelles
            "253147 4410 4795 484 19 11",                                // 141 Canada
            "621148 7403 9516 840 28 19",                                // 142 Mexico
            "82473 1261 1482 187 5 3",                                   // 143 Guatemala
            "6092 78 96 10 0 0",                                         // 144 Belize
            "61586 570 913 119 3 2",                                     // 145 Honduras
            "41602 592 960 83 3 2",                                      // 146 El Salvador
            "45752 472 719 65 3 1",                                      // 147 Nicaragua
            "59910 592 770 112 3 2",                                     // 148 Costa Rica
            "53695 668 910 73 3 2",                                      // 149 Panama
            "93317 873 1344 160 5 3",                                    // 150 Cuba
            "31594 308 429 59 2 1",                                      // 151 Jamaica
            "50662 697 869 111 3 2",                                     // 152 Haiti
            "75254 1108 1499 144 5 3",                                   // 153 Dominican Republic
            "8558 119 197 15 1 0",                                       // 154 Bahamas
            "20780 234 312 42 1 1",                                      // 155 Trinidad and Tobago
            "6173 70 134 13 0 0",                                        // 156 Barbados
            "246510 2993 5128 492 16 9",                                 // 157 Colombia
            "127443 1126 1692 223 6 5",                                  // 158 Venezuela
            "9754 145 210 21 1 0",                                       // 159 Guyana
            "7427 117 165 16 0 0",                                       // 160 Suriname
            "100893 1550 2188 197 8 5",                                  // 161 Ecuador
            "168962 2138 3173 262 9 5",                                  // 162 Peru
            "629110 9210 13532 1196 53 27",                              // 163 Brazil
            "63485 787 1224 104 0 0",                                    // 164 Bolivia
            "45839 638 985 94 0 0",                                      // 165 Paraguay
            "156397 1938 3053 299 9 6",                                  // 166 Chile
            "273517 3160 5023 506 14 7",                                 // 167 Argentina
            "42089 587 894 61 3 1",                                      // 168 Uruguay
            "289817 2519 5293 385 13 8",                                 // 169 Australia
            "79201 695 1122 129 4 3",                                    // 170 New Zealand
            "59722 654 1057 116 3 2",                                    // 171 Papua New Guinea
            "10793 144 211 21 1 0",                                      // 172 Fiji
            "7228 113 162 13 1 0",                                       // 173 Solomon Islands
            "5048 45 81 9 0 0",                                          // 174 Vanuatu
            "3078 54 68 8 0 0",                                          // 175 Samoa
            "2583 31 57 5 0 0",                                          // 176 Tonga
            "15794 252 357 29 0 0",                                      // 177 Kosovo
            "3564 38 60 5 0 0",                                          // 178 Andorra
            "1887 18 34 3 0 0",                                          // 179 San Marino
            "2696 35 58 4 0 0",                                          // 180 Liechtenstein
            "7162 104 157 14 0 0",                                       // 181 Maldives
            "3039 40 69 6 0 0"                                          // 182 Sao Tome and Principe
    );

    /**
     * Starting army buildings: stables, barracks, shipyards, forges, workshops, aerodromes.
     */
    public static final int[][] militaryBuildings = table(
            "25 1941 2 5 50 5",                                          // 0 Ukraine
            "79 7039 2 15 159 17",                                       // 1 Russia
            "221 18250 4 44 331 35",                                     // 2 United States
            "467 33921 6 50 651 68",                                     // 3 China
            "97 7165 2 15 109 14",                                       // 4 Germany
            "80 5071 2 12 127 13",                                       // 5 France
            "75 4574 2 12 109 12",                                       // 6 United Kingdom
            "34 3014 2 7 60 7",                                          // 7 Poland
            "12 679 0 2 19 3",                                           // 8 Belarus
            "4 261 0 1 6 2",                                             // 9 Moldova
            "25 1455 2 4 39 5",                                          // 10 Romania
            "16 1112 0 3 19 3",                                          // 11 Hungary
            "9 776 0 2 15 3",                                            // 12 Slovakia
            "16 1362 0 3 29 4",                                          // 13 Czechia
            "21 1070 0 3 25 4",                                          // 14 Austria
            "19 1436 0 4 30 4",                                          // 15 Switzerland
            "74 4277 2 11 93 12",                                        // 16 Italy
            "57 4610 2 9 76 9",                                          // 17 Spain
            "18 1069 2 3 25 4",                                          // 18 Portugal
            "28 1797 2 5 50 6",                                          // 19 Netherlands
            "22 1356 2 4 32 4",                                          // 20 Belgium
            "4 189 0 1 5 2",                                             // 21 Luxembourg
            "14 852 2 3 19 3",                                           // 22 Ireland
            "3 133 2 1 4 2",                                             // 23 Iceland
            "15 974 2 3 22 4",                                           // 24 Norway
            "23 1434 2 4 25 4",                                          // 25 Sweden
            "11 1005 2 2 22 3",                                          // 26 Finland
            "15 874 2 3 23 3",                                           // 27 Denmark
            "5 306 2 1 6 2",                                             // 28 Estonia
            "5 307 2 1 6 2",                                             // 29 Latvia
            "8 398 2 1 9 2",                                             // 30 Lithuania
            "7 371 2 1 10 2",                                            // 31 Slovenia
            "7 579 2 2 10 2",                                            // 32 Croatia
            "6 309 2 1 9 2",                                             // 33 Bosnia and Herzegovina
            "10 735 0 2 13 3",                                           // 34 Serbia
            "3 123 1 1 4 2",                                             // 35 Montenegro
            "6 333 2 1 9 2",                                             // 36 Albania
            "5 215 0 1 7 2",                                             // 37 North Macedonia
            "17 1071 2 3 23 4",                                          // 38 Greece
            "9 690 2 2 14 3",                                            // 39 Bulgaria
            "5 273 2 1 5 2",                                             // 40 Cyprus
            "3 156 2 1 4 2",                                             // 41 Malta
            "56 3914 2 10 85 10",                                        // 42 Turkey
            "7 319 2 1 9 2",                                             // 43 Georgia
            "5 297 0 1 7 2",                                             // 44 Armenia
            "12 663 0 2 19 3",                                           // 45 Azerbaijan
            "20 1778 0 4 28 4",                                          // 46 Kazakhstan
            "19 1578 0 4 32 4",                                          // 47 Uzbekistan
            "8 371 0 1 10 2",                                            // 48 Kyrgyzstan
            "8 509 0 2 9 3",                                             // 49 Tajikistan
            "5 363 0 1 9 2",                                             // 50 Mongolia
            "113 10486 2 19 149 20",                                     // 51 Japan
            "67 4303 2 10 72 11",                                        // 52 South Korea
            "14 897 2 3 22 4",                                           // 53 North Korea
            "36 2260 2 5 40 7",                                          // 54 Taiwan
            "271 26782 4 50 544 52",                                     // 55 India
            "76 6129 2 12 104 12",                                       // 56 Pakistan
            "64 5940 2 11 85 13",                                        // 57 Bangladesh
            "17 1356 2 3 23 4",                                          // 58 Sri Lanka
            "19 1143 0 3 25 4",                                          // 59 Nepal
            "3 92 0 1 3 2",                                              // 60 Bhutan
            "32 2162 2 5 38 5",                                          // 61 Myanmar
            "48 3971 2 8 83 10",                                         // 62 Thailand
            "9 483 0 2 11 2",                                            // 63 Laos
            "13 860 2 2 20 3",                                           // 64 Cambodia
            "59 4220 2 9 66 9",                                          // 65 Vietnam
            "34 1982 2 5 44 6",                                          // 66 Malaysia
            "14 1136 2 3 21 3",                                          // 67 Singapore
            "133 7358 2 19 202 16",                                      // 68 Indonesia
            "65 4328 2 10 98 9",                                         // 69 Philippines
            "3 140 2 1 3 2",                                             // 70 Brunei
            "3 107 2 1 4 2",                                             // 71 East Timor
            "20 1426 0 3 23 4",                                          // 72 Afghanistan
            "49 3606 2 8 77 9",                                          // 73 Iran
            "26 2326 2 5 41 6",                                          // 74 Iraq
            "12 805 2 2 16 3",                                           // 75 Syria
            "10 571 2 2 13 3",                                           // 76 Lebanon
            "19 1565 2 3 28 4",                                          // 77 Israel
            "7 455 2 1 11 2",                                            // 78 Palestine
            "12 686 2 2 16 3",                                           // 79 Jordan
            "36 3360 2 7 52 7",                                          // 80 Saudi Arabia
            "14 1289 2 3 20 4",                                          // 81 Yemen
            "11 660 2 2 15 3",                                           // 82 Oman
            "21 1128 2 3 29 4",                                          // 83 United Arab Emirates
            "9 537 2 2 12 3",                                            // 84 Qatar
            "6 282 2 1 8 2",                                             // 85 Bahrain
            "10 648 2 2 11 2",                                           // 86 Kuwait
            "58 3405 2 9 92 9",                                          // 87 Egypt
            "10 634 2 2 12 3",                                           // 88 Libya
            "12 990 2 2 18 3",                                           // 89 Tunisia
            "30 1958 2 5 43 5",                                          // 90 Algeria
            "22 2132 2 4 36 5",                                          // 91 Morocco
            "5 365 2 1 8 2",                                             // 92 Mauritania
            "10 921 0 2 20 3",                                           // 93 Mali
            "13 779 0 2 21 3",                                           // 94 Niger
            "9 847 0 2 14 3",                                            // 95 Chad
            "19 1339 2 4 30 5",                                          // 96 Sudan
            "6 526 0 1 11 2",                                            // 97 South Sudan
            "43 3366 0 7 70 7",                                          // 98 Ethiopia
            "5 217 2 1 6 2",                                             // 99 Eritrea
            "3 112 2 1 3 2",                                             // 100 Djibouti
            "9 658 2 2 11 2",                                            // 101 Somalia
            "26 2494 2 5 37 6",                                          // 102 Kenya
            "25 1648 0 4 26 4",                                          // 103 Uganda
            "10 706 0 2 13 3",                                           // 104 Rwanda
            "6 519 0 1 8 2",                                             // 105 Burundi
            "28 2252 2 5 45 5",                                          // 106 Tanzania
            "16 1086 2 3 23 3",                                          // 107 Mozambique
            "10 695 0 2 18 3",                                           // 108 Malawi
            "11 790 0 2 15 3",                                           // 109 Zambia
            "12 733 0 2 15 3",                                           // 110 Zimbabwe
            "4 350 0 1 6 2",                                             // 111 Botswana
            "5 314 2 1 7 2",                                             // 112 Namibia
            "39 3255 2 7 59 8",                                          // 113 South Africa
            "3 196 0 1 4 2",                                             // 114 Lesotho
            "4 129 0 1 4 2",                                             // 115 Eswatini
            "12 838 2 2 22 3",                                           // 116 Madagascar
            "19 1382 2 4 34 4",                                          // 117 Angola
            "34 2209 2 6 40 7",                                          // 118 DR Congo
            "6 343 2 1 8 2",                                             // 119 Republic of the Congo
            "5 321 2 1 6 2",                                             // 120 Gabon
            "4 215 2 1 5 2",                                             // 121 Equatorial Guinea
            "18 1229 2 3 25 4",                                          // 122 Cameroon
            "4 230 0 1 6 2",                                             // 123 Central African Republic
            "76 6366 2 14 120 13",                                       // 124 Nigeria
            "11 602 2 2 16 3",                                           // 125 Benin
            "7 430 2 1 10 2",                                            // 126 Togo
            "23 1703 2 4 33 5",                                          // 127 Ghana
            "11 1010 0 2 15 3",                                          // 128 Burkina Faso
            "16 1222 2 3 30 5",                                          // 129 Ivory Coast
            "5 303 2 1 7 2",                                             // 130 Liberia
            "6 330 2 1 9 2",                                             // 131 Sierra Leone
            "8 724 2 2 14 3",                                            // 132 Turkmenistan
            "10 575 2 2 13 3",                                           // 133 Guinea
            "3 131 2 1 4 2",                                             // 134 Guinea-Bissau
            "11 968 2 2 15 3",                                           // 135 Senegal
            "3 183 2 1 5 2",                                             // 136 Gambia
            "2 80 1 1 3 2",                                              // 137 Cape Verde
            "4 216 2 1 6 2",                                             // 138 Mauritius
            "3 91 1 1 3 2",                                              // 139 Comoros
            "2 33 1 1 2 2",                                              // 140 Seychelles
            "54 3039 2 8 59 7",                                          // 141 Canada
            "90 7455 2 13 116 12",                                       // 142 Mexico
            "17 991 2 3 19 4",                                           // 143 Guatemala
            "2 75 1 1 3 2",                                              // 144 Belize
            "8 741 2 2 12 3",                                            // 145 Honduras
            "9 501 2 2 13 2",                                            // 146 El Salvador
            "7 551 2 1 10 2",                                            // 147 Nicaragua
            "9 720 2 2 11 3",                                            // 148 Costa Rica
            "10 646 2 2 12 2",                                           // 149 Panama
            "12 1121 2 3 18 3",                                          // 150 Cuba
            "5 381 2 1 7 2",                                             // 151 Jamaica
            "10 609 2 2 12 3",                                           // 152 Haiti
            "15 905 2 2 19 3",                                           // 153 Dominican Republic
            "3 104 2 1 4 2",                                             // 154 Bahamas
            "4 251 2 1 5 2",                                             // 155 Trinidad and Tobago
            "2 76 1 1 3 2",                                              // 156 Barbados
            "37 2960 2 6 63 7",                                          // 157 Colombia
            "15 1531 2 3 22 4",                                          // 158 Venezuela
            "3 119 2 1 4 2",                                             // 159 Guyana
            "3 91 1 1 3 2",                                              // 160 Suriname
            "20 1212 2 3 28 4",                                          // 161 Ecuador
            "27 2029 2 5 40 5",                                          // 162 Peru
            "112 7551 2 18 164 16",                                      // 163 Brazil
            "11 763 0 2 16 3",                                           // 164 Bolivia
            "9 552 0 2 13 3",                                            // 165 Paraguay
            "25 1878 2 4 38 5",                                          // 166 Chile
            "39 3284 2 6 62 8",                                          // 167 Argentina
            "9 507 2 2 12 2",                                            // 168 Uruguay
            "32 3479 2 7 65 6",                                          // 169 Australia
            "10 952 2 2 15 3",                                           // 170 New Zealand
            "9 718 2 2 14 3",                                            // 171 Papua New Guinea
            "3 131 2 1 4 2",                                             // 172 Fiji
            "3 88 2 1 3 2",                                              // 173 Solomon Islands
            "2 62 1 1 2 2",                                              // 174 Vanuatu
            "2 38 1 1 2 2",                                              // 175 Samoa
            "2 32 1 1 2 2",                                              // 176 Tonga
            "5 191 0 1 6 2",                                             // 177 Kosovo
            "2 44 0 1 2 2",                                              // 178 Andorra
            "2 24 0 1 2 2",                                              // 179 San Marino
            "2 34 0 1 2 2",                                              // 180 Liechtenstein
            "3 87 1 1 3 2",                                              // 181 Maldives
            "2 38 1 1 2 2"                                              // 182 Sao Tome and Principe
    );

    /**
     * Starting fossil buildings, one column per FossilBuildingType in declaration order: iron,
     * copper, plumbum and gold mines, sawmills, quarries, oil, aluminum, rubber and uranium mines,
     * power plants.
     */
    public static final short[][] fossilBuildings = shortTable(
            "142 0 0 0 244 185 106 46 0 14 1590",                        // 0 Ukraine
            "0 0 0 323 1922 1940 1068 0 0 126 6659",                     // 1 Russia
            "1457 1015 733 460 2007 1813 1130 0 0 156 15272",            // 2 United States
            "1486 696 563 359 1891 2255 1031 442 0 122 30000",           // 3 China
            "168 101 104 50 264 352 0 0 0 19 3190",                      // 4 Germany
            "210 150 0 81 355 300 0 64 0 25 3068",                       // 5 France
            "183 0 0 0 243 217 115 52 0 0 2590",                         // 6 United Kingdom
            "110 0 0 46 184 189 0 0 0 0 1363",                           // 7 Poland
            "0 39 0 20 117 109 0 0 0 0 397",                             // 8 Belarus
            "25 12 0 7 34 37 0 0 0 0 125",                               // 9 Moldova
            "0 51 55 27 134 138 68 30 0 10 908",                         // 10 Romania
            "51 0 31 14 90 69 0 16 0 0 444",                             // 11 Hungary
            "0 0 22 0 59 66 0 11 0 0 262",                               // 12 Slovakia
            "0 31 29 0 67 67 0 16 0 5 523",                              // 13 Czechia
            "0 0 35 21 93 107 0 21 0 0 493",                             // 14 Austria
            "59 36 0 16 86 85 0 0 0 0 448",                              // 15 Switzerland
            "130 0 82 43 227 268 0 45 0 0 2580",                         // 16 Italy
            "0 106 0 66 230 342 0 0 0 0 1910",                           // 17 Spain
            "0 0 30 15 88 80 0 0 0 0 479",                               // 18 Portugal
            "0 27 0 15 81 72 39 0 0 0 786",                              // 19 Netherlands
            "45 20 0 12 56 58 0 0 0 0 536",                              // 20 Belgium
            "8 0 5 0 14 15 0 2 0 0 54",                                  // 21 Luxembourg
            "62 0 27 0 91 77 0 0 0 0 283",                               // 22 Ireland
            "0 0 0 0 55 50 0 12 0 0 75",                                 // 23 Iceland
            "0 84 69 38 229 169 108 0 0 0 504",                          // 24 Norway
            "129 104 0 0 207 188 0 46 0 0 724",                          // 25 Sweden
            "118 0 0 40 184 150 0 41 0 0 469",                           // 26 Finland
            "0 0 20 0 79 74 42 0 0 0 341",                               // 27 Denmark
            "23 0 0 0 35 49 0 0 0 0 102",                                // 28 Estonia
            "0 0 0 0 57 52 0 0 0 0 105",                                 // 29 Latvia
            "0 0 15 14 59 62 0 12 0 0 182",                              // 30 Lithuania
            "25 0 0 6 37 39 0 0 0 0 133",                                // 31 Slovenia
            "0 0 0 0 59 59 0 0 0 0 209",                                 // 32 Croatia
            "22 0 0 0 39 41 0 10 0 0 163",                               // 33 Bosnia and Herzegovina
            "47 22 0 14 75 62 0 14 0 0 318",                             // 34 Serbia
            "10 0 0 0 16 18 0 0 0 0 40",                                 // 35 Montenegro
            "0 13 0 0 28 31 0 0 0 0 142",                                // 36 Albania
            "0 11 8 0 26 31 0 0 0 0 100",                                // 37 North Macedonia
            "0 0 28 21 114 111 0 24 0 0 500",                            // 38 Greece
            "56 0 28 18 75 78 0 18 0 0 363",                             // 39 Bulgaria
            "13 0 8 5 17 23 0 0 0 0 73",                                 // 40 Cyprus
            "0 2 0 0 6 6 0 0 0 0 38",                                    // 41 Malta
            "223 150 0 0 339 364 0 0 0 0 2765",                          // 42 Turkey
            "0 0 13 0 53 44 0 0 0 0 176",                                // 43 Georgia
            "24 0 0 0 34 25 0 0 0 0 122",                                // 44 Armenia
            "40 23 17 10 61 67 38 12 0 0 455",                           // 45 Azerbaijan
            "0 0 137 0 440 492 201 94 0 29 1398",                        // 46 Kazakhstan
            "88 61 0 0 152 164 84 26 0 10 1374",                         // 47 Uzbekistan
            "38 0 23 15 79 71 0 12 0 0 315",                             // 48 Kyrgyzstan
            "31 19 19 11 67 54 0 12 0 0 396",                            // 49 Tajikistan
            "128 86 0 37 187 218 88 39 0 12 469",                        // 50 Mongolia
            "241 125 118 58 379 303 0 0 0 0 5061",                       // 51 Japan
            "100 0 51 0 131 132 0 25 0 0 2043",                          // 52 South Korea
            "47 0 0 0 59 50 0 0 0 0 905",                                // 53 North Korea
            "42 0 0 0 68 73 0 11 0 0 991",                               // 54 Taiwan
            "567 388 240 0 768 909 427 153 0 64 29999",                  // 55 India
            "209 110 0 61 302 273 0 52 0 15 6329",                       // 56 Pakistan
            "68 49 0 0 110 119 0 0 24 0 4735",                           // 57 Bangladesh
            "0 24 0 10 61 71 0 0 13 0 757",                              // 58 Sri Lanka
            "42 25 0 18 81 86 0 0 0 0 934",                              // 59 Nepal
            "15 10 0 4 25 26 0 0 0 0 54",                                // 60 Bhutan
            "0 72 0 0 202 203 0 45 36 0 1917",                           // 61 Myanmar
            "163 79 95 49 196 282 136 0 40 0 2640",                      // 62 Thailand
            "59 0 32 0 88 99 0 0 0 0 336",                               // 63 Laos
            "50 26 0 15 96 95 0 0 18 0 709",                             // 64 Cambodia
            "125 66 52 0 142 204 98 0 0 0 3139",                         // 65 Vietnam
            "138 71 0 38 197 167 80 0 42 0 1373",                        // 66 Malaysia
            "0 4 0 2 12 11 0 0 0 0 266",                                 // 67 Singapore
            "309 195 148 114 455 520 276 97 0 0 9736",                   // 68 Indonesia
            "94 0 60 33 144 157 0 0 36 0 3364",                          // 69 Philippines
            "11 0 0 0 18 13 8 0 3 0 49",                                 // 70 Brunei
            "11 0 0 0 19 17 8 4 0 0 80",                                 // 71 East Timor
            "105 0 42 29 129 139 0 29 0 0 1353",                         // 72 Afghanistan
            "204 146 0 86 408 395 181 71 0 21 3415",                     // 73 Iran
            "96 0 0 39 210 198 77 39 0 0 1485",                          // 74 Iraq
            "0 27 0 18 93 68 38 0 0 0 639",                              // 75 Syria
            "15 9 0 0 21 21 0 0 0 0 265",                                // 76 Lebanon
            "0 0 0 0 60 46 0 0 0 0 396",                                 // 77 Israel
            "0 0 6 0 13 14 0 3 0 0 200",                                 // 78 Palestine
            "38 0 17 0 60 59 0 12 0 0 437",                              // 79 Jordan
            "349 206 146 103 532 576 265 118 111 0 2395",                // 80 Saudi Arabia
            "0 50 37 30 109 150 60 28 25 0 1081",                        // 81 Yemen
            "76 52 0 21 150 119 58 29 25 0 411",                         // 82 Oman
            "59 38 0 21 76 89 55 0 0 0 473",                             // 83 United Arab Emirates
            "19 0 0 0 26 33 13 0 0 0 154",                               // 84 Qatar
            "0 0 3 0 10 9 4 0 0 0 88",                                   // 85 Bahrain
            "0 0 0 7 34 33 19 0 0 0 207",                                // 86 Kuwait
            "179 0 0 62 346 294 177 0 0 0 3348",                         // 87 Egypt
            "174 0 0 0 272 284 134 56 0 0 580",                          // 88 Libya
            "0 0 29 0 97 94 52 0 0 0 486",                               // 89 Tunisia
            "235 0 151 79 459 334 231 81 0 0 2134",                      // 90 Algeria
            "0 0 0 37 151 153 0 38 0 0 1432",                            // 91 Morocco
            "97 57 57 0 140 133 0 0 0 0 304",                            // 92 Mauritania
            "148 0 0 44 197 208 0 35 0 0 826",                           // 93 Mali
            "109 0 0 0 169 205 0 0 43 13 859",                           // 94 Niger
            "112 0 53 33 168 179 76 41 34 0 859",                        // 95 Chad
            "181 92 91 0 298 231 166 51 44 0 1719",                      // 96 Sudan
            "0 37 0 19 85 92 57 0 0 0 501",                              // 97 South Sudan
            "0 0 0 0 267 242 0 43 0 0 3434",                             // 98 Ethiopia
            "22 0 15 9 34 35 0 0 9 0 160",                               // 99 Eritrea
            "13 7 6 0 18 25 0 0 5 0 60",                                 // 100 Djibouti
            "63 48 0 0 130 121 0 0 19 0 612",                            // 101 Somalia
            "140 0 67 0 181 187 0 0 40 0 1863",                          // 102 Kenya
            "0 0 28 0 97 102 0 21 23 0 1485",                            // 103 Uganda
            "21 10 8 0 28 29 0 0 0 0 454",                               // 104 Rwanda
            "0 0 7 0 26 25 0 4 0 0 424",                                 // 105 Burundi
            "143 97 75 0 212 179 0 0 0 14 2099",                         // 106 Tanzania
            "81 55 45 30 141 148 0 0 0 0 1191",                          // 107 Mozambique
            "38 0 0 0 65 46 0 10 12 4 620",                              // 108 Malawi
            "103 70 0 27 133 141 0 0 29 0 784",                          // 109 Zambia
            "79 0 0 20 90 99 0 20 20 0 555",                             // 110 Zimbabwe
            "0 59 38 30 146 144 0 21 23 0 267",                          // 111 Botswana
            "0 0 0 27 125 119 0 25 0 10 243",                            // 112 Namibia
            "248 134 101 81 282 346 0 76 0 26 2682",                     // 113 South Africa
            "0 8 0 0 18 18 0 4 0 0 98",                                  // 114 Lesotho
            "16 0 0 0 16 17 0 0 0 0 63",                                 // 115 Eswatini
            "76 43 39 0 142 108 0 0 22 0 901",                           // 116 Madagascar
            "191 0 0 55 292 258 105 51 44 0 1363",                       // 117 Angola
            "252 123 85 58 333 299 0 0 69 0 2831",                       // 118 DR Congo
            "0 0 0 19 80 94 48 21 0 0 285",                              // 119 Republic of the Congo
            "0 36 29 16 89 73 49 0 15 5 226",                            // 120 Gabon
            "22 0 9 0 27 25 13 0 6 0 103",                               // 121 Equatorial Guinea
            "108 0 0 0 126 126 83 27 26 0 1035",                         // 122 Cameroon
            "68 37 0 18 98 76 0 0 20 0 271",                             // 123 Central African Republic
            "0 106 0 51 336 250 186 55 61 0 7260",                       // 124 Nigeria
            "37 28 0 0 52 70 0 11 14 0 526",                             // 125 Benin
            "26 0 0 0 43 33 0 8 9 0 287",                                // 126 Togo
            "66 0 33 0 110 122 62 21 27 0 1236",                         // 127 Ghana
            "0 0 34 15 96 78 0 20 17 0 764",                             // 128 Burkina Faso
            "71 0 41 25 147 109 60 21 30 0 1034",                        // 129 Ivory Coast
            "23 0 0 9 45 43 0 0 10 0 200",                               // 130 Liberia
            "23 13 0 0 36 30 0 0 9 0 315",                               // 131 Sierra Leone
            "87 0 0 26 134 170 82 31 0 0 449",                           // 132 Turkmenistan
            "0 0 23 0 92 70 0 14 15 0 475",                              // 133 Guinea
            "0 9 0 0 24 23 0 0 4 0 90",                                  // 134 Guinea-Bissau
            "0 0 0 17 69 91 0 0 19 0 636",                               // 135 Senegal
            "10 0 0 0 14 15 0 0 3 0 97",                                 // 136 Gambia
            "5 0 0 0 9 10 0 0 2 0 34",                                   // 137 Cape Verde
            "7 3 3 0 11 10 0 0 2 0 74",                                  // 138 Mauritius
            "6 0 0 0 8 8 0 0 0 0 43",                                    // 139 Comoros
            "4 0 0 0 4 6 0 0 0 0 15",                                    // 140 Seychelles
            "892 488 382 298 1179 1543 796 0 0 87 3481",                 // 141 Canada
            "391 253 168 0 527 456 271 127 112 0 5010",                  // 142 Mexico
            "49 0 30 0 65 65 0 13 17 0 631",                             // 143 Guatemala
            "14 6 7 0 23 22 0 5 0 0 53",                                 // 144 Belize
            "39 23 0 0 67 69 0 0 14 0 429",                              // 145 Honduras
            "22 0 0 0 32 26 0 0 5 0 276",                                // 146 El Salvador
            "42 0 0 12 66 72 0 12 13 0 307",                             // 147 Nicaragua
            "0 21 0 8 43 62 0 0 11 0 271",                               // 148 Costa Rica
            "0 25 23 0 58 58 0 13 13 0 268",                             // 149 Panama
            "54 33 28 14 96 98 0 0 0 0 563",                             // 150 Cuba
            "0 0 0 0 19 20 0 4 4 0 142",                                 // 151 Jamaica
            "17 11 0 6 33 31 0 0 6 0 365",                               // 152 Haiti
            "0 21 17 11 61 55 0 0 12 0 478",                             // 153 Dominican Republic
            "14 0 0 0 24 24 0 0 0 0 41",                                 // 154 Bahamas
            "0 5 0 0 14 14 8 0 3 0 76",                                  // 155 Trinidad and Tobago
            "0 0 0 0 7 5 0 1 0 0 25",                                    // 156 Barbados
            "204 104 103 65 354 336 143 73 74 0 2159",                   // 157 Colombia
            "126 95 0 34 222 177 94 47 36 0 1239",                       // 158 Venezuela
            "0 0 20 10 54 70 40 0 15 0 111",                             // 159 Guyana
            "38 24 0 11 52 42 0 0 9 0 91",                               // 160 Suriname
            "72 60 50 0 151 105 60 23 23 0 834",                         // 161 Ecuador
            "194 148 97 0 307 259 193 60 73 0 1570",                     // 162 Peru
            "667 0 434 231 995 1402 693 272 285 89 9811",                // 163 Brazil
            "148 0 0 42 195 167 93 42 36 0 686",                         // 164 Bolivia
            "91 0 0 29 121 142 0 20 0 0 397",                            // 165 Paraguay
            "148 119 0 0 296 245 0 57 0 0 990",                          // 166 Chile
            "326 233 0 0 457 589 240 0 0 35 2353",                       // 167 Argentina
            "0 0 36 16 89 90 0 0 0 0 201",                               // 168 Uruguay
            "809 471 0 229 949 1163 533 0 0 74 2676",                    // 169 Australia
            "0 0 52 0 130 144 0 33 0 0 376",                             // 170 New Zealand
            "86 0 47 23 103 111 60 21 30 0 533",                         // 171 Papua New Guinea
            "12 0 0 0 24 18 0 0 3 0 61",                                 // 172 Fiji
            "0 0 7 5 21 19 0 0 3 0 49",                                  // 173 Solomon Islands
            "0 0 0 0 14 12 0 0 3 0 26",                                  // 174 Vanuatu
            "5 0 0 0 10 8 0 0 0 0 22",                                   // 175 Samoa
            "0 0 2 0 6 6 0 0 1 0 17",                                    // 176 Tonga
            "12 6 0 0 18 17 0 4 0 0 90",                                 // 177 Kosovo
            "0 0 0 0 5 5 0 0 0 0 14",                                    // 178 Andorra
            "3 0 0 0 3 4 0 0 0 0 13",                                    // 179 San Marino
            "0 0 0 0 6 5 0 0 0 0 14",                                    // 180 Liechtenstein
            "0 2 0 1 5 5 0 0 1 0 29",                                    // 181 Maldives
            "3 2 0 0 6 5 0 0 1 0 20"                                    // 182 Sao Tome and Principe
    );

    /**
     * Starting domestic buildings, one column per DomesticBuildingType in declaration order: salt,
     * clothes, hats, fur, bread, meat, wheat, horses, cows, incense, sheep, flour.
     */
    public static final int[][] domesticBuildings = table(
            "103 224 377 139 999 462 294 101 317 50 335 601",            // 0 Ukraine
            "435 879 1503 528 3617 1745 1259 334 1046 208 1297 2467",    // 1 Russia
            "869 2269 3044 1347 8602 4360 2468 859 2288 388 2198 4580",  // 2 United States
            "1918 5237 7516 3415 18993 10635 6882 2002 5679 979 6135 10984", // 3 China
            "207 442 698 280 1805 915 728 189 596 101 664 1323",         // 4 Germany
            "203 442 702 249 1850 818 628 154 461 104 540 1171",         // 5 France
            "187 379 656 271 1717 852 510 157 521 98 576 1026",          // 6 United Kingdom
            "102 232 298 158 859 521 306 83 246 47 291 587",             // 7 Poland
            "25 50 80 36 259 114 70 22 57 12 72 124",                    // 8 Belarus
            "7 14 21 8 59 31 22 6 17 3 18 37",                           // 9 Moldova
            "49 126 176 63 471 254 161 49 130 26 142 282",               // 10 Romania
            "25 63 83 35 277 127 80 26 64 13 67 138",                    // 11 Hungary
            "13 36 46 21 144 72 41 15 38 8 41 86",                       // 12 Slovakia
            "28 74 110 43 264 114 92 27 79 15 76 154",                   // 13 Czechia
            "22 60 77 30 198 111 83 24 56 11 69 139",                    // 14 Austria
            "25 58 67 27 224 115 82 21 64 10 66 151",                    // 15 Switzerland
            "143 414 608 238 1366 847 426 161 452 93 524 899",           // 16 Italy
            "124 277 392 172 1326 536 378 99 310 58 417 655",            // 17 Spain
            "29 69 90 40 251 125 98 23 70 15 88 147",                    // 18 Portugal
            "53 99 144 61 378 242 136 40 123 23 143 282",                // 19 Netherlands
            "28 66 91 46 289 159 95 25 68 15 95 195",                    // 20 Belgium
            "2 3 5 3 17 8 5 2 4 1 5 9",                                  // 21 Luxembourg
            "14 33 47 17 111 58 47 12 36 6 33 88",                       // 22 Ireland
            "1 2 3 1 8 4 3 1 3 1 3 5",                                   // 23 Iceland
            "13 31 49 18 152 72 42 12 40 6 36 86",                       // 24 Norway
            "30 56 93 38 293 137 82 22 74 14 77 184",                    // 25 Sweden
            "15 32 52 21 155 68 42 15 42 8 43 89",                       // 26 Finland
            "18 32 49 22 145 64 51 15 45 8 45 76",                       // 27 Denmark
            "4 9 12 4 35 18 11 3 8 2 9 18",                              // 28 Estonia
            "5 12 16 7 41 25 17 4 12 3 16 32",                           // 29 Latvia
            "8 17 25 9 71 33 27 6 21 4 25 50",                           // 30 Lithuania
            "5 11 16 8 48 28 17 5 15 2 14 36",                           // 31 Slovenia
            "10 23 41 16 103 47 29 10 30 5 35 62",                       // 32 Croatia
            "10 22 27 14 87 39 29 9 21 4 22 56",                         // 33 Bosnia and Herzegovina
            "18 37 63 28 157 92 56 17 52 10 46 109",                     // 34 Serbia
            "2 4 5 2 13 7 4 2 5 1 5 9",                                  // 35 Montenegro
            "7 18 27 10 72 33 25 6 18 4 24 48",                          // 36 Albania
            "6 12 19 9 47 30 15 5 14 3 16 32",                           // 37 North Macedonia
            "32 61 106 40 270 126 84 22 79 13 85 144",                   // 38 Greece
            "17 38 68 25 154 75 55 17 50 8 46 93",                       // 39 Bulgaria
            "3 7 11 4 28 13 9 3 9 1 8 17",                               // 40 Cyprus
            "1 3 5 2 14 6 4 1 4 1 4 8",                                  // 41 Malta
            "223 556 692 284 2206 936 605 203 490 115 660 1125",         // 42 Turkey
            "11 22 35 13 83 49 29 8 28 6 28 49",                         // 43 Georgia
            "7 21 25 11 70 41 22 6 19 5 23 46",                          // 44 Armenia
            "28 53 84 37 281 113 95 26 69 15 90 173",                    // 45 Azerbaijan
            "55 115 182 78 413 248 155 49 111 28 148 279",               // 46 Kazakhstan
            "82 199 347 131 813 415 291 92 257 44 255 540",              // 47 Uzbekistan
            "18 44 58 21 173 73 56 17 48 9 57 92",                       // 48 Kyrgyzstan
            "22 65 96 35 210 129 76 22 67 14 76 142",                    // 49 Tajikistan
            "9 19 32 13 93 45 25 8 24 5 29 56",                          // 50 Mongolia
            "381 733 1072 497 3008 1569 1021 293 827 149 894 2095",      // 51 Japan
            "130 302 428 186 1265 642 484 117 331 79 451 914",           // 52 South Korea
            "64 168 259 106 579 351 228 66 173 38 201 427",              // 53 North Korea
            "62 158 217 93 538 323 196 59 171 35 204 355",               // 54 Taiwan
            "2385 5276 8054 3581 23170 11049 7990 1969 6807 1183 7681 13912", // 55 India
            "531 1147 1893 708 4754 2924 2021 450 1493 292 1620 3365",   // 56 Pakistan
            "417 1118 1441 683 3939 2225 1420 419 980 192 1106 2571",    // 57 Bangladesh
            "65 148 217 69 485 305 192 45 130 27 188 296",               // 58 Sri Lanka
            "82 177 289 93 641 343 266 74 212 42 249 462",               // 59 Nepal
            "2 4 7 3 21 10 7 2 5 1 5 12",                                // 60 Bhutan
            "156 296 567 173 1503 633 415 133 376 75 442 814",           // 61 Myanmar
            "187 385 705 230 1998 843 663 172 485 97 596 1034",          // 62 Thailand
            "21 39 74 26 198 102 56 19 49 9 65 100",                     // 63 Laos
            "42 110 162 65 400 235 148 38 108 26 115 295",               // 64 Cambodia
            "246 649 840 312 2416 1141 934 221 720 133 765 1583",        // 65 Vietnam
            "100 178 332 107 822 347 275 73 220 39 252 574",             // 66 Malaysia
            "16 30 46 22 126 73 48 13 37 7 46 93",                       // 67 Singapore
            "727 1796 2750 1033 7153 3806 2590 694 1866 329 1966 3771",  // 68 Indonesia
            "273 581 996 379 3011 1214 1003 257 789 169 899 1477",       // 69 Philippines
            "1 3 4 1 11 5 4 1 3 1 3 7",                                  // 70 Brunei
            "4 7 13 5 30 14 10 3 9 2 9 20",                              // 71 East Timor
            "121 244 321 123 964 540 358 78 279 56 339 606",             // 72 Afghanistan
            "252 521 773 300 2007 1088 602 182 603 99 646 1162",         // 73 Iran
            "120 243 365 141 1033 434 368 96 282 47 273 696",            // 74 Iraq
            "53 103 167 62 420 204 163 35 123 26 142 254",               // 75 Syria
            "17 43 60 27 167 90 49 14 51 10 50 106",                     // 76 Lebanon
            "27 56 80 33 263 121 67 24 62 11 63 146",                    // 77 Israel
            "15 33 41 21 131 56 44 11 31 6 35 73",                       // 78 Palestine
            "25 66 87 37 259 141 94 21 71 16 87 168",                    // 79 Jordan
            "90 199 313 138 838 463 256 93 204 51 232 534",              // 80 Saudi Arabia
            "83 201 299 98 860 351 213 75 206 37 242 394",               // 81 Yemen
            "16 31 53 18 122 65 40 13 31 6 38 84",                       // 82 Oman
            "24 56 99 34 258 117 90 24 70 15 73 140",                    // 83 United Arab Emirates
            "7 20 30 10 81 37 21 6 20 4 20 46",                          // 84 Qatar
            "5 11 15 6 45 22 15 4 13 2 15 30",                           // 85 Bahrain
            "13 28 42 15 107 59 31 11 26 6 34 68",                       // 86 Kuwait
            "274 627 1005 318 2546 1289 804 236 740 135 724 1354",       // 87 Egypt
            "18 47 64 23 177 78 52 16 44 8 61 104",                      // 88 Libya
            "29 67 118 45 258 147 99 25 85 18 98 172",                   // 89 Tunisia
            "135 280 416 183 1149 602 363 102 257 57 376 629",           // 90 Algeria
            "91 201 326 132 820 470 264 89 219 54 300 518",              // 91 Morocco
            "11 26 40 19 131 53 33 11 34 6 34 77",                       // 92 Mauritania
            "58 126 201 63 574 242 158 44 126 28 138 288",               // 93 Mali
            "76 164 217 101 645 265 198 63 170 35 207 336",              // 94 Niger
            "39 112 153 63 467 206 157 34 111 23 113 252",               // 95 Chad
            "130 267 375 145 1184 514 337 94 328 58 292 729",            // 96 Sudan
            "34 70 97 43 311 139 80 25 78 15 87 161",                    // 97 South Sudan
            "348 608 908 404 3250 1594 821 240 891 148 913 1555",        // 98 Ethiopia
            "9 19 29 14 87 41 31 8 24 5 26 48",                          // 99 Eritrea
            "2 6 8 3 21 13 8 2 8 1 7 16",                                // 100 Djibouti
            "44 91 165 63 389 218 129 38 93 20 135 268",                 // 101 Somalia
            "157 297 532 187 1185 587 501 123 337 83 423 805",           // 102 Kenya
            "131 279 453 179 1313 493 350 114 289 54 317 652",           // 103 Uganda
            "37 72 102 51 300 174 102 29 92 17 112 175",                 // 104 Rwanda
            "34 64 121 45 322 130 110 28 83 15 103 178",                 // 105 Burundi
            "149 412 571 238 1680 653 480 137 440 86 470 1008",          // 106 Tanzania
            "93 176 266 118 707 414 226 67 229 44 209 555",              // 107 Mozambique
            "51 104 184 70 428 257 145 49 147 24 157 282",               // 108 Malawi
            "46 100 154 74 460 226 138 43 121 26 152 327",               // 109 Zambia
            "37 87 154 50 326 175 111 31 99 18 105 206",                 // 110 Zimbabwe
            "7 16 20 10 57 30 22 6 16 3 17 36",                          // 111 Botswana
            "7 13 25 8 54 28 18 5 18 4 19 33",                           // 112 Namibia
            "172 381 485 210 1436 766 503 155 424 84 509 928",           // 113 South Africa
            "6 12 19 7 52 30 16 5 14 3 16 36",                           // 114 Lesotho
            "3 8 10 5 26 16 11 2 8 2 10 17",                             // 115 Eswatini
            "77 151 275 103 627 324 210 69 188 37 237 435",              // 116 Madagascar
            "90 189 279 129 823 439 284 86 227 48 281 534",              // 117 Angola
            "238 528 803 357 2264 966 719 183 567 119 792 1363",         // 118 DR Congo
            "14 33 54 20 124 75 50 12 39 9 38 77",                       // 119 Republic of the Congo
            "6 14 20 8 54 28 17 5 15 3 15 36",                           // 120 Gabon
            "4 9 14 5 40 18 13 3 10 2 11 19",                            // 121 Equatorial Guinea
            "62 174 267 96 689 285 227 68 203 35 191 455",               // 122 Cameroon
            "13 32 38 16 106 58 46 10 35 7 36 74",                       // 123 Central African Republic
            "601 1338 1804 812 5805 2459 1684 432 1241 296 1807 2867",   // 124 Nigeria
            "33 79 119 49 313 160 93 28 83 18 90 184",                   // 125 Benin
            "21 43 83 27 229 88 66 17 52 10 65 115",                     // 126 Togo
            "77 170 247 129 891 409 255 79 224 45 223 423",              // 127 Ghana
            "56 131 191 81 549 243 154 47 149 31 145 278",               // 128 Burkina Faso
            "74 154 236 89 654 346 248 59 170 31 233 394",               // 129 Ivory Coast
            "13 34 43 21 135 57 39 12 30 7 39 83",                       // 130 Liberia
            "23 44 71 31 210 98 72 18 55 10 68 141",                     // 131 Sierra Leone
            "19 35 48 25 170 77 44 13 40 7 40 95",                       // 132 Turkmenistan
            "40 91 103 44 327 153 102 31 97 20 96 182",                  // 133 Guinea
            "6 13 18 8 49 24 16 4 14 2 13 28",                           // 134 Guinea-Bissau
            "50 112 163 61 397 237 131 37 120 26 125 269",               // 135 Senegal
            "6 14 23 9 54 31 18 6 14 4 19 37",                           // 136 Gambia
            "1 3 5 2 13 7 5 2 3 1 4 10",                                 // 137 Cape Verde
            "3 7 12 5 29 15 10 3 9 2 9 22",                              // 138 Mauritius
            "3 5 7 3 23 10 7 2 6 1 7 13",                                // 139 Comoros
            "1 1 1 1 2 1 1 1 1 1 1 1",                                   // 140 Seychelles
            "119 204 353 120 986 446 338 85 250 50 328 543",             // 141 Canada
            "331 880 1271 512 3233 1420 1136 264 858 195 1070 2193",     // 142 Mexico
            "51 89 145 54 470 199 154 35 121 25 140 240",                // 143 Guatemala
            "1 2 4 1 9 5 4 1 3 1 3 5",                                   // 144 Belize
            "26 60 79 41 269 115 78 23 70 14 85 175",                    // 145 Honduras
            "19 39 67 26 166 72 48 14 50 9 44 108",                      // 146 El Salvador
            "17 45 54 25 159 88 61 17 44 9 43 95",                       // 147 Nicaragua
            "16 34 48 19 119 57 48 12 31 8 45 88",                       // 148 Costa Rica
            "11 26 38 17 114 48 33 11 31 6 35 63",                       // 149 Panama
            "35 60 117 42 288 145 82 25 83 17 84 199",                   // 150 Cuba
            "7 20 24 11 69 38 23 8 22 5 26 46",                          // 151 Jamaica
            "32 59 90 44 269 133 83 29 68 16 88 192",                    // 152 Haiti
            "25 69 104 36 250 144 90 28 67 16 77 190",                   // 153 Dominican Republic
            "1 3 4 2 10 6 4 1 3 1 3 6",                                  // 154 Bahamas
            "3 9 11 5 31 18 11 3 11 2 10 19",                            // 155 Trinidad and Tobago
            "1 2 3 1 7 3 2 1 2 1 2 5",                                   // 156 Barbados
            "136 263 476 166 1306 589 414 114 382 70 405 690",           // 157 Colombia
            "79 150 293 101 675 343 209 62 181 35 228 387",              // 158 Venezuela
            "2 5 6 3 19 11 7 2 6 1 7 14",                                // 159 Guyana
            "1 3 5 2 13 7 4 1 4 1 5 10",                                 // 160 Suriname
            "47 122 137 73 393 207 160 47 122 27 144 266",               // 161 Ecuador
            "88 171 264 124 749 417 282 75 258 41 236 545",              // 162 Peru
            "510 1426 1791 862 6101 3006 1581 481 1239 271 1444 3521",   // 163 Brazil
            "33 71 104 42 333 166 99 26 69 15 79 160",                   // 164 Bolivia
            "17 46 70 29 186 85 58 15 53 10 48 109",                     // 165 Paraguay
            "45 102 176 63 462 223 164 47 146 25 167 295",               // 166 Chile
            "122 249 408 160 1084 522 360 117 298 55 368 778",           // 167 Argentina
            "10 21 34 11 85 43 26 9 21 4 23 54",                         // 168 Uruguay
            "73 168 237 107 597 295 234 53 162 31 201 389",              // 169 Australia
            "14 35 48 20 114 69 46 11 39 6 36 85",                       // 170 New Zealand
            "28 50 91 28 260 103 65 24 70 13 72 138",                    // 171 Papua New Guinea
            "2 6 8 3 22 10 8 2 6 1 7 15",                                // 172 Fiji
            "2 4 6 2 18 7 6 2 5 1 6 11",                                 // 173 Solomon Islands
            "1 2 3 1 9 4 2 1 2 1 2 5",                                   // 174 Vanuatu
            "1 1 2 1 6 3 2 1 1 1 1 3",                                   // 175 Samoa
            "1 1 1 1 3 1 1 1 1 1 1 2",                                   // 176 Tonga
            "5 12 17 7 40 21 15 4 12 2 12 25",                           // 177 Kosovo
            "1 1 1 1 2 1 1 1 1 1 1 1",                                   // 178 Andorra
            "1 1 1 1 1 1 1 1 1 1 1 1",                                   // 179 San Marino
            "1 1 1 1 1 1 1 1 1 1 1 1",                                   // 180 Liechtenstein
            "1 4 4 2 12 6 4 1 4 1 4 9",                                  // 181 Maldives
            "1 2 2 1 6 3 2 1 1 1 2 3"                                   // 182 Sao Tome and Principe
    );

    /**
     * Nuclear programme: status (0 none, 10 finished) and missiles (MBR).
     */
    public static final int[][] nuclear = table(
            "0 0",                                                       // 0 Ukraine
            "10 60",                                                     // 1 Russia
            "10 60",                                                     // 2 United States
            "10 25",                                                     // 3 China
            "0 0",                                                       // 4 Germany
            "10 12",                                                     // 5 France
            "10 10",                                                     // 6 United Kingdom
            "0 0",                                                       // 7 Poland
            "0 0",                                                       // 8 Belarus
            "0 0",                                                       // 9 Moldova
            "0 0",                                                       // 10 Romania
            "0 0",                                                       // 11 Hungary
            "0 0",                                                       // 12 Slovakia
            "0 0",                                                       // 13 Czechia
            "0 0",                                                       // 14 Austria
            "0 0",                                                       // 15 Switzerland
            "0 0",                                                       // 16 Italy
            "0 0",                                                       // 17 Spain
            "0 0",                                                       // 18 Portugal
            "0 0",                                                       // 19 Netherlands
            "0 0",                                                       // 20 Belgium
            "0 0",                                                       // 21 Luxembourg
            "0 0",                                                       // 22 Ireland
            "0 0",                                                       // 23 Iceland
            "0 0",                                                       // 24 Norway
            "0 0",                                                       // 25 Sweden
            "0 0",                                                       // 26 Finland
            "0 0",                                                       // 27 Denmark
            "0 0",                                                       // 28 Estonia
            "0 0",                                                       // 29 Latvia
            "0 0",                                                       // 30 Lithuania
            "0 0",                                                       // 31 Slovenia
            "0 0",                                                       // 32 Croatia
            "0 0",                                                       // 33 Bosnia and Herzegovina
            "0 0",                                                       // 34 Serbia
            "0 0",                                                       // 35 Montenegro
            "0 0",                                                       // 36 Albania
            "0 0",                                                       // 37 North Macedonia
            "0 0",                                                       // 38 Greece
            "0 0",                                                       // 39 Bulgaria
            "0 0",                                                       // 40 Cyprus
            "0 0",                                                       // 41 Malta
            "0 0",                                                       // 42 Turkey
            "0 0",                                                       // 43 Georgia
            "0 0",                                                       // 44 Armenia
            "0 0",                                                       // 45 Azerbaijan
            "0 0",                                                       // 46 Kazakhstan
            "0 0",                                                       // 47 Uzbekistan
            "0 0",                                                       // 48 Kyrgyzstan
            "0 0",                                                       // 49 Tajikistan
            "0 0",                                                       // 50 Mongolia
            "0 0",                                                       // 51 Japan
            "0 0",                                                       // 52 South Korea
            "10 2",                                                      // 53 North Korea
            "0 0",                                                       // 54 Taiwan
            "10 6",                                                      // 55 India
            "10 6",                                                      // 56 Pakistan
            "0 0",                                                       // 57 Bangladesh
            "0 0",                                                       // 58 Sri Lanka
            "0 0",                                                       // 59 Nepal
            "0 0",                                                       // 60 Bhutan
            "0 0",                                                       // 61 Myanmar
            "0 0",                                                       // 62 Thailand
            "0 0",                                                       // 63 Laos
            "0 0",                                                       // 64 Cambodia
            "0 0",                                                       // 65 Vietnam
            "0 0",                                                       // 66 Malaysia
            "0 0",                                                       // 67 Singapore
            "0 0",                                                       // 68 Indonesia
            "0 0",                                                       // 69 Philippines
            "0 0",                                                       // 70 Brunei
            "0 0",                                                       // 71 East Timor
            "0 0",                                                       // 72 Afghanistan
            "0 0",                                                       // 73 Iran
            "0 0",                                                       // 74 Iraq
            "0 0",                                                       // 75 Syria
            "0 0",                                                       // 76 Lebanon
            "10 4",                                                      // 77 Israel
            "0 0",                                                       // 78 Palestine
            "0 0",                                                       // 79 Jordan
            "0 0",                                                       // 80 Saudi Arabia
            "0 0",                                                       // 81 Yemen
            "0 0",                                                       // 82 Oman
            "0 0",                                                       // 83 United Arab Emirates
            "0 0",                                                       // 84 Qatar
            "0 0",                                                       // 85 Bahrain
            "0 0",                                                       // 86 Kuwait
            "0 0",                                                       // 87 Egypt
            "0 0",                                                       // 88 Libya
            "0 0",                                                       // 89 Tunisia
            "0 0",                                                       // 90 Algeria
            "0 0",                                                       // 91 Morocco
            "0 0",                                                       // 92 Mauritania
            "0 0",                                                       // 93 Mali
            "0 0",                                                       // 94 Niger
            "0 0",                                                       // 95 Chad
            "0 0",                                                       // 96 Sudan
            "0 0",                                                       // 97 South Sudan
            "0 0",                                                       // 98 Ethiopia
            "0 0",                                                       // 99 Eritrea
            "0 0",                                                       // 100 Djibouti
            "0 0",                                                       // 101 Somalia
            "0 0",                                                       // 102 Kenya
            "0 0",                                                       // 103 Uganda
            "0 0",                                                       // 104 Rwanda
            "0 0",                                                       // 105 Burundi
            "0 0",                                                       // 106 Tanzania
            "0 0",                                                       // 107 Mozambique
            "0 0",                                                       // 108 Malawi
            "0 0",                                                       // 109 Zambia
            "0 0",                                                       // 110 Zimbabwe
            "0 0",                                                       // 111 Botswana
            "0 0",                                                       // 112 Namibia
            "0 0",                                                       // 113 South Africa
            "0 0",                                                       // 114 Lesotho
            "0 0",                                                       // 115 Eswatini
            "0 0",                                                       // 116 Madagascar
            "0 0",                                                       // 117 Angola
            "0 0",                                                       // 118 DR Congo
            "0 0",                                                       // 119 Republic of the Congo
            "0 0",                                                       // 120 Gabon
            "0 0",                                                       // 121 Equatorial Guinea
            "0 0",                                                       // 122 Cameroon
            "0 0",                                                       // 123 Central African Republic
            "0 0",                                                       // 124 Nigeria
            "0 0",                                                       // 125 Benin
            "0 0",                                                       // 126 Togo
            "0 0",                                                       // 127 Ghana
            "0 0",                                                       // 128 Burkina Faso
            "0 0",                                                       // 129 Ivory Coast
            "0 0",                                                       // 130 Liberia
            "0 0",                                                       // 131 Sierra Leone
            "0 0",                                                       // 132 Turkmenistan
            "0 0",                                                       // 133 Guinea
            "0 0",                                                       // 134 Guinea-Bissau
            "0 0",                                                       // 135 Senegal
            "0 0",                                                       // 136 Gambia
            "0 0",                                                       // 137 Cape Verde
            "0 0",                                                       // 138 Mauritius
            "0 0",                                                       // 139 Comoros
            "0 0",                                                       // 140 Seychelles
            "0 0",                                                       // 141 Canada
            "0 0",                                                       // 142 Mexico
            "0 0",                                                       // 143 Guatemala
            "0 0",                                                       // 144 Belize
            "0 0",                                                       // 145 Honduras
            "0 0",                                                       // 146 El Salvador
            "0 0",                                                       // 147 Nicaragua
            "0 0",                                                       // 148 Costa Rica
            "0 0",                                                       // 149 Panama
            "0 0",                                                       // 150 Cuba
            "0 0",                                                       // 151 Jamaica
            "0 0",                                                       // 152 Haiti
            "0 0",                                                       // 153 Dominican Republic
            "0 0",                                                       // 154 Bahamas
            "0 0",                                                       // 155 Trinidad and Tobago
            "0 0",                                                       // 156 Barbados
            "0 0",                                                       // 157 Colombia
            "0 0",                                                       // 158 Venezuela
            "0 0",                                                       // 159 Guyana
            "0 0",                                                       // 160 Suriname
            "0 0",                                                       // 161 Ecuador
            "0 0",                                                       // 162 Peru
            "0 0",                                                       // 163 Brazil
            "0 0",                                                       // 164 Bolivia
            "0 0",                                                       // 165 Paraguay
            "0 0",                                                       // 166 Chile
            "0 0",                                                       // 167 Argentina
            "0 0",                                                       // 168 Uruguay
            "0 0",                                                       // 169 Australia
            "0 0",                                                       // 170 New Zealand
            "0 0",                                                       // 171 Papua New Guinea
            "0 0",                                                       // 172 Fiji
            "0 0",                                                       // 173 Solomon Islands
            "0 0",                                                       // 174 Vanuatu
            "0 0",                                                       // 175 Samoa
            "0 0",                                                       // 176 Tonga
            "0 0",                                                       // 177 Kosovo
            "0 0",                                                       // 178 Andorra
            "0 0",                                                       // 179 San Marino
            "0 0",                                                       // 180 Liechtenstein
            "0 0",                                                       // 181 Maldives
            "0 0"                                                       // 182 Sao Tome and Principe
    );

    /**
     * Name resources of the countries that can be chosen without the premium purchase.
     */
    public static final int[] freeCountryName = {
            R.string.country_name_ukraine,
            R.string.country_name_poland,
            R.string.country_name_belarus,
            R.string.country_name_moldova,
            R.string.country_name_georgia,
            R.string.country_name_kazakhstan,
            R.string.country_name_egypt,
            R.string.country_name_brazil,
            R.string.country_name_mexico,
            R.string.country_name_indonesia,
    };

    /**
     * Whether the country can mine the resource of this building type at all. Power plants can be
     * built anywhere and are not part of this table.
     */
    public static boolean getAvailableById(FossilBuildingType type, int id) {
        // The row is fetched before the switch. An id below 0, or at or past the row count, throws
        // ArrayIndexOutOfBoundsException even for a type that would reach the default branch and
        // return false. Valid ids are the same 0-based country ids used by names and the other
        // tables here, and this method does no range check of its own. The row is read again on
        // every call and nothing is cached, so a change to that shared array shows up in the next
        // answer.
        boolean[] available = CountryConstantsTwo.availableFossilResources[id];
        // Switching on an enum reference throws NullPointerException when type is null, before any
        // case is tried. The availability row has its own column order: gold, iron, copper,
        // plumbum, oil, aluminum, rubber, sawmill, quarry, uranium. That differs from the
        // fossilBuildings order, where iron comes first, so a column index that is right for one
        // table cannot be reused for the other.
        switch (type) {
            // Gold is column 0 of the availability row. For example, getAvailableById(GOLD_MINE,
            // 3) returns availableFossilResources[3][0]. Gold mine counts sit in column 3 of a
            // fossilBuildings row.
            case GOLD_MINE:
                return available[0];
            // Iron is column 1 here, although it is column 0 of a fossilBuildings row. Comparing a
            // country's starting iron mines with this flag means reading fossilBuildings[id][0]
            // and available[1].
            case IRON_MINE:
                return available[1];
            // Copper is column 2 here and column 1 of fossilBuildings. Each mine type is one
            // column to the right of its fossilBuildings position only for iron, copper and
            // plumbum, because gold moves from fourth place there to first place here.
            case COPPER_MINE:
                return available[2];
            // Plumbum is column 3 here and column 2 of fossilBuildings. With gold at 0 and these
            // three at 1 to 3, the first four columns hold the four metal mines in both tables,
            // but in a different order.
            case PLUMBUM_MINE:
                return available[3];
            // Oil is column 4 here, but column 6 of fossilBuildings, where sawmills and quarries
            // come before it. For example, getAvailableById(OIL_MINE, 0) reads
            // availableFossilResources[0][4], while Ukraine's starting oil mines are
            // fossilBuildings[0][6], which is 106.
            case OIL_MINE:
                return available[4];
            // Aluminum is column 5 here and column 7 of fossilBuildings. The two-column gap
            // matches the one for oil and rubber, because the sawmill and quarry columns sit after
            // the mines here and before them there.
            case ALUMINUM_MINE:
                return available[5];
            // Rubber is column 6 here and column 8 of fossilBuildings. It is the last mine column
            // before the sawmill and quarry entries in this row.
            case RUBBER_MINE:
                return available[6];
            // Sawmill is column 7 here. In fossilBuildings, sawmills and quarries are columns 4
            // and 5, between the gold mines and the oil mines. So the sawmill flag and the sawmill
            // count come from different positions: available[7] against fossilBuildings[id][4].
            case SAWMILL:
                return available[7];
            // Quarry is column 8 here and column 5 of fossilBuildings. Quarry counts in
            // fossilBuildings are non-zero for every listed country, but this flag is read from
            // its own table and is not inferred from those counts.
            case QUARRY:
                return available[8];
            // Uranium is column 9, the highest index read, so a row needs at least ten entries for
            // every case to work. A shorter row fails only when a type mapped past its end is
            // asked for. For example, a nine-entry row still answers GOLD_MINE but throws
            // ArrayIndexOutOfBoundsException for URANIUM_MINE.
            case URANIUM_MINE:
                return available[9];
            // Any FossilBuildingType constant without its own case lands here and gets false,
            // whatever the row holds. fossilBuildings keeps a last column, power plants, that has
            // no counterpart among the ten columns read above. A constant added to the enum later
            // also returns false here unless a case with its column is added.
            default:
                return false;
        }
    }

    /**
     * Builds a short grid by parsing the rows with table and narrowing each cell, so the row
     * syntax and the parse errors are exactly those of table. fossilBuildings is the only field in
     * this class built this way. Its largest cell is 30000, which fits within the short range of
     * -32768 to 32767.
     */
    private static short[][] shortTable(String... rows) {
        // Parsing into ints first means a cell beyond int range fails here with
        // NumberFormatException. Only values that already fit an int reach the narrowing cast
        // below.
        int[][] values = table(rows);
        // The outer array has one slot per parsed row. Each inner array is sized from its own row,
        // so ragged input stays ragged. Nothing checks that a row has the eleven columns the
        // fossilBuildings javadoc lists.
        short[][] result = new short[values.length][];
        for (int i = 0; i < values.length; i++) {
            // A new short array is made for each row, and the int grid from table is dropped after
            // copying. The returned grid shares no storage with the parsed one.
            result[i] = new short[values[i].length];
            for (int j = 0; j < values[i].length; j++) {
                // The cast keeps only the low 16 bits and never throws. Values from -32768 to
                // 32767 pass unchanged, for example 1590 stays 1590. Larger values wrap: 40000
                // becomes -25536 (40000 - 65536) and 70000 becomes 4464 (70000 - 65536).
                result[i][j] = (short) values[i][j];
            }
        }
        // Returns the new grid. Because fossilBuildings is only a final reference, code that
        // writes fossilBuildings[id][col] changes that starting count for every later reader in
        // the same process.
        return result;
    }

    /**
     * Parses a table written as one string of numbers, separated by spaces, per row.
     */
    static int[][] table(String... rows) {
        // One outer slot is made per row string. With no arguments the result is an empty grid.
        // Each slot stays null until the loop below fills it, so the grid is complete only after
        // the method returns.
        int[][] result = new int[rows.length][];
        // Rows are handled in argument order, so result[i] comes from the i-th string. For armies,
        // militaryBuildings, domesticBuildings and nuclear, this position alone is what ties a row
        // to country id i. The trailing // notes on each row are ordinary source comments and are
        // not part of the data.
        for (int i = 0; i < rows.length; i++) {
            // trim removes leading and trailing whitespace, so a padded row such as " 25 1941 "
            // does not give an empty first token. The pattern " +" treats any run of spaces as one
            // separator, so "0  0" still gives two cells. Only spaces separate cells: a tab
            // between numbers stays inside a token and fails parsing. A blank row trims to "", and
            // split then returns one empty token, which parseInt rejects.
            String[] cells = rows[i].trim().split(" +");
            // Each inner array is sized from the token count, not from a fixed column count. "10
            // 60" gives a two-element nuclear row, and "161626 1934 4052 282 9 7" gives a
            // six-element armies row. A row missing a number gets a shorter array, and reading its
            // last expected column later throws ArrayIndexOutOfBoundsException.
            result[i] = new int[cells.length];
            for (int j = 0; j < cells.length; j++) {
                // Integer.parseInt accepts an optional leading + or -. It throws
                // NumberFormatException for decimals such as 1.5, for an empty token, and for
                // values outside -2147483648 to 2147483647. These tables are static field
                // initializers, so such a failure surfaces as ExceptionInInitializerError when
                // CountryConstants is first initialized, and later uses of the class then fail
                // with NoClassDefFoundError. Example: "161626 1934 4052 282 9 7" becomes {161626,
                // 1934, 4052, 282, 9, 7}, so armies[0][4] is 9 warships in that field's column
                // order.
                result[i][j] = Integer.parseInt(cells[j]);
            }
        }
        // The result is a jagged int grid indexed as [row][column]. Callers of the public fields
        // read it as [countryId][column] in the order each field's javadoc gives. The arrays are
        // new on each call, but once stored in a static final field they are shared and can be
        // written.
        return result;
    }
}
