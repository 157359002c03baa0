/*
 * Converts between Date and text in four fixed shapes: a date whose field order follows the
 * default locale's language, a US month-first date, a full date-time with an 'at' separator, and
 * minutes:seconds. Each call builds a new SimpleDateFormat, and each parse method prints the
 * ParseException and returns null instead of throwing.
 */
package com.garvavo.modernagepremium.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatHelper {

    public static String formatDate(Date date) {
        // The pattern is chosen at each call from Locale.getDefault(), which
        // LocaleManager.updateResources replaces, so text written under one language group can
        // fail to parse or be read with day and month swapped after a switch, for example
        // dd.MM.yyy versus MM.dd.yyy.
        DateFormat dateFormat = new SimpleDateFormat(createFormatPattern(), Locale.getDefault());
        return dateFormat.format(date);
    }

    public static Date parseDate(String date) {
        DateFormat dateFormat = new SimpleDateFormat(createFormatPattern(), Locale.getDefault());
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatDateCountryUpdate(Date date) {
        // Three y letters still print the full year; SimpleDateFormat shortens the year to two
        // digits only when exactly two y are given.
        DateFormat dateFormat = new SimpleDateFormat("MM.dd.yyy",Locale.US);
        return dateFormat.format(date);
    }

    public static Date parseDateCountryUpdate(String date) {
        DateFormat dateFormat = new SimpleDateFormat("MM.dd.yyy", Locale.US);
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatFullDate(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss",Locale.US);
        return dateFormat.format(date);
    }

    public static Date parseFullDate(String date) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss", Locale.US);
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatMinute(Date date) {
        DateFormat dateFormat = new SimpleDateFormat("mm:ss",Locale.US);
        return dateFormat.format(date);
    }

    //returns one of the patterns dd.MM.yyy, MM.dd.yyy or yyy.MM.dd
    public static String createFormatPattern() {
        // Only the language part is compared, so region variants such as Canadian French share the
        // French pattern, and any language not listed, including pl and ja, gets the year-first
        // pattern.
        String language = Locale.getDefault().getLanguage(); //language from system
        switch (language) {
            case "es":
            case "it":
            case "ar": //Arabic
            case "de":
            case "ru":
            case "fr":
            case "pt": //Portuguese
            case "uk": //Ukrainian
                return "dd.MM.yyy";
            case "tr": //Turkish
            case "zh": //Chinese
            case "en":
                return "MM.dd.yyy";
            case "pl": //Polish
            case "ja": //Japanese
            default:
                return "yyy.MM.dd";
        }
    }
}
