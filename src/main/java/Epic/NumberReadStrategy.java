package Epic;

/**
 * How a Serializer reads a number.
 */
public enum NumberReadStrategy {
    /** An untyped number, read as a Double. */
    DOUBLE,
    /** A number read lazily, parsed only when its value is asked for. */
    LAZY_NUMBER
}
