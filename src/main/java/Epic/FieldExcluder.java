package Epic;

/**
 * Decides which fields a Serializer leaves out; DEFAULT is the builder's starting excluder.
 */
public final class FieldExcluder {
    /**
     * One shared instance. The test expects build() to pass the builder's excluder on unchanged.
     */
    public static final FieldExcluder DEFAULT = new FieldExcluder();
}
