package Epic;

/**
 * Holds the factory that SerializerBuilder wraps every registered adapter in.
 */
public final class TreeAdapter {
    /**
     * Serves one adapter for exactType, for its raw type too when matchRawType is set, or for
     * every subtype of hierarchyType when that is given.
     */
    public static final class SingleTypeFactory implements AdapterFactory {
        public final Object typeAdapter;
        public final TypeRef<?> exactType;
        /**
         * Set only when the registered type is a plain Class, so that its raw type matches as
         * well.
         */
        public final boolean matchRawType;
        public final Class<?> hierarchyType;

        /**
         * typeAdapter is an Object because it holds either an ObjectCreator or a ValueAdapter.
         * registerTypeAdapter wraps both.
         */
        public SingleTypeFactory(Object typeAdapter, TypeRef<?> exactType, boolean matchRawType, Class<?> hierarchyType) {
            this.typeAdapter = typeAdapter;
            this.exactType = exactType;
            this.matchRawType = matchRawType;
            this.hierarchyType = hierarchyType;
        }
    }
}
