package com.cynerix.utils;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DateFormat for ISO 8601 date-times such as "2017-03-24T10:15:30Z" or
 * "2017-03-24T10:15:30.000+05:30" (fraction optional). Formats in UTC with milliseconds.
 */
public class ISO8601DateFormat extends DateFormat {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"
    };

    public ISO8601DateFormat() {
        this.calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), Locale.US);
        this.numberFormat = NumberFormat.getIntegerInstance(Locale.US);
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERNS[0], Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date, toAppendTo, fieldPosition);
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            ParsePosition tryPos = new ParsePosition(pos.getIndex());
            Date date = format.parse(source, tryPos);
            if (date != null && tryPos.getIndex() == source.length()) {
                pos.setIndex(tryPos.getIndex());
                return date;
            }
        }
        pos.setErrorIndex(pos.getIndex());
        return null;
    }

    @Override
    public Object clone() {
        return new ISO8601DateFormat();
    }
}
