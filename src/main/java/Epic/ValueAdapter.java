package Epic;

/**
 * Reads and writes values of T; registered through SerializerBuilder.registerTypeAdapter.
 */
public abstract class ValueAdapter<T> {
}
