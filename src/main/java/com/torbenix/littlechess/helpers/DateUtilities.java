/*
 * Parses eight-digit year-month-day strings into Joda DateTime values and counts the days left
 * before an expiration date.
 */
package com.torbenix.littlechess.helpers;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtilities {

    private static final String TAG = DateUtilities.class.getSimpleName();

    private static final String DATE_TIME_FORMAT = "yyyyMMdd";

    public static DateTime getDateTimeFromString(String dateTimeString) {
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(DATE_TIME_FORMAT);
        return dateTimeFormatter.parseDateTime(dateTimeString);
    }

    public static int getDaysAvailable(DateTime expirationDate) {
        // Days.daysBetween counts only whole days, and the +1 counts the current partial day: an
        // expiration 12 hours ahead gives 0 + 1 = 1.
        return Days.daysBetween(DateTime.now(), expirationDate).getDays() + 1;
    }

}
