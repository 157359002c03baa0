/*
 * Holds fixed starting data for each country. There are five three-column building tables, one
 * six-column infrastructure table and one three-column disaster table. Every table is built once,
 * when the class is initialised, from 183 space-separated number strings labelled 0 to 182 in
 * their trailing comments. Each label is the country id for that row, so a row can be changed in
 * place but a row must not be inserted or removed without moving every later id. The building
 * tables go straight through CountryConstants.table. The disaster table also goes through that
 * call, and then through flags, which turns the numbers into booleans.
 */
package com.garvavo.modernagepremium;

/**
 * Starting ministry buildings of every country, indexed by country id like CountryConstants, and
 * the natural disasters that can strike it.
 */
public class CountryMinistriesConstants {

    /**
     * Ambulatories, social centers, hospitals.
     */
    public static final int[][] ministryHealthBuildings = CountryConstants.table(
            "1260 252 126",                                              // 0 Ukraine
            "7349 1469 734",                                             // 1 Russia
            "41375 8275 4137",                                           // 2 United States
            "71779 14355 7177",                                          // 3 China
            "8948 1789 894",                                             // 4 Germany
            "6656 1331 665",                                             // 5 France
            "6809 1361 680",                                             // 6 United Kingdom
            "2379 475 237",                                              // 7 Poland
            "375 75 37",                                                 // 8 Belarus
            "88 17 8",                                                   // 9 Moldova
            "1096 219 109",                                              // 10 Romania
            "613 122 61",                                                // 11 Hungary
            "379 75 37",                                                 // 12 Slovakia
            "809 161 80",                                                // 13 Czechia
            "981 196 98",                                                // 14 Austria
            "1075 215 107",                                              // 15 Switzerland
            "5306 1061 530",                                             // 16 Italy
            "3894 778 389",                                              // 17 Spain
            "767 153 76",                                                // 18 Portugal
            "1992 398 199",                                              // 19 Netherlands
            "1229 245 122",                                              // 20 Belgium
            "78 15 7",                                                   // 21 Luxembourg
            "625 125 62",                                                // 22 Ireland
            "44 8 4",                                                    // 23 Iceland
            "675 135 67",                                                // 24 Norway
            "1186 237 118",                                              // 25 Sweden
            "610 122 61",                                                // 26 Finland
            "717 143 71",                                                // 27 Denmark
            "100 20 10",                                                 // 28 Estonia
            "127 25 12",                                                 // 29 Latvia
            "197 39 19",                                                 // 30 Lithuania
            "166 33 16",                                                 // 31 Slovenia
            "238 47 23",                                                 // 32 Croatia
            "128 25 12",                                                 // 33 Bosnia and Herzegovina
            "302 60 30",                                                 // 34 Serbia
            "27 5 2",                                                    // 35 Montenegro
            "102 20 10",                                                 // 36 Albania
            "79 15 7",                                                   // 37 North Macedonia
            "711 142 71",                                                // 38 Greece
            "345 69 34",                                                 // 39 Bulgaria
            "86 17 8",                                                   // 40 Cyprus
            "43 8 4",                                                    // 41 Malta
            "3895 779 389",                                              // 42 Turkey
            "121 24 12",                                                 // 43 Georgia
            "98 19 9",                                                   // 44 Armenia
            "329 65 32",                                                 // 45 Azerbaijan
            "896 179 89",                                                // 46 Kazakhstan
            "704 140 70",                                                // 47 Uzbekistan
            "114 22 11",                                                 // 48 Kyrgyzstan
            "137 27 13",                                                 // 49 Tajikistan
            "103 20 10",                                                 // 50 Mongolia
            "12602 2520 1260",                                           // 51 Japan
            "4594 918 459",                                              // 52 South Korea
            "340 68 34",                                                 // 53 North Korea
            "1986 397 198",                                              // 54 Taiwan
            "30293 6058 3029",                                           // 55 India
            "3811 762 381",                                              // 56 Pakistan
            "3652 730 365",                                              // 57 Bangladesh
            "665 133 66",                                                // 58 Sri Lanka
            "497 99 49",                                                 // 59 Nepal
            "19 3 1",                                                    // 60 Bhutan
            "1036 207 103",                                              // 61 Myanmar
            "2959 591 295",                                              // 62 Thailand
            "186 37 18",                                                 // 63 Laos
            "329 65 32",                                                 // 64 Cambodia
            "2567 513 256",                                              // 65 Vietnam
            "1652 330 165",                                              // 66 Malaysia
            "696 139 69",                                                // 67 Singapore
            "8513 1702 851",                                             // 68 Indonesia
            "3149 629 314",                                              // 69 Philippines
            "36 7 3",                                                    // 70 Brunei
            "25 5 2",                                                    // 71 East Timor
            "441 88 44",                                                 // 72 Afghanistan
            "2244 448 224",                                              // 73 Iran
            "1295 259 129",                                              // 74 Iraq
            "295 59 29",                                                 // 75 Syria
            "233 46 23",                                                 // 76 Lebanon
            "967 193 96",                                                // 77 Israel
            "138 27 13",                                                 // 78 Palestine
            "334 66 33",                                                 // 79 Jordan
            "2467 493 246",                                              // 80 Saudi Arabia
            "386 77 38",                                                 // 81 Yemen
            "305 61 30",                                                 // 82 Oman
            "942 188 94",                                                // 83 United Arab Emirates
            "323 64 32",                                                 // 84 Qatar
            "120 24 12",                                                 // 85 Bahrain
            "337 67 33",                                                 // 86 Kuwait
            "3055 611 305",                                              // 87 Egypt
            "207 41 20",                                                 // 88 Libya
            "339 67 33",                                                 // 89 Tunisia
            "1261 252 126",                                              // 90 Algeria
            "1025 205 102",                                              // 91 Morocco
            "95 19 9",                                                   // 92 Mauritania
            "293 58 29",                                                 // 93 Mali
            "291 58 29",                                                 // 94 Niger
            "212 42 21",                                                 // 95 Chad
            "610 122 61",                                                // 96 Sudan
            "105 21 10",                                                 // 97 South Sudan
            "1762 352 176",                                              // 98 Ethiopia
            "41 8 4",                                                    // 99 Eritrea
            "27 5 2",                                                    // 100 Djibouti
            "166 33 16",                                                 // 101 Somalia
            "1165 233 116",                                              // 102 Kenya
            "658 131 65",                                                // 103 Uganda
            "180 36 18",                                                 // 104 Rwanda
            "94 18 9",                                                   // 105 Burundi
            "977 195 97",                                                // 106 Tanzania
            "330 66 33",                                                 // 107 Mozambique
            "239 47 23",                                                 // 108 Malawi
            "287 57 28",                                                 // 109 Zambia
            "258 51 25",                                                 // 110 Zimbabwe
            "94 18 9",                                                   // 111 Botswana
            "82 16 8",                                                   // 112 Namibia
            "2228 445 222",                                              // 113 South Africa
            "32 6 3",                                                    // 114 Lesotho
            "34 6 3",                                                    // 115 Eswatini
            "300 60 30",                                                 // 116 Madagascar
            "714 142 71",                                                // 117 Angola
            "1047 209 104",                                              // 118 DR Congo
            "117 23 11",                                                 // 119 Republic of the Congo
            "90 18 9",                                                   // 120 Gabon
            "59 11 5",                                                   // 121 Equatorial Guinea
            "514 102 51",                                                // 122 Cameroon
            "48 9 4",                                                    // 123 Central African Republic
            "4717 943 471",                                              // 124 Nigeria
            "220 44 22",                                                 // 125 Benin
            "128 25 12",                                                 // 126 Togo
            "748 149 74",                                                // 127 Ghana
            "298 59 29",                                                 // 128 Burkina Faso
            "634 126 63",                                                // 129 Ivory Coast
            "61 12 6",                                                   // 130 Liberia
            "89 17 8",                                                   // 131 Sierra Leone
            "259 51 25",                                                 // 132 Turkmenistan
            "228 45 22",                                                 // 133 Guinea
            "22 4 2",                                                    // 134 Guinea-Bissau
            "323 64 32",                                                 // 135 Senegal
            "34 6 3",                                                    // 136 Gambia
            "16 3 1",                                                    // 137 Cape Verde
            "59 11 5",                                                   // 138 Mauritius
            "14 2 1",                                                    // 139 Comoros
            "5 1 1",                                                     // 140 Seychelles
            "3947 789 394",                                              // 141 Canada
            "5872 1174 587",                                             // 142 Mexico
            "574 114 57",                                                // 143 Guatemala
            "14 2 1",                                                    // 144 Belize
            "243 48 24",                                                 // 145 Honduras
            "201 40 20",                                                 // 146 El Salvador
            "146 29 14",                                                 // 147 Nicaragua
            "281 56 28",                                                 // 148 Costa Rica
            "238 47 23",                                                 // 149 Panama
            "549 109 54",                                                // 150 Cuba
            "101 20 10",                                                 // 151 Jamaica
            "199 39 19",                                                 // 152 Haiti
            "461 92 46",                                                 // 153 Dominican Republic
            "31 6 3",                                                    // 154 Bahamas
            "85 17 8",                                                   // 155 Trinidad and Tobago
            "19 3 1",                                                    // 156 Barbados
            "1857 371 185",                                              // 157 Colombia
            "583 116 58",                                                // 158 Venezuela
            "31 6 3",                                                    // 159 Guyana
            "21 4 2",                                                    // 160 Suriname
            "660 132 66",                                                // 161 Ecuador
            "1294 258 129",                                              // 162 Peru
            "8748 1749 874",                                             // 163 Brazil
            "328 65 32",                                                 // 164 Bolivia
            "249 49 24",                                                 // 165 Paraguay
            "1099 219 109",                                              // 166 Chile
            "2101 420 210",                                              // 167 Argentina
            "217 43 21",                                                 // 168 Uruguay
            "2923 584 292",                                              // 169 Australia
            "519 103 51",                                                // 170 New Zealand
            "232 46 23",                                                 // 171 Papua New Guinea
            "33 6 3",                                                    // 172 Fiji
            "18 3 1",                                                    // 173 Solomon Islands
            "8 1 1",                                                     // 174 Vanuatu
            "7 1 1",                                                     // 175 Samoa
            "5 1 1",                                                     // 176 Tonga
            "60 12 6",                                                   // 177 Kosovo
            "7 1 1",                                                     // 178 Andorra
            "3 1 1",                                                     // 179 San Marino
            "5 1 1",                                                     // 180 Liechtenstein
            "23 4 2",                                                    // 181 Maldives
            "5 1 1"                                                     // 182 Sao Tome and Principe
    );

    /**
     * Police car fleets, police departments, police academies.
     */
    public static final int[][] policeBuildings = CountryConstants.table(
            "2520 504 13",                                               // 0 Ukraine
            "14699 2939 74",                                             // 1 Russia
            "82750 16550 414",                                           // 2 United States
            "143559 28711 718",                                          // 3 China
            "17897 3579 90",                                             // 4 Germany
            "13313 2662 67",                                             // 5 France
            "13618 2723 69",                                             // 6 United Kingdom
            "4758 951 24",                                               // 7 Poland
            "750 150 4",                                                 // 8 Belarus
            "176 35 1",                                                  // 9 Moldova
            "2192 438 11",                                               // 10 Romania
            "1226 245 7",                                                // 11 Hungary
            "759 151 4",                                                 // 12 Slovakia
            "1619 323 9",                                                // 13 Czechia
            "1963 392 10",                                               // 14 Austria
            "2150 430 11",                                               // 15 Switzerland
            "10613 2122 54",                                             // 16 Italy
            "7789 1557 39",                                              // 17 Spain
            "1535 307 8",                                                // 18 Portugal
            "3985 797 20",                                               // 19 Netherlands
            "2458 491 13",                                               // 20 Belgium
            "157 31 1",                                                  // 21 Luxembourg
            "1250 250 7",                                                // 22 Ireland
            "88 17 1",                                                   // 23 Iceland
            "1350 270 7",                                                // 24 Norway
            "2372 474 12",                                               // 25 Sweden
            "1220 244 7",                                                // 26 Finland
            "1434 286 8",                                                // 27 Denmark
            "200 40 2",                                                  // 28 Estonia
            "254 50 2",                                                  // 29 Latvia
            "395 79 2",                                                  // 30 Lithuania
            "333 66 2",                                                  // 31 Slovenia
            "477 95 3",                                                  // 32 Croatia
            "256 51 2",                                                  // 33 Bosnia and Herzegovina
            "604 120 4",                                                 // 34 Serbia
            "55 11 1",                                                   // 35 Montenegro
            "204 40 2",                                                  // 36 Albania
            "158 31 1",                                                  // 37 North Macedonia
            "1422 284 8",                                                // 38 Greece
            "690 138 4",                                                 // 39 Bulgaria
            "173 34 1",                                                  // 40 Cyprus
            "87 17 1",                                                   // 41 Malta
            "7790 1558 39",                                              // 42 Turkey
            "243 48 2",                                                  // 43 Georgia
            "197 39 1",                                                  // 44 Armenia
            "659 131 4",                                                 // 45 Azerbaijan
            "1792 358 9",                                                // 46 Kazakhstan
            "1408 281 8",                                                // 47 Uzbekistan
            "229 45 2",                                                  // 48 Kyrgyzstan
            "275 55 2",                                                  // 49 Tajikistan
            "207 41 2",                                                  // 50 Mongolia
            "25204 5040 127",                                            // 51 Japan
            "9188 1837 46",                                              // 52 South Korea
            "681 136 4",                                                 // 53 North Korea
            "3973 794 20",                                               // 54 Taiwan
            "60587 12117 303",                                           // 55 India
            "7622 1524 39",                                              // 56 Pakistan
            "7304 1460 37",                                              // 57 Bangladesh
            "1331 266 7",                                                // 58 Sri Lanka
            "994 198 5",                                                 // 59 Nepal
            "39 7 1",                                                    // 60 Bhutan
            "2073 414 11",                                               // 61 Myanmar
            "5919 1183 30",                                              // 62 Thailand
            "372 74 2",                                                  // 63 Laos
            "658 131 4",                                                 // 64 Cambodia
            "5135 1027 26",                                              // 65 Vietnam
            "3304 660 17",                                               // 66 Malaysia
            "1392 278 7",                                                // 67 Singapore
            "17026 3405 86",                                             // 68 Indonesia
            "6298 1259 32",                                              // 69 Philippines
            "72 14 1",                                                   // 70 Brunei
            "50 10 1",                                                   // 71 East Timor
            "882 176 5",                                                 // 72 Afghanistan
            "4489 897 23",                                               // 73 Iran
            "2591 518 13",                                               // 74 Iraq
            "591 118 3",                                                 // 75 Syria
            "466 93 3",                                                  // 76 Lebanon
            "1935 387 10",                                               // 77 Israel
            "276 55 2",                                                  // 78 Palestine
            "669 133 4",                                                 // 79 Jordan
            "4935 987 25",                                               // 80 Saudi Arabia
            "772 154 4",                                                 // 81 Yemen
            "610 122 4",                                                 // 82 Oman
            "1885 377 10",                                               // 83 United Arab Emirates
            "646 129 4",                                                 // 84 Qatar
            "240 48 2",                                                  // 85 Bahrain
            "675 135 4",                                                 // 86 Kuwait
            "6110 1222 31",                                              // 87 Egypt
            "415 83 3",                                                  // 88 Libya
            "678 135 4",                                                 // 89 Tunisia
            "2522 504 13",                                               // 90 Algeria
            "2050 410 11",                                               // 91 Morocco
            "191 38 1",                                                  // 92 Mauritania
            "587 117 3",                                                 // 93 Mali
            "582 116 3",                                                 // 94 Niger
            "424 84 3",                                                  // 95 Chad
            "1220 244 7",                                                // 96 Sudan
            "211 42 2",                                                  // 97 South Sudan
            "3524 704 18",                                               // 98 Ethiopia
            "83 16 1",                                                   // 99 Eritrea
            "54 10 1",                                                   // 100 Djibouti
            "333 66 2",                                                  // 101 Somalia
            "2331 466 12",                                               // 102 Kenya
            "1317 263 7",                                                // 103 Uganda
            "360 72 2",                                                  // 104 Rwanda
            "188 37 1",                                                  // 105 Burundi
            "1954 390 10",                                               // 106 Tanzania
            "661 132 4",                                                 // 107 Mozambique
            "478 95 3",                                                  // 108 Malawi
            "575 115 3",                                                 // 109 Zambia
            "517 103 3",                                                 // 110 Zimbabwe
            "189 37 1",                                                  // 111 Botswana
            "165 33 1",                                                  // 112 Namibia
            "4457 891 23",                                               // 113 South Africa
            "64 12 1",                                                   // 114 Lesotho
            "69 13 1",                                                   // 115 Eswatini
            "600 120 4",                                                 // 116 Madagascar
            "1428 285 8",                                                // 117 Angola
            "2095 419 11",                                               // 118 DR Congo
            "234 46 2",                                                  // 119 Republic of the Congo
            "181 36 1",                                                  // 120 Gabon
            "118 23 1",                                                  // 121 Equatorial Guinea
            "1029 205 6",                                                // 122 Cameroon
            "97 19 1",                                                   // 123 Central African Republic
            "9435 1887 48",                                              // 124 Nigeria
            "440 88 3",                                                  // 125 Benin
            "257 51 2",                                                  // 126 Togo
            "1496 299 8",                                                // 127 Ghana
            "596 119 3",                                                 // 128 Burkina Faso
            "1269 253 7",                                                // 129 Ivory Coast
            "123 24 1",                                                  // 130 Liberia
            "178 35 1",                                                  // 131 Sierra Leone
            "519 103 3",                                                 // 132 Turkmenistan
            "457 91 3",                                                  // 133 Guinea
            "44 8 1",                                                    // 134 Guinea-Bissau
            "646 129 4",                                                 // 135 Senegal
            "69 13 1",                                                   // 136 Gambia
            "33 6 1",                                                    // 137 Cape Verde
            "119 23 1",                                                  // 138 Mauritius
            "29 5 1",                                                    // 139 Comoros
            "10 2 1",                                                    // 140 Seychelles
            "7894 1578 40",                                              // 141 Canada
            "11744 2348 59",                                             // 142 Mexico
            "1148 229 6",                                                // 143 Guatemala
            "28 5 1",                                                    // 144 Belize
            "487 97 3",                                                  // 145 Honduras
            "403 80 3",                                                  // 146 El Salvador
            "292 58 2",                                                  // 147 Nicaragua
            "562 112 3",                                                 // 148 Costa Rica
            "477 95 3",                                                  // 149 Panama
            "1099 219 6",                                                // 150 Cuba
            "203 40 2",                                                  // 151 Jamaica
            "399 79 2",                                                  // 152 Haiti
            "923 184 5",                                                 // 153 Dominican Republic
            "62 12 1",                                                   // 154 Bahamas
            "171 34 1",                                                  // 155 Trinidad and Tobago
            "38 7 1",                                                    // 156 Barbados
            "3714 742 19",                                               // 157 Colombia
            "1167 233 6",                                                // 158 Venezuela
            "62 12 1",                                                   // 159 Guyana
            "42 8 1",                                                    // 160 Suriname
            "1320 264 7",                                                // 161 Ecuador
            "2588 517 13",                                               // 162 Peru
            "17496 3499 88",                                             // 163 Brazil
            "657 131 4",                                                 // 164 Bolivia
            "498 99 3",                                                  // 165 Paraguay
            "2198 439 11",                                               // 166 Chile
            "4202 840 22",                                               // 167 Argentina
            "434 86 3",                                                  // 168 Uruguay
            "5846 1169 30",                                              // 169 Australia
            "1039 207 6",                                                // 170 New Zealand
            "464 92 3",                                                  // 171 Papua New Guinea
            "67 13 1",                                                   // 172 Fiji
            "37 7 1",                                                    // 173 Solomon Islands
            "17 3 1",                                                    // 174 Vanuatu
            "14 2 1",                                                    // 175 Samoa
            "10 2 1",                                                    // 176 Tonga
            "120 24 1",                                                  // 177 Kosovo
            "15 3 1",                                                    // 178 Andorra
            "7 1 1",                                                     // 179 San Marino
            "10 2 1",                                                    // 180 Liechtenstein
            "46 9 1",                                                    // 181 Maldives
            "10 2 1"                                                    // 182 Sao Tome and Principe
    );

    /**
     * Nursery schools, schools, universities.
     */
    public static final int[][] educationBuildings = CountryConstants.table(
            "12604 8403 126",                                            // 0 Ukraine
            "73498 48998 734",                                           // 1 Russia
            "413750 275833 4137",                                        // 2 United States
            "717798 478532 7177",                                        // 3 China
            "89487 59658 894",                                           // 4 Germany
            "66569 44379 665",                                           // 5 France
            "68094 45396 680",                                           // 6 United Kingdom
            "23794 15863 237",                                           // 7 Poland
            "3754 2503 37",                                              // 8 Belarus
            "883 588 8",                                                 // 9 Moldova
            "10960 7307 109",                                            // 10 Romania
            "6130 4087 61",                                              // 11 Hungary
            "3799 2533 37",                                              // 12 Slovakia
            "8095 5397 80",                                              // 13 Czechia
            "9815 6543 98",                                              // 14 Austria
            "10750 7166 107",                                            // 15 Switzerland
            "53066 35377 530",                                           // 16 Italy
            "38946 25964 389",                                           // 17 Spain
            "7679 5119 76",                                              // 18 Portugal
            "19928 13285 199",                                           // 19 Netherlands
            "12291 8194 122",                                            // 20 Belgium
            "787 525 7",                                                 // 21 Luxembourg
            "6250 4166 62",                                              // 22 Ireland
            "440 293 4",                                                 // 23 Iceland
            "6750 4500 67",                                              // 24 Norway
            "11860 7906 118",                                            // 25 Sweden
            "6104 4069 61",                                              // 26 Finland
            "7174 4783 71",                                              // 27 Denmark
            "1003 669 10",                                               // 28 Estonia
            "1270 847 12",                                               // 29 Latvia
            "1979 1319 19",                                              // 30 Lithuania
            "1668 1112 16",                                              // 31 Slovenia
            "2387 1591 23",                                              // 32 Croatia
            "1284 856 12",                                               // 33 Bosnia and Herzegovina
            "3023 2015 30",                                              // 34 Serbia
            "278 185 2",                                                 // 35 Montenegro
            "1024 683 10",                                               // 36 Albania
            "793 529 7",                                                 // 37 North Macedonia
            "7110 4740 71",                                              // 38 Greece
            "3450 2300 34",                                              // 39 Bulgaria
            "866 577 8",                                                 // 40 Cyprus
            "437 291 4",                                                 // 41 Malta
            "38953 25969 389",                                           // 42 Turkey
            "1216 811 12",                                               // 43 Georgia
            "987 658 9",                                                 // 44 Armenia
            "3295 2196 32",                                              // 45 Azerbaijan
            "8964 5976 89",                                              // 46 Kazakhstan
            "7042 4694 70",                                              // 47 Uzbekistan
            "1148 765 11",                                               // 48 Kyrgyzstan
            "1378 918 13",                                               // 49 Tajikistan
            "1035 690 10",                                               // 50 Mongolia
            "126024 84016 1260",                                         // 51 Japan
            "45943 30629 459",                                           // 52 South Korea
            "3407 2271 34",                                              // 53 North Korea
            "19867 13244 198",                                           // 54 Taiwan
            "302935 201957 3029",                                        // 55 India
            "38110 25407 381",                                           // 56 Pakistan
            "36524 24349 365",                                           // 57 Bangladesh
            "6659 4439 66",                                              // 58 Sri Lanka
            "4973 3315 49",                                              // 59 Nepal
            "196 130 1",                                                 // 60 Bhutan
            "10365 6910 103",                                            // 61 Myanmar
            "29597 19731 295",                                           // 62 Thailand
            "1862 1241 18",                                              // 63 Laos
            "3294 2196 32",                                              // 64 Cambodia
            "25675 17116 256",                                           // 65 Vietnam
            "16521 11014 165",                                           // 66 Malaysia
            "6960 4640 69",                                              // 67 Singapore
            "85133 56755 851",                                           // 68 Indonesia
            "31494 20996 314",                                           // 69 Philippines
            "363 242 3",                                                 // 70 Brunei
            "254 169 2",                                                 // 71 East Timor
            "4410 2940 44",                                              // 72 Afghanistan
            "22449 14966 224",                                           // 73 Iran
            "12955 8636 129",                                            // 74 Iraq
            "2958 1972 29",                                              // 75 Syria
            "2332 1554 23",                                              // 76 Lebanon
            "9675 6450 96",                                              // 77 Israel
            "1382 921 13",                                               // 78 Palestine
            "3349 2233 33",                                              // 79 Jordan
            "24677 16451 246",                                           // 80 Saudi Arabia
            "3860 2573 38",                                              // 81 Yemen
            "3050 2033 30",                                              // 82 Oman
            "9426 6284 94",                                              // 83 United Arab Emirates
            "3231 2154 32",                                              // 84 Qatar
            "1202 801 12",                                               // 85 Bahrain
            "3375 2250 33",                                              // 86 Kuwait
            "30553 20368 305",                                           // 87 Egypt
            "2076 1384 20",                                              // 88 Libya
            "3391 2261 33",                                              // 89 Tunisia
            "12614 8409 126",                                            // 90 Algeria
            "10254 6836 102",                                            // 91 Morocco
            "959 639 9",                                                 // 92 Mauritania
            "2937 1958 29",                                              // 93 Mali
            "2910 1940 29",                                              // 94 Niger
            "2123 1415 21",                                              // 95 Chad
            "6101 4067 61",                                              // 96 Sudan
            "1058 705 10",                                               // 97 South Sudan
            "17621 11747 176",                                           // 98 Ethiopia
            "418 278 4",                                                 // 99 Eritrea
            "272 181 2",                                                 // 100 Djibouti
            "1668 1112 16",                                              // 101 Somalia
            "11655 7770 116",                                            // 102 Kenya
            "6589 4392 65",                                              // 103 Uganda
            "1802 1201 18",                                              // 104 Rwanda
            "944 629 9",                                                 // 105 Burundi
            "9773 6515 97",                                              // 106 Tanzania
            "3309 2206 33",                                              // 107 Mozambique
            "2393 1595 23",                                              // 108 Malawi
            "2877 1918 28",                                              // 109 Zambia
            "2589 1726 25",                                              // 110 Zimbabwe
            "948 632 9",                                                 // 111 Botswana
            "829 552 8",                                                 // 112 Namibia
            "22285 14856 222",                                           // 113 South Africa
            "324 216 3",                                                 // 114 Lesotho
            "346 230 3",                                                 // 115 Eswatini
            "3000 2000 30",                                              // 116 Madagascar
            "7141 4760 71",                                              // 117 Angola
            "10476 6984 104",                                            // 118 DR Congo
            "1172 781 11",                                               // 119 Republic of the Congo
            "908 605 9",                                                 // 120 Gabon
            "591 394 5",                                                 // 121 Equatorial Guinea
            "5147 3431 51",                                              // 122 Cameroon
            "489 326 4",                                                 // 123 Central African Republic
            "47179 31452 471",                                           // 124 Nigeria
            "2200 1466 22",                                              // 125 Benin
            "1288 858 12",                                               // 126 Togo
            "7481 4987 74",                                              // 127 Ghana
            "2980 1986 29",                                              // 128 Burkina Faso
            "6345 4230 63",                                              // 129 Ivory Coast
            "618 412 6",                                                 // 130 Liberia
            "894 596 8",                                                 // 131 Sierra Leone
            "2598 1732 25",                                              // 132 Turkmenistan
            "2289 1526 22",                                              // 133 Guinea
            "223 149 2",                                                 // 134 Guinea-Bissau
            "3230 2153 32",                                              // 135 Senegal
            "346 230 3",                                                 // 136 Gambia
            "167 111 1",                                                 // 137 Cape Verde
            "597 398 5",                                                 // 138 Mauritius
            "147 98 1",                                                  // 139 Comoros
            "50 33 1",                                                   // 140 Seychelles
            "39471 26314 394",                                           // 141 Canada
            "58720 39146 587",                                           // 142 Mexico
            "5740 3827 57",                                              // 143 Guatemala
            "141 94 1",                                                  // 144 Belize
            "2437 1624 24",                                              // 145 Honduras
            "2015 1343 20",                                              // 146 El Salvador
            "1464 976 14",                                               // 147 Nicaragua
            "2811 1874 28",                                              // 148 Costa Rica
            "2386 1591 23",                                              // 149 Panama
            "5497 3665 54",                                              // 150 Cuba
            "1017 678 10",                                               // 151 Jamaica
            "1997 1331 19",                                              // 152 Haiti
            "4618 3078 46",                                              // 153 Dominican Republic
            "312 208 3",                                                 // 154 Bahamas
            "857 571 8",                                                 // 155 Trinidad and Tobago
            "190 126 1",                                                 // 156 Barbados
            "18570 12380 185",                                           // 157 Colombia
            "5837 3891 58",                                              // 158 Venezuela
            "314 209 3",                                                 // 159 Guyana
            "210 140 2",                                                 // 160 Suriname
            "6600 4400 66",                                              // 161 Ecuador
            "12941 8627 129",                                            // 162 Peru
            "87484 58323 874",                                           // 163 Brazil
            "3289 2193 32",                                              // 164 Bolivia
            "2492 1661 24",                                              // 165 Paraguay
            "10991 7327 109",                                            // 166 Chile
            "21012 14008 210",                                           // 167 Argentina
            "2173 1449 21",                                              // 168 Uruguay
            "29232 19488 292",                                           // 169 Australia
            "5199 3466 51",                                              // 170 New Zealand
            "2323 1549 23",                                              // 171 Papua New Guinea
            "335 223 3",                                                 // 172 Fiji
            "185 123 1",                                                 // 173 Solomon Islands
            "88 58 1",                                                   // 174 Vanuatu
            "70 47 1",                                                   // 175 Samoa
            "52 34 1",                                                   // 176 Tonga
            "600 400 6",                                                 // 177 Kosovo
            "77 51 1",                                                   // 178 Andorra
            "37 25 1",                                                   // 179 San Marino
            "50 33 1",                                                   // 180 Liechtenstein
            "232 154 2",                                                 // 181 Maldives
            "52 34 1"                                                   // 182 Sao Tome and Principe
    );

    /**
     * Laboratories, research universities, research centers.
     */
    public static final int[][] scienceBuildings = CountryConstants.table(
            "77 7 1",                                                    // 0 Ukraine
            "740 74 14",                                                 // 1 Russia
            "10450 1045 209",                                            // 2 United States
            "7350 735 147",                                              // 3 China
            "1925 192 38",                                               // 4 Germany
            "1315 131 26",                                               // 5 France
            "1380 138 27",                                               // 6 United Kingdom
            "298 29 5",                                                  // 7 Poland
            "30 3 0",                                                    // 8 Belarus
            "6 0 0",                                                     // 9 Moldova
            "124 12 2",                                                  // 10 Romania
            "77 7 1",                                                    // 11 Hungary
            "52 5 1",                                                    // 12 Slovakia
            "122 12 2",                                                  // 13 Czechia
            "216 21 4",                                                  // 14 Austria
            "376 37 7",                                                  // 15 Switzerland
            "945 94 18",                                                 // 16 Italy
            "640 64 12",                                                 // 17 Spain
            "114 11 2",                                                  // 18 Portugal
            "456 45 9",                                                  // 19 Netherlands
            "260 26 5",                                                  // 20 Belgium
            "36 3 0",                                                    // 21 Luxembourg
            "213 21 4",                                                  // 22 Ireland
            "10 1 0",                                                    // 23 Iceland
            "181 18 3",                                                  // 24 Norway
            "270 27 5",                                                  // 25 Sweden
            "135 13 2",                                                  // 26 Finland
            "177 17 3",                                                  // 27 Denmark
            "15 1 0",                                                    // 28 Estonia
            "17 1 0",                                                    // 29 Latvia
            "28 2 0",                                                    // 30 Lithuania
            "26 2 0",                                                    // 31 Slovenia
            "28 2 0",                                                    // 32 Croatia
            "10 1 0",                                                    // 33 Bosnia and Herzegovina
            "26 2 0",                                                    // 34 Serbia
            "2 0 0",                                                     // 35 Montenegro
            "7 0 0",                                                     // 36 Albania
            "6 0 0",                                                     // 37 North Macedonia
            "94 9 1",                                                    // 38 Greece
            "34 3 0",                                                    // 39 Bulgaria
            "12 1 0",                                                    // 40 Cyprus
            "7 0 0",                                                     // 41 Malta
            "360 36 7",                                                  // 42 Turkey
            "8 0 0",                                                     // 43 Georgia
            "6 0 0",                                                     // 44 Armenia
            "21 2 0",                                                    // 45 Azerbaijan
            "85 8 1",                                                    // 46 Kazakhstan
            "29 2 0",                                                    // 47 Uzbekistan
            "4 0 0",                                                     // 48 Kyrgyzstan
            "4 0 0",                                                     // 49 Tajikistan
            "6 0 0",                                                     // 50 Mongolia
            "2525 252 50",                                               // 51 Japan
            "815 81 16",                                                 // 52 South Korea
            "9 0 0",                                                     // 53 North Korea
            "334 33 6",                                                  // 54 Taiwan
            "1330 133 26",                                               // 55 India
            "131 13 2",                                                  // 56 Pakistan
            "162 16 3",                                                  // 57 Bangladesh
            "40 4 0",                                                    // 58 Sri Lanka
            "17 1 0",                                                    // 59 Nepal
            "1 0 0",                                                     // 60 Bhutan
            "39 3 0",                                                    // 61 Myanmar
            "251 25 5",                                                  // 62 Thailand
            "9 0 0",                                                     // 63 Laos
            "13 1 0",                                                    // 64 Cambodia
            "135 13 2",                                                  // 65 Vietnam
            "168 16 3",                                                  // 66 Malaysia
            "170 17 3",                                                  // 67 Singapore
            "530 53 10",                                                 // 68 Indonesia
            "181 18 3",                                                  // 69 Philippines
            "6 0 0",                                                     // 70 Brunei
            "1 0 0",                                                     // 71 East Timor
            "10 1 0",                                                    // 72 Afghanistan
            "120 12 2",                                                  // 73 Iran
            "83 8 1",                                                    // 74 Iraq
            "10 1 0",                                                    // 75 Syria
            "16 1 0",                                                    // 76 Lebanon
            "203 20 4",                                                  // 77 Israel
            "7 0 0",                                                     // 78 Palestine
            "22 2 0",                                                    // 79 Jordan
            "350 35 7",                                                  // 80 Saudi Arabia
            "10 1 0",                                                    // 81 Yemen
            "36 3 0",                                                    // 82 Oman
            "179 17 3",                                                  // 83 United Arab Emirates
            "72 7 1",                                                    // 84 Qatar
            "17 1 0",                                                    // 85 Bahrain
            "53 5 1",                                                    // 86 Kuwait
            "182 18 3",                                                  // 87 Egypt
            "12 1 0",                                                    // 88 Libya
            "19 1 0",                                                    // 89 Tunisia
            "72 7 1",                                                    // 90 Algeria
            "57 5 1",                                                    // 91 Morocco
            "4 0 0",                                                     // 92 Mauritania
            "8 0 0",                                                     // 93 Mali
            "7 0 0",                                                     // 94 Niger
            "5 0 0",                                                     // 95 Chad
            "17 1 0",                                                    // 96 Sudan
            "2 0 0",                                                     // 97 South Sudan
            "54 5 1",                                                    // 98 Ethiopia
            "1 0 0",                                                     // 99 Eritrea
            "1 0 0",                                                     // 100 Djibouti
            "3 0 0",                                                     // 101 Somalia
            "50 5 1",                                                    // 102 Kenya
            "19 1 0",                                                    // 103 Uganda
            "5 0 0",                                                     // 104 Rwanda
            "1 0 0",                                                     // 105 Burundi
            "32 3 0",                                                    // 106 Tanzania
            "7 0 0",                                                     // 107 Mozambique
            "6 0 0",                                                     // 108 Malawi
            "9 0 0",                                                     // 109 Zambia
            "9 0 0",                                                     // 110 Zimbabwe
            "7 0 0",                                                     // 111 Botswana
            "5 0 0",                                                     // 112 Namibia
            "167 16 3",                                                  // 113 South Africa
            "1 0 0",                                                     // 114 Lesotho
            "2 0 0",                                                     // 115 Eswatini
            "6 0 0",                                                     // 116 Madagascar
            "31 3 0",                                                    // 117 Angola
            "24 2 0",                                                    // 118 DR Congo
            "5 0 0",                                                     // 119 Republic of the Congo
            "7 0 0",                                                     // 120 Gabon
            "5 0 0",                                                     // 121 Equatorial Guinea
            "20 2 0",                                                    // 122 Cameroon
            "1 0 0",                                                     // 123 Central African Republic
            "216 21 4",                                                  // 124 Nigeria
            "8 0 0",                                                     // 125 Benin
            "4 0 0",                                                     // 126 Togo
            "36 3 0",                                                    // 127 Ghana
            "8 0 0",                                                     // 128 Burkina Faso
            "30 3 0",                                                    // 129 Ivory Coast
            "1 0 0",                                                     // 130 Liberia
            "2 0 0",                                                     // 131 Sierra Leone
            "22 2 0",                                                    // 132 Turkmenistan
            "8 0 0",                                                     // 133 Guinea
            "1 0 0",                                                     // 134 Guinea-Bissau
            "12 1 0",                                                    // 135 Senegal
            "1 0 0",                                                     // 136 Gambia
            "1 0 0",                                                     // 137 Cape Verde
            "5 0 0",                                                     // 138 Mauritius
            "1 0 0",                                                     // 139 Comoros
            "1 0 0",                                                     // 140 Seychelles
            "820 82 16",                                                 // 141 Canada
            "535 53 10",                                                 // 142 Mexico
            "39 3 0",                                                    // 143 Guatemala
            "1 0 0",                                                     // 144 Belize
            "12 1 0",                                                    // 145 Honduras
            "12 1 0",                                                    // 146 El Salvador
            "6 0 0",                                                     // 147 Nicaragua
            "31 3 0",                                                    // 148 Costa Rica
            "26 2 0",                                                    // 149 Panama
            "53 5 1",                                                    // 150 Cuba
            "7 0 0",                                                     // 151 Jamaica
            "7 0 0",                                                     // 152 Haiti
            "39 3 0",                                                    // 153 Dominican Republic
            "5 0 0",                                                     // 154 Bahamas
            "10 1 0",                                                    // 155 Trinidad and Tobago
            "2 0 0",                                                     // 156 Barbados
            "135 13 2",                                                  // 157 Colombia
            "24 2 0",                                                    // 158 Venezuela
            "2 0 0",                                                     // 159 Guyana
            "1 0 0",                                                     // 160 Suriname
            "49 4 0",                                                    // 161 Ecuador
            "101 10 2",                                                  // 162 Peru
            "720 72 14",                                                 // 163 Brazil
            "18 1 0",                                                    // 164 Bolivia
            "17 1 0",                                                    // 165 Paraguay
            "126 12 2",                                                  // 166 Chile
            "194 19 3",                                                  // 167 Argentina
            "27 2 0",                                                    // 168 Uruguay
            "665 66 13",                                                 // 169 Australia
            "106 10 2",                                                  // 170 New Zealand
            "12 1 0",                                                    // 171 Papua New Guinea
            "2 0 0",                                                     // 172 Fiji
            "1 0 0",                                                     // 173 Solomon Islands
            "1 0 0",                                                     // 174 Vanuatu
            "1 0 0",                                                     // 175 Samoa
            "1 0 0",                                                     // 176 Tonga
            "4 0 0",                                                     // 177 Kosovo
            "1 0 0",                                                     // 178 Andorra
            "1 0 0",                                                     // 179 San Marino
            "3 0 0",                                                     // 180 Liechtenstein
            "2 0 0",                                                     // 181 Maldives
            "1 0 0"                                                     // 182 Sao Tome and Principe
    );

    /**
     * Rinks, swimming pools, stadiums.
     */
    public static final int[][] sportBuildigns = CountryConstants.table(
            "504 840 50",                                                // 0 Ukraine
            "2939 4899 293",                                             // 1 Russia
            "16550 27583 1655",                                          // 2 United States
            "28711 47853 2871",                                          // 3 China
            "3579 5965 357",                                             // 4 Germany
            "2662 4437 266",                                             // 5 France
            "2723 4539 272",                                             // 6 United Kingdom
            "951 1586 95",                                               // 7 Poland
            "150 250 15",                                                // 8 Belarus
            "35 58 3",                                                   // 9 Moldova
            "438 730 43",                                                // 10 Romania
            "245 408 24",                                                // 11 Hungary
            "151 253 15",                                                // 12 Slovakia
            "323 539 32",                                                // 13 Czechia
            "392 654 39",                                                // 14 Austria
            "430 716 43",                                                // 15 Switzerland
            "2122 3537 212",                                             // 16 Italy
            "1557 2596 155",                                             // 17 Spain
            "307 511 30",                                                // 18 Portugal
            "797 1328 79",                                               // 19 Netherlands
            "491 819 49",                                                // 20 Belgium
            "31 52 3",                                                   // 21 Luxembourg
            "250 416 25",                                                // 22 Ireland
            "17 29 1",                                                   // 23 Iceland
            "270 450 27",                                                // 24 Norway
            "474 790 47",                                                // 25 Sweden
            "244 406 24",                                                // 26 Finland
            "286 478 28",                                                // 27 Denmark
            "40 66 4",                                                   // 28 Estonia
            "50 84 5",                                                   // 29 Latvia
            "79 131 7",                                                  // 30 Lithuania
            "66 111 6",                                                  // 31 Slovenia
            "95 159 9",                                                  // 32 Croatia
            "51 85 5",                                                   // 33 Bosnia and Herzegovina
            "120 201 12",                                                // 34 Serbia
            "11 18 1",                                                   // 35 Montenegro
            "40 68 4",                                                   // 36 Albania
            "31 52 3",                                                   // 37 North Macedonia
            "284 474 28",                                                // 38 Greece
            "138 230 13",                                                // 39 Bulgaria
            "34 57 3",                                                   // 40 Cyprus
            "17 29 1",                                                   // 41 Malta
            "1558 2596 155",                                             // 42 Turkey
            "48 81 4",                                                   // 43 Georgia
            "39 65 3",                                                   // 44 Armenia
            "131 219 13",                                                // 45 Azerbaijan
            "358 597 35",                                                // 46 Kazakhstan
            "281 469 28",                                                // 47 Uzbekistan
            "45 76 4",                                                   // 48 Kyrgyzstan
            "55 91 5",                                                   // 49 Tajikistan
            "41 69 4",                                                   // 50 Mongolia
            "5040 8401 504",                                             // 51 Japan
            "1837 3062 183",                                             // 52 South Korea
            "136 227 13",                                                // 53 North Korea
            "794 1324 79",                                               // 54 Taiwan
            "12117 20195 1211",                                          // 55 India
            "1524 2540 152",                                             // 56 Pakistan
            "1460 2434 146",                                             // 57 Bangladesh
            "266 443 26",                                                // 58 Sri Lanka
            "198 331 19",                                                // 59 Nepal
            "7 13 1",                                                    // 60 Bhutan
            "414 691 41",                                                // 61 Myanmar
            "1183 1973 118",                                             // 62 Thailand
            "74 124 7",                                                  // 63 Laos
            "131 219 13",                                                // 64 Cambodia
            "1027 1711 102",                                             // 65 Vietnam
            "660 1101 66",                                               // 66 Malaysia
            "278 464 27",                                                // 67 Singapore
            "3405 5675 340",                                             // 68 Indonesia
            "1259 2099 125",                                             // 69 Philippines
            "14 24 1",                                                   // 70 Brunei
            "10 16 1",                                                   // 71 East Timor
            "176 294 17",                                                // 72 Afghanistan
            "897 1496 89",                                               // 73 Iran
            "518 863 51",                                                // 74 Iraq
            "118 197 11",                                                // 75 Syria
            "93 155 9",                                                  // 76 Lebanon
            "387 645 38",                                                // 77 Israel
            "55 92 5",                                                   // 78 Palestine
            "133 223 13",                                                // 79 Jordan
            "987 1645 98",                                               // 80 Saudi Arabia
            "154 257 15",                                                // 81 Yemen
            "122 203 12",                                                // 82 Oman
            "377 628 37",                                                // 83 United Arab Emirates
            "129 215 12",                                                // 84 Qatar
            "48 80 4",                                                   // 85 Bahrain
            "135 225 13",                                                // 86 Kuwait
            "1222 2036 122",                                             // 87 Egypt
            "83 138 8",                                                  // 88 Libya
            "135 226 13",                                                // 89 Tunisia
            "504 840 50",                                                // 90 Algeria
            "410 683 41",                                                // 91 Morocco
            "38 63 3",                                                   // 92 Mauritania
            "117 195 11",                                                // 93 Mali
            "116 194 11",                                                // 94 Niger
            "84 141 8",                                                  // 95 Chad
            "244 406 24",                                                // 96 Sudan
            "42 70 4",                                                   // 97 South Sudan
            "704 1174 70",                                               // 98 Ethiopia
            "16 27 1",                                                   // 99 Eritrea
            "10 18 1",                                                   // 100 Djibouti
            "66 111 6",                                                  // 101 Somalia
            "466 777 46",                                                // 102 Kenya
            "263 439 26",                                                // 103 Uganda
            "72 120 7",                                                  // 104 Rwanda
            "37 62 3",                                                   // 105 Burundi
            "390 651 39",                                                // 106 Tanzania
            "132 220 13",                                                // 107 Mozambique
            "95 159 9",                                                  // 108 Malawi
            "115 191 11",                                                // 109 Zambia
            "103 172 10",                                                // 110 Zimbabwe
            "37 63 3",                                                   // 111 Botswana
            "33 55 3",                                                   // 112 Namibia
            "891 1485 89",                                               // 113 South Africa
            "12 21 1",                                                   // 114 Lesotho
            "13 23 1",                                                   // 115 Eswatini
            "120 200 12",                                                // 116 Madagascar
            "285 476 28",                                                // 117 Angola
            "419 698 41",                                                // 118 DR Congo
            "46 78 4",                                                   // 119 Republic of the Congo
            "36 60 3",                                                   // 120 Gabon
            "23 39 2",                                                   // 121 Equatorial Guinea
            "205 343 20",                                                // 122 Cameroon
            "19 32 1",                                                   // 123 Central African Republic
            "1887 3145 188",                                             // 124 Nigeria
            "88 146 8",                                                  // 125 Benin
            "51 85 5",                                                   // 126 Togo
            "299 498 29",                                                // 127 Ghana
            "119 198 11",                                                // 128 Burkina Faso
            "253 423 25",                                                // 129 Ivory Coast
            "24 41 2",                                                   // 130 Liberia
            "35 59 3",                                                   // 131 Sierra Leone
            "103 173 10",                                                // 132 Turkmenistan
            "91 152 9",                                                  // 133 Guinea
            "8 14 1",                                                    // 134 Guinea-Bissau
            "129 215 12",                                                // 135 Senegal
            "13 23 1",                                                   // 136 Gambia
            "6 11 1",                                                    // 137 Cape Verde
            "23 39 2",                                                   // 138 Mauritius
            "5 9 1",                                                     // 139 Comoros
            "2 3 1",                                                     // 140 Seychelles
            "1578 2631 157",                                             // 141 Canada
            "2348 3914 234",                                             // 142 Mexico
            "229 382 22",                                                // 143 Guatemala
            "5 9 1",                                                     // 144 Belize
            "97 162 9",                                                  // 145 Honduras
            "80 134 8",                                                  // 146 El Salvador
            "58 97 5",                                                   // 147 Nicaragua
            "112 187 11",                                                // 148 Costa Rica
            "95 159 9",                                                  // 149 Panama
            "219 366 21",                                                // 150 Cuba
            "40 67 4",                                                   // 151 Jamaica
            "79 133 7",                                                  // 152 Haiti
            "184 307 18",                                                // 153 Dominican Republic
            "12 20 1",                                                   // 154 Bahamas
            "34 57 3",                                                   // 155 Trinidad and Tobago
            "7 12 1",                                                    // 156 Barbados
            "742 1238 74",                                               // 157 Colombia
            "233 389 23",                                                // 158 Venezuela
            "12 20 1",                                                   // 159 Guyana
            "8 14 1",                                                    // 160 Suriname
            "264 440 26",                                                // 161 Ecuador
            "517 862 51",                                                // 162 Peru
            "3499 5832 349",                                             // 163 Brazil
            "131 219 13",                                                // 164 Bolivia
            "99 166 9",                                                  // 165 Paraguay
            "439 732 43",                                                // 166 Chile
            "840 1400 84",                                               // 167 Argentina
            "86 144 8",                                                  // 168 Uruguay
            "1169 1948 116",                                             // 169 Australia
            "207 346 20",                                                // 170 New Zealand
            "92 154 9",                                                  // 171 Papua New Guinea
            "13 22 1",                                                   // 172 Fiji
            "7 12 1",                                                    // 173 Solomon Islands
            "3 5 1",                                                     // 174 Vanuatu
            "2 4 1",                                                     // 175 Samoa
            "2 3 1",                                                     // 176 Tonga
            "24 40 2",                                                   // 177 Kosovo
            "3 5 1",                                                     // 178 Andorra
            "1 2 1",                                                     // 179 San Marino
            "2 3 1",                                                     // 180 Liechtenstein
            "9 15 1",                                                    // 181 Maldives
            "2 3 1"                                                     // 182 Sao Tome and Principe
    );

    /**
     * Bike roads, railways and car roads (kilometres), airports, sea ports, space ports.
     */
    public static final int[][] infrastructureBuildings = CountryConstants.table(
            "742 7421 74213 4 2 0",                                      // 0 Ukraine
            "34429 60409 604095 30 15 2",                                // 1 Russia
            "49170 150000 1500000 419 210 3",                            // 2 United States
            "19653 61437 614378 295 148 3",                              // 3 China
            "1538 15384 153849 78 39 0",                                 // 4 Germany
            "2179 21796 217962 53 27 1",                                 // 5 France
            "987 9873 98736 56 28 0",                                    // 6 United Kingdom
            "783 7832 78322 12 6 0",                                     // 7 Poland
            "331 3317 33171 2 0 0",                                      // 8 Belarus
            "45 459 4592 1 0 0",                                         // 9 Moldova
            "541 5415 54157 5 3 0",                                      // 10 Romania
            "235 2351 23512 4 0 0",                                      // 11 Hungary
            "135 1354 13540 3 0 0",                                      // 12 Slovakia
            "238 2387 23878 5 0 0",                                      // 13 Czechia
            "370 3701 37011 9 0 0",                                      // 14 Austria
            "206 2065 20650 16 0 0",                                     // 15 Switzerland
            "1073 10730 107309 38 19 0",                                 // 16 Italy
            "1663 16630 166301 26 13 0",                                 // 17 Spain
            "274 2749 27495 5 3 0",                                      // 18 Portugal
            "190 1901 19012 19 10 0",                                    // 19 Netherlands
            "130 1301 13012 11 6 0",                                     // 20 Belgium
            "13 130 1300 2 0 0",                                         // 21 Luxembourg
            "351 3515 35150 9 5 0",                                      // 22 Ireland
            "490 4907 49076 1 1 0",                                      // 23 Iceland
            "1926 19260 192600 8 4 0",                                   // 24 Norway
            "2054 20540 205406 11 6 0",                                  // 25 Sweden
            "1502 15023 150232 6 3 0",                                   // 26 Finland
            "212 2122 21226 8 4 0",                                      // 27 Denmark
            "139 1399 13990 1 1 0",                                      // 28 Estonia
            "172 1728 17283 1 1 0",                                      // 29 Latvia
            "184 1846 18469 2 1 0",                                      // 30 Lithuania
            "64 644 6449 2 1 0",                                         // 31 Slovenia
            "135 1351 13513 2 1 0",                                      // 32 Croatia
            "79 797 7971 1 1 0",                                         // 33 Bosnia and Herzegovina
            "154 1549 15495 2 0 0",                                      // 34 Serbia
            "24 247 2478 1 1 0",                                         // 35 Montenegro
            "42 420 4201 1 1 0",                                         // 36 Albania
            "38 388 3885 1 0 0",                                         // 37 North Macedonia
            "350 3508 35086 4 2 0",                                      // 38 Greece
            "221 2218 22180 2 1 0",                                      // 39 Bulgaria
            "26 268 2684 1 1 0",                                         // 40 Cyprus
            "1 10 109 1 1 0",                                            // 41 Malta
            "1448 14483 144836 15 8 0",                                  // 42 Turkey
            "91 916 9166 1 1 0",                                         // 43 Georgia
            "39 391 3910 1 0 0",                                         // 44 Armenia
            "113 1130 11301 1 0 0",                                      // 45 Azerbaijan
            "5197 51977 519775 4 0 1",                                   // 46 Kazakhstan
            "369 3697 36972 2 0 0",                                      // 47 Uzbekistan
            "139 1391 13919 1 0 0",                                      // 48 Kyrgyzstan
            "83 830 8305 1 0 0",                                         // 49 Tajikistan
            "1963 19632 196327 1 0 0",                                   // 50 Mongolia
            "1514 15143 151430 102 51 2",                                // 51 Japan
            "355 3554 35548 33 17 1",                                    // 52 South Korea
            "63 636 6365 1 1 1",                                         // 53 North Korea
            "121 1218 12189 14 7 0",                                     // 54 Taiwan
            "2886 26342 263422 54 27 1",                                 // 55 India
            "608 6085 60859 6 3 0",                                      // 56 Pakistan
            "130 1309 13093 7 4 0",                                      // 57 Bangladesh
            "79 797 7979 2 1 0",                                         // 58 Sri Lanka
            "100 1006 10063 1 0 0",                                      // 59 Nepal
            "39 391 3914 1 0 0",                                         // 60 Bhutan
            "515 5156 51567 2 1 0",                                      // 61 Myanmar
            "870 8702 87027 11 6 0",                                     // 62 Thailand
            "241 2416 24161 1 0 0",                                      // 63 Laos
            "142 1428 14283 1 1 0",                                      // 64 Cambodia
            "349 3495 34958 6 3 0",                                      // 65 Vietnam
            "674 6747 67474 7 4 0",                                      // 66 Malaysia
            "3 35 356 7 4 0",                                            // 67 Singapore
            "2371 23719 237191 22 11 0",                                 // 68 Indonesia
            "344 3448 34482 8 4 0",                                      // 69 Philippines
            "19 191 1915 1 1 0",                                         // 70 Brunei
            "11 116 1168 1 1 0",                                         // 71 East Timor
            "296 2960 29608 1 0 0",                                      // 72 Afghanistan
            "1761 17617 176178 5 3 1",                                   // 73 Iran
            "564 5649 56499 4 2 0",                                      // 74 Iraq
            "125 1252 12521 1 1 0",                                      // 75 Syria
            "14 144 1440 1 1 0",                                         // 76 Lebanon
            "92 929 9296 9 5 1",                                         // 77 Israel
            "6 65 650 1 1 0",                                            // 78 Palestine
            "117 1173 11730 1 1 0",                                      // 79 Jordan
            "6098 60985 609856 15 8 0",                                  // 80 Saudi Arabia
            "273 2735 27357 1 1 0",                                      // 81 Yemen
            "740 7405 74057 2 1 0",                                      // 82 Oman
            "318 3183 31839 8 4 0",                                      // 83 United Arab Emirates
            "51 516 5169 3 2 0",                                         // 84 Qatar
            "2 22 220 1 1 0",                                            // 85 Bahrain
            "55 558 5589 3 2 0",                                         // 86 Kuwait
            "1206 12065 120659 8 4 0",                                   // 87 Egypt
            "2118 21187 211879 1 1 0",                                   // 88 Libya
            "188 1881 18810 1 1 0",                                      // 89 Tunisia
            "2737 27379 273793 3 2 0",                                   // 90 Algeria
            "496 4964 49646 3 2 0",                                      // 91 Morocco
            "859 8599 85991 1 1 0",                                      // 92 Mauritania
            "717 7176 71767 1 0 0",                                      // 93 Mali
            "609 6094 60948 1 0 0",                                      // 94 Niger
            "665 6650 66507 1 0 0",                                      // 95 Chad
            "1050 10509 105093 1 1 0",                                   // 96 Sudan
            "243 2435 24352 1 0 0",                                      // 97 South Sudan
            "676 6766 67664 3 0 0",                                      // 98 Ethiopia
            "56 562 5622 1 1 0",                                         // 99 Eritrea
            "25 255 2554 1 1 0",                                         // 100 Djibouti
            "267 2676 26760 1 1 0",                                      // 101 Somalia
            "502 5029 50295 3 2 0",                                      // 102 Kenya
            "139 1393 13933 1 0 0",                                      // 103 Uganda
            "14 145 1458 1 0 0",                                         // 104 Rwanda
            "8 88 882 1 0 0",                                            // 105 Burundi
            "620 6203 62032 2 1 0",                                      // 106 Tanzania
            "339 3390 33906 1 1 0",                                      // 107 Mozambique
            "59 594 5940 1 0 0",                                         // 108 Malawi
            "470 4707 47078 1 0 0",                                      // 109 Zambia
            "271 2716 27166 1 0 0",                                      // 110 Zimbabwe
            "920 9202 92022 1 0 0",                                      // 111 Botswana
            "1095 10952 109528 1 1 0",                                   // 112 Namibia
            "1835 18354 183544 7 4 0",                                   // 113 South Africa
            "18 187 1876 1 0 0",                                         // 114 Lesotho
            "20 200 2009 1 0 0",                                         // 115 Eswatini
            "254 2543 25433 1 1 0",                                      // 116 Madagascar
            "1082 10826 108266 2 1 0",                                   // 117 Angola
            "1096 10967 109677 1 1 0",                                   // 118 DR Congo
            "291 2916 29165 1 1 0",                                      // 119 Republic of the Congo
            "442 4420 44209 1 1 0",                                      // 120 Gabon
            "47 474 4749 1 1 0",                                         // 121 Equatorial Guinea
            "369 3693 36939 1 1 0",                                      // 122 Cameroon
            "254 2543 25433 1 0 0",                                      // 123 Central African Republic
            "845 8458 84588 9 5 0",                                      // 124 Nigeria
            "83 834 8349 1 1 0",                                         // 125 Benin
            "35 352 3526 1 1 0",                                         // 126 Togo
            "229 2295 22951 2 1 0",                                      // 127 Ghana
            "156 1564 15640 1 0 0",                                      // 128 Burkina Faso
            "310 3100 31004 2 1 0",                                      // 129 Ivory Coast
            "54 540 5403 1 1 0",                                         // 130 Liberia
            "32 320 3206 1 1 0",                                         // 131 Sierra Leone
            "845 8454 84541 1 1 0",                                      // 132 Turkmenistan
            "171 1718 17187 1 1 0",                                      // 133 Guinea
            "16 161 1614 1 1 0",                                         // 134 Guinea-Bissau
            "152 1522 15221 1 1 0",                                      // 135 Senegal
            "6 65 652 1 1 0",                                            // 136 Gambia
            "4 47 478 1 1 0",                                            // 137 Cape Verde
            "3 36 367 1 1 0",                                            // 138 Mauritius
            "1 12 128 1 1 0",                                            // 139 Comoros
            "0 9 92 1 1 0",                                              // 140 Seychelles
            "41486 124646 1246468 33 17 0",                              // 141 Canada
            "3578 35787 357879 22 11 0",                                 // 142 Mexico
            "147 1479 14796 2 1 0",                                      // 143 Guatemala
            "32 325 3252 1 1 0",                                         // 144 Belize
            "110 1107 11078 1 1 0",                                      // 145 Honduras
            "26 260 2604 1 1 0",                                         // 146 El Salvador
            "115 1157 11574 1 1 0",                                      // 147 Nicaragua
            "112 1126 11268 2 1 0",                                      // 148 Costa Rica
            "167 1674 16741 2 1 0",                                      // 149 Panama
            "213 2138 21388 3 2 0",                                      // 150 Cuba
            "15 151 1513 1 1 0",                                         // 151 Jamaica
            "19 194 1948 1 1 0",                                         // 152 Haiti
            "83 833 8330 2 1 0",                                         // 153 Dominican Republic
            "44 445 4451 1 1 0",                                         // 154 Bahamas
            "12 124 1249 1 1 0",                                         // 155 Trinidad and Tobago
            "1 11 112 1 1 0",                                            // 156 Barbados
            "1666 16665 166656 6 3 0",                                   // 157 Colombia
            "753 7534 75348 1 1 0",                                      // 158 Venezuela
            "342 3420 34208 1 1 0",                                      // 159 Guyana
            "233 2336 23360 1 1 0",                                      // 160 Suriname
            "425 4254 42540 2 1 0",                                      // 161 Ecuador
            "2015 20156 201569 5 3 0",                                   // 162 Peru
            "14017 49379 493799 29 15 1",                                // 163 Brazil
            "1236 12360 123604 1 0 0",                                   // 164 Bolivia
            "571 5712 57123 1 0 0",                                      // 165 Paraguay
            "1740 17404 174041 6 3 0",                                   // 166 Chile
            "5146 51466 514661 8 4 0",                                   // 167 Argentina
            "437 4377 43772 2 1 0",                                      // 168 Uruguay
            "34996 136493 1364930 27 14 0",                              // 169 Australia
            "1092 10928 109281 5 3 1",                                   // 170 New Zealand
            "477 4779 47797 1 1 0",                                      // 171 Papua New Guinea
            "27 272 2728 1 1 0",                                         // 172 Fiji
            "31 311 3111 1 1 0",                                         // 173 Solomon Islands
            "13 138 1385 1 1 0",                                         // 174 Vanuatu
            "3 39 395 1 1 0",                                            // 175 Samoa
            "1 14 143 1 1 0",                                            // 176 Tonga
            "14 145 1453 1 0 0",                                         // 177 Kosovo
            "1 18 182 1 0 0",                                            // 178 Andorra
            "0 3 30 1 0 0",                                              // 179 San Marino
            "0 8 80 1 0 0",                                              // 180 Liechtenstein
            "0 5 51 1 1 0",                                              // 181 Maldives
            "0 9 91 1 1 0"                                              // 182 Sao Tome and Principe
    );

    /**
     * Disasters that can happen (1) or not (0): tsunami, volcanic eruption, radioactive infection.
     */
    public static final boolean[][] availableDisasters = flags(
            "0 0 1",                                                     // 0 Ukraine
            "1 1 1",                                                     // 1 Russia
            "1 1 1",                                                     // 2 United States
            "1 1 1",                                                     // 3 China
            "0 1 1",                                                     // 4 Germany
            "0 1 1",                                                     // 5 France
            "0 0 1",                                                     // 6 United Kingdom
            "0 0 0",                                                     // 7 Poland
            "0 0 1",                                                     // 8 Belarus
            "0 0 0",                                                     // 9 Moldova
            "0 0 1",                                                     // 10 Romania
            "0 0 1",                                                     // 11 Hungary
            "0 0 1",                                                     // 12 Slovakia
            "0 0 1",                                                     // 13 Czechia
            "0 0 0",                                                     // 14 Austria
            "0 0 1",                                                     // 15 Switzerland
            "1 1 0",                                                     // 16 Italy
            "0 1 1",                                                     // 17 Spain
            "1 1 0",                                                     // 18 Portugal
            "0 0 1",                                                     // 19 Netherlands
            "0 0 1",                                                     // 20 Belgium
            "0 0 0",                                                     // 21 Luxembourg
            "0 0 0",                                                     // 22 Ireland
            "1 1 0",                                                     // 23 Iceland
            "0 0 0",                                                     // 24 Norway
            "0 0 1",                                                     // 25 Sweden
            "0 0 1",                                                     // 26 Finland
            "0 0 0",                                                     // 27 Denmark
            "0 0 0",                                                     // 28 Estonia
            "0 0 0",                                                     // 29 Latvia
            "0 0 1",                                                     // 30 Lithuania
            "0 0 1",                                                     // 31 Slovenia
            "0 0 0",                                                     // 32 Croatia
            "0 0 0",                                                     // 33 Bosnia and Herzegovina
            "0 0 0",                                                     // 34 Serbia
            "0 0 0",                                                     // 35 Montenegro
            "0 0 0",                                                     // 36 Albania
            "0 0 0",                                                     // 37 North Macedonia
            "1 1 0",                                                     // 38 Greece
            "0 0 1",                                                     // 39 Bulgaria
            "1 0 0",                                                     // 40 Cyprus
            "0 0 0",                                                     // 41 Malta
            "1 1 0",                                                     // 42 Turkey
            "0 0 0",                                                     // 43 Georgia
            "0 1 1",                                                     // 44 Armenia
            "0 0 0",                                                     // 45 Azerbaijan
            "0 0 1",                                                     // 46 Kazakhstan
            "0 0 0",                                                     // 47 Uzbekistan
            "0 0 0",                                                     // 48 Kyrgyzstan
            "0 0 0",                                                     // 49 Tajikistan
            "0 1 0",                                                     // 50 Mongolia
            "1 1 1",                                                     // 51 Japan
            "1 1 1",                                                     // 52 South Korea
            "0 1 0",                                                     // 53 North Korea
            "1 1 1",                                                     // 54 Taiwan
            "1 0 1",                                                     // 55 India
            "1 0 1",                                                     // 56 Pakistan
            "1 0 0",                                                     // 57 Bangladesh
            "1 0 0",                                                     // 58 Sri Lanka
            "0 0 0",                                                     // 59 Nepal
            "0 0 0",                                                     // 60 Bhutan
            "1 0 0",                                                     // 61 Myanmar
            "1 0 0",                                                     // 62 Thailand
            "0 0 0",                                                     // 63 Laos
            "1 0 0",                                                     // 64 Cambodia
            "1 0 0",                                                     // 65 Vietnam
            "1 0 0",                                                     // 66 Malaysia
            "1 0 0",                                                     // 67 Singapore
            "1 1 0",                                                     // 68 Indonesia
            "1 1 0",                                                     // 69 Philippines
            "1 0 0",                                                     // 70 Brunei
            "1 1 0",                                                     // 71 East Timor
            "0 1 0",                                                     // 72 Afghanistan
            "1 1 1",                                                     // 73 Iran
            "0 0 0",                                                     // 74 Iraq
            "0 0 0",                                                     // 75 Syria
            "1 0 0",                                                     // 76 Lebanon
            "1 0 0",                                                     // 77 Israel
            "0 0 0",                                                     // 78 Palestine
            "0 0 0",                                                     // 79 Jordan
            "0 1 0",                                                     // 80 Saudi Arabia
            "0 1 0",                                                     // 81 Yemen
            "1 0 0",                                                     // 82 Oman
            "0 0 1",                                                     // 83 United Arab Emirates
            "0 0 0",                                                     // 84 Qatar
            "0 0 0",                                                     // 85 Bahrain
            "0 0 0",                                                     // 86 Kuwait
            "0 0 0",                                                     // 87 Egypt
            "0 0 0",                                                     // 88 Libya
            "0 0 0",                                                     // 89 Tunisia
            "1 0 0",                                                     // 90 Algeria
            "1 0 0",                                                     // 91 Morocco
            "0 0 0",                                                     // 92 Mauritania
            "0 0 0",                                                     // 93 Mali
            "0 0 0",                                                     // 94 Niger
            "0 0 0",                                                     // 95 Chad
            "0 0 0",                                                     // 96 Sudan
            "0 0 0",                                                     // 97 South Sudan
            "0 1 0",                                                     // 98 Ethiopia
            "0 1 0",                                                     // 99 Eritrea
            "0 1 0",                                                     // 100 Djibouti
            "1 0 0",                                                     // 101 Somalia
            "1 1 0",                                                     // 102 Kenya
            "0 0 0",                                                     // 103 Uganda
            "0 1 0",                                                     // 104 Rwanda
            "0 0 0",                                                     // 105 Burundi
            "1 1 0",                                                     // 106 Tanzania
            "0 0 0",                                                     // 107 Mozambique
            "0 0 0",                                                     // 108 Malawi
            "0 0 0",                                                     // 109 Zambia
            "0 0 0",                                                     // 110 Zimbabwe
            "0 0 0",                                                     // 111 Botswana
            "0 0 0",                                                     // 112 Namibia
            "0 0 1",                                                     // 113 South Africa
            "0 0 0",                                                     // 114 Lesotho
            "0 0 0",                                                     // 115 Eswatini
            "1 0 0",                                                     // 116 Madagascar
            "0 0 0",                                                     // 117 Angola
            "0 1 0",                                                     // 118 DR Congo
            "0 0 0",                                                     // 119 Republic of the Congo
            "0 0 0",                                                     // 120 Gabon
            "0 0 0",                                                     // 121 Equatorial Guinea
            "0 1 0",                                                     // 122 Cameroon
            "0 0 0",                                                     // 123 Central African Republic
            "0 0 0",                                                     // 124 Nigeria
            "0 0 0",                                                     // 125 Benin
            "0 0 0",                                                     // 126 Togo
            "0 0 0",                                                     // 127 Ghana
            "0 0 0",                                                     // 128 Burkina Faso
            "0 0 0",                                                     // 129 Ivory Coast
            "0 0 0",                                                     // 130 Liberia
            "0 0 0",                                                     // 131 Sierra Leone
            "0 0 0",                                                     // 132 Turkmenistan
            "0 0 0",                                                     // 133 Guinea
            "0 0 0",                                                     // 134 Guinea-Bissau
            "0 0 0",                                                     // 135 Senegal
            "0 0 0",                                                     // 136 Gambia
            "0 1 0",                                                     // 137 Cape Verde
            "1 0 0",                                                     // 138 Mauritius
            "1 1 0",                                                     // 139 Comoros
            "1 0 0",                                                     // 140 Seychelles
            "1 1 1",                                                     // 141 Canada
            "1 1 1",                                                     // 142 Mexico
            "1 1 0",                                                     // 143 Guatemala
            "0 0 0",                                                     // 144 Belize
            "0 1 0",                                                     // 145 Honduras
            "1 1 0",                                                     // 146 El Salvador
            "1 1 0",                                                     // 147 Nicaragua
            "1 1 0",                                                     // 148 Costa Rica
            "1 1 0",                                                     // 149 Panama
            "0 0 0",                                                     // 150 Cuba
            "1 0 0",                                                     // 151 Jamaica
            "1 0 0",                                                     // 152 Haiti
            "1 0 0",                                                     // 153 Dominican Republic
            "0 0 0",                                                     // 154 Bahamas
            "0 0 0",                                                     // 155 Trinidad and Tobago
            "0 0 0",                                                     // 156 Barbados
            "1 1 0",                                                     // 157 Colombia
            "0 0 0",                                                     // 158 Venezuela
            "0 0 0",                                                     // 159 Guyana
            "0 0 0",                                                     // 160 Suriname
            "1 1 0",                                                     // 161 Ecuador
            "1 1 0",                                                     // 162 Peru
            "0 0 1",                                                     // 163 Brazil
            "0 1 0",                                                     // 164 Bolivia
            "0 0 0",                                                     // 165 Paraguay
            "1 1 0",                                                     // 166 Chile
            "0 1 1",                                                     // 167 Argentina
            "0 0 0",                                                     // 168 Uruguay
            "0 0 0",                                                     // 169 Australia
            "1 1 0",                                                     // 170 New Zealand
            "1 1 0",                                                     // 171 Papua New Guinea
            "1 1 0",                                                     // 172 Fiji
            "1 1 0",                                                     // 173 Solomon Islands
            "1 1 0",                                                     // 174 Vanuatu
            "1 1 0",                                                     // 175 Samoa
            "1 1 0",                                                     // 176 Tonga
            "0 0 0",                                                     // 177 Kosovo
            "0 0 0",                                                     // 178 Andorra
            "0 0 0",                                                     // 179 San Marino
            "0 0 0",                                                     // 180 Liechtenstein
            "1 0 0",                                                     // 181 Maldives
            "0 1 0"                                                     // 182 Sao Tome and Principe
    );

    /**
     * Builds a boolean table with the same shape as the int table that CountryConstants.table
     * returns for the given strings. Each cell becomes true only when its number is exactly 1. A
     * 0, 2 or any other value becomes false, so a mistyped flag silently reads as "cannot happen"
     * rather than failing. Only the availableDisasters initialiser calls this private helper. It
     * reads no static field of this class, so calling it from a field initialiser that appears
     * above it in the file is fine: static methods need no prior initialisation.
     */
    private static boolean[][] flags(String... rows) {
        // The parsing of the row strings is left entirely to the shared table helper, so the
        // disaster rows follow the same text format as the building rows. This step only
        // reinterprets the numbers it returns.
        int[][] values = CountryConstants.table(rows);
        // Only the outer array is allocated here. Each inner row is left null until the loop sizes
        // it to match its source row. As a result, rows of different lengths keep their own length
        // instead of being forced to a common width. If table returns an empty outer array, the
        // loop does not run and an empty boolean table is returned.
        boolean[][] result = new boolean[values.length][];
        // Walks the int rows in order, so boolean row i always describes the same country id i as
        // int row i and as row i of the building tables.
        for (int i = 0; i < values.length; i++) {
            // Sizing each boolean row from its own int row keeps the column count exact. For a
            // three-value disaster row this gives three flags: tsunami, volcanic eruption and
            // radioactive infection, in that column order.
            result[i] = new boolean[values[i].length];
            // Copies column by column, so column j of the result keeps the meaning of column j in
            // the source text.
            for (int j = 0; j < values[i].length; j++) {
                // Compares with 1 rather than treating any non-zero value as true. Worked example:
                // if table yields {0, 1, 1} for the Germany row, the result row is {false, true,
                // true}, meaning no tsunami but volcanic eruption and radioactive infection can
                // occur. A value of 2 would give false.
                result[i][j] = values[i][j] == 1;
            }
        }
        // Returns the freshly built table. Its rows do not share arrays with the int table from
        // CountryConstants.table, so later edits to either table do not show up in the other.
        return result;
    }
}
