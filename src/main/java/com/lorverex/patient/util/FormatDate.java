package com.lorverex.patient.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatDate {

    /**
     * e.g. "2024-03-05".
     */
    public static String getYearMonthDay(Date date) {
        // A new SimpleDateFormat on each call because instances are not thread-safe. The default
        // time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * The service time as sent to the server, e.g. "2024-03-05T09:30"; the picker builds the same
     * shape from the date and time picked.
     */
    public static String getUploadDateTime(Date date) {
        // The quoted T is a literal separator. Minutes only, with no seconds.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").format(date);
    }

    /**
     * e.g. "2024-03-05 09:30".
     */
    public static String getDisPlayDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }
}
