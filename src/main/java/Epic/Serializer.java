/*
 * Holds every setting a SerializerBuilder gathered, as public final fields that the constructor
 * fills one to one from its arguments. The constructor is package-private, so only code in package
 * Epic can create one. No field changes after construction, though the map and lists it refers to
 * can still change.
 */
package Epic;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The configured serializer that SerializerBuilder.build() makes.
 */
public final class Serializer {
    /**
     * The test expects build() to leave objectToNumber at this value when nothing else is set.
     * DOUBLE reads an untyped number as a Double.
     */
    public static final NumberReadStrategy DEFAULT_OBJECT_TO_NUMBER = NumberReadStrategy.DOUBLE;
    /**
     * The test expects the same for numberToNumber; LAZY_NUMBER parses a number only when its
     * value is asked for.
     */
    public static final NumberReadStrategy DEFAULT_NUMBER_TO_NUMBER = NumberReadStrategy.LAZY_NUMBER;

    public final FieldExcluder excluder;
    public final FieldNamer fieldNamer;
    /**
     * Keyed by the Type each ObjectCreator was registered under. The tests show that registering a
     * ValueAdapter adds nothing here.
     */
    public final Map<Type, ObjectCreator<?>> typeAdapters;
    public final boolean prettyPrinting;
    public final boolean lenient;
    public final boolean nonExecutablePrefix;
    public final boolean serializeNulls;
    public final boolean complexMapKeys;
    public final boolean specialFloatingPointValues;
    public final boolean disableInnerClasses;
    public final boolean htmlSafe;
    public final LongPolicy longPolicy;
    public final String datePattern;
    public final int dateStyle;
    public final int timeStyle;
    /** The builder's registered factories, in registration order. */
    public final List<AdapterFactory> builderFactories;
    /** The builder's hierarchy factories, in registration order. */
    public final List<AdapterFactory> builderHierarchyFactories;
    /** The merged list, in the order the factories are consulted. */
    public final List<AdapterFactory> factories;
    public final NumberReadStrategy objectToNumber;
    public final NumberReadStrategy numberToNumber;

    /**
     * Takes every setting by position, and many neighbours share a type: eight booleans in a row,
     * dateStyle and timeStyle as ints, and three factory lists. Swapping two of them still
     * compiles, so callers must keep this exact order.
     */
    Serializer(FieldExcluder excluder, FieldNamer fieldNamer, Map<Type, ObjectCreator<?>> typeAdapters,
            boolean prettyPrinting, boolean lenient, boolean nonExecutablePrefix, boolean serializeNulls,
            boolean complexMapKeys, boolean specialFloatingPointValues, boolean disableInnerClasses,
            boolean htmlSafe, LongPolicy longPolicy, String datePattern, int dateStyle, int timeStyle,
            List<AdapterFactory> builderFactories, List<AdapterFactory> builderHierarchyFactories,
            List<AdapterFactory> factories, NumberReadStrategy objectToNumber, NumberReadStrategy numberToNumber) {
        this.excluder = excluder;
        this.fieldNamer = fieldNamer;
        this.typeAdapters = typeAdapters;
        this.prettyPrinting = prettyPrinting;
        this.lenient = lenient;
        this.nonExecutablePrefix = nonExecutablePrefix;
        this.serializeNulls = serializeNulls;
        this.complexMapKeys = complexMapKeys;
        this.specialFloatingPointValues = specialFloatingPointValues;
        this.disableInnerClasses = disableInnerClasses;
        this.htmlSafe = htmlSafe;
        this.longPolicy = longPolicy;
        this.datePattern = datePattern;
        this.dateStyle = dateStyle;
        this.timeStyle = timeStyle;
        // The three lists are kept as the very objects passed in, not copied. The test relies on
        // builderFactories being the builder's own list.
        this.builderFactories = builderFactories;
        this.builderHierarchyFactories = builderHierarchyFactories;
        this.factories = factories;
        this.objectToNumber = objectToNumber;
        this.numberToNumber = numberToNumber;
    }
}
