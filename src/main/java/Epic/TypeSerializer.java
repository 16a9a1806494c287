package Epic;

/**
 * Serializes values of T; registered through SerializerBuilder.registerTypeAdapter.
 */
public interface TypeSerializer<T> {
}
