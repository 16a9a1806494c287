package Epic;

/**
 * Gives a field the name it is serialized under.
 */
public interface FieldNamer {
}
