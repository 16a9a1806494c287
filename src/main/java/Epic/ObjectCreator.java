package Epic;

/**
 * Creates instances of T for a Serializer; registered through SerializerBuilder.registerTypeAdapter.
 */
public interface ObjectCreator<T> {
}
