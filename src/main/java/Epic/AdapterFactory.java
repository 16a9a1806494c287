package Epic;

/**
 * One entry of a Serializer's factory list.
 */
public interface AdapterFactory {
}
