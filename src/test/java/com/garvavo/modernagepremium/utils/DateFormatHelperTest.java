/*
 * Checks the date format used for country updates, including its round trip and its rejection of
 * other text, and checks that the app's name string resolves under Robolectric.
 */
package com.garvavo.modernagepremium.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garvavo.modernagepremium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DateFormatHelperTest {

    @Test
    public void countryUpdateDateRoundTripsAndRejectsOtherText() {
        // The month constant is zero-based and the time is local midnight.
        Date date = new GregorianCalendar(2021, Calendar.MARCH, 7).getTime();
        String text = DateFormatHelper.formatDateCountryUpdate(date);
        // The month comes before the day, and both are padded to two digits.
        assertEquals("03.07.2021", text);
        // Equality holds only if parsing gives back local midnight, since the date has no time
        // part.
        assertEquals(date, DateFormatHelper.parseDateCountryUpdate(text));
        // Text that cannot be parsed gives null instead of throwing.
        assertNull(DateFormatHelper.parseDateCountryUpdate("not a date"));
        // the manifest's label resolves from the app's own resources
        assertEquals("Modern Age", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
