package com.mj.payment.flow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** The backend's dates ("yyyy-MM-dd HH:mm:ss", or just the day) and the days between two dates. */
public class DateUtils {

    public static Date parseDate(String text) throws ParseException {
        // A date alone is 10 characters. Anything longer after trimming must carry the time as
        // well.
        String pattern = text.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
    }

    /** Whole days from start to end, negative when end is earlier. */
    public static Integer daysBetween(Date start, Date end) {
        // The result is truncated toward zero, so 36 hours gives 1 and -36 hours gives -1.
        return (int) TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime());
    }
}
