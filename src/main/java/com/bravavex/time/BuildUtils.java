package com.bravavex.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Utility class for dealing with build specific information. Note that the
 * contents of this file are subject to regular change. Change your code onto of
 * this information at your own risk.
 * 
 */
// $NO-COVERAGE$
public final class BuildUtils {
    private static final Logger log = Logger.getLogger(BuildUtils.class);

    private static final Collection UNAVAILABLE_LOCALES = Collections.EMPTY_LIST;
    /**
     * Must match the pattern parsed in getCurrentBuildDate: four-digit year, month, day, a dash,
     * then 24-hour time with seconds.
     */
    private static final String UNPARSED_DATE = "20110622-17:59:50";
    private static final String VERSION = "3.1";
    private static final String USER_NAME = "builder";
    private static final String OS_NAME = "Windows XP";
    private static final String OS_ARCH = "x86";

    private static Date parsedDate = null;

    public static String getVersion() {
        return VERSION;
    }

    public static Date getCurrentBuildDate() {
        if (parsedDate == null) {
            // We only need to calculate this once.
            try {
                // Locale.US keeps parsing independent of the server locale; the result is read in
                // the JVM default time zone.
                parsedDate = new SimpleDateFormat("yyyyMMdd-HH:mm:ss", Locale.US).parse(UNPARSED_DATE);
            } catch (ParseException e) {
                log.fatal("Cannot Parse date: " + UNPARSED_DATE + ".  Returning null for date");
            }
        }

        // Returns a copy, so callers cannot change the cached date.
        return new Date(parsedDate.getTime());
    }

    public static String getBuildInformation() {
        // Every part starts with a space and parts are separated by commas.
        StringBuffer sb = new StringBuffer();
 
        sb.append(" Bravavex Suite,");

        // Version
        sb.append(" Version: ").append(getVersion());
        sb.append(",");

        // Build date
        sb.append(" built the ");
        sb.append(getCurrentBuildDate()).append(",");
        sb.append(" by ").append(USER_NAME);

        sb.append(",");
        sb.append(" on ").append(OS_NAME).append("-").append(OS_ARCH);

        return sb.toString();
    }
}
