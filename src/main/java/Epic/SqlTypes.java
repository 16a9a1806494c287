/*
 * Checks once, when the class initializes, whether java.sql.Date can be loaded, and creates the
 * two java.sql date kinds only if it can.
 */
package Epic;

import java.sql.Timestamp;

/**
 * The java.sql date kinds; they are made only when java.sql's classes load (SUPPORTED).
 */
public final class SqlTypes {
    public static final boolean SUPPORTED;
    public static final DateAdapter.DateKind<Timestamp> TIMESTAMP_KIND;
    public static final DateAdapter.DateKind<java.sql.Date> DATE_KIND;

    static {
        boolean supported;
        try {
            Class.forName("java.sql.Date");
            supported = true;
        } catch (ClassNotFoundException e) {
            supported = false;
        }
        SUPPORTED = supported;
        // If the check fails, both kinds are null, so read SUPPORTED before using either one.
        if (SUPPORTED) {
            TIMESTAMP_KIND = new DateAdapter.DateKind<Timestamp>(Timestamp.class);
            DATE_KIND = new DateAdapter.DateKind<java.sql.Date>(java.sql.Date.class);
        } else {
            TIMESTAMP_KIND = null;
            DATE_KIND = null;
        }
    }
}
