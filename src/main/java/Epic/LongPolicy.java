package Epic;

/**
 * How a Serializer writes long values.
 */
public enum LongPolicy {
    /**
     * The only policy this enum declares.
     */
    DEFAULT
}
