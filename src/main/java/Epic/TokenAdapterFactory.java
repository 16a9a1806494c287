package Epic;

/**
 * Serves one ValueAdapter for exactly one type.
 */
public final class TokenAdapterFactory implements AdapterFactory {
    public final TypeRef<?> type;
    public final ValueAdapter<?> adapter;

    /**
     * Both values are stored as passed. DateKind.newFactory makes one of these per call.
     */
    public TokenAdapterFactory(TypeRef<?> type, ValueAdapter<?> adapter) {
        this.type = type;
        this.adapter = adapter;
    }
}
