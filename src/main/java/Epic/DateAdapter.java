package Epic;

import java.util.Date;

/**
 * A ValueAdapter for one kind of date, in the given DateFormat date and time styles.
 */
public final class DateAdapter<T extends Date> extends ValueAdapter<T> {
    public final DateKind<T> dateKind;
    public final int dateStyle;
    public final int timeStyle;

    /**
     * Private, so a DateAdapter is only made through DateKind.newFactory, which pairs it with a
     * TypeRef of its own dateClass.
     */
    private DateAdapter(DateKind<T> dateKind, int dateStyle, int timeStyle) {
        this.dateKind = dateKind;
        this.dateStyle = dateStyle;
        this.timeStyle = timeStyle;
    }

    /**
     * One Date class that a DateAdapter serves.
     */
    public static class DateKind<T extends Date> {
        public static final DateKind<Date> DATE = new DateKind<Date>(Date.class);

        public final Class<T> dateClass;

        /**
         * Protected, so kinds for other Date subclasses come only from this package, as in
         * SqlTypes, or from subclasses.
         */
        protected DateKind(Class<T> dateClass) {
            this.dateClass = dateClass;
        }

        public AdapterFactory newFactory(int dateStyle, int timeStyle) {
            return new TokenAdapterFactory(new TypeRef<T>(dateClass), new DateAdapter<T>(this, dateStyle, timeStyle));
        }
    }
}
