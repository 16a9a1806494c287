package Epic;

/**
 * Named field namers; IDENTITY keeps each field's own name.
 */
public enum FieldNamingStyle implements FieldNamer {
    /**
     * The namer a Serializer gets from an untouched builder.
     */
    IDENTITY
}
