/*
 * Checks SerializerBuilder through its public fields: which factories registerTypeAdapter appends,
 * which settings build() carries over, the order of the merged factory list, and when date
 * factories are added. The list field and the genericArray method exist only to supply a
 * reflective ParameterizedType and a GenericArrayType.
 */
package Epic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class SerializerBuilderTest {
    private static class Creator implements ObjectCreator<String> {
    }

    private static class Adapter extends ValueAdapter<List<String>> {
    }

    /**
     * Two distinct anonymous factories let identity checks tell the hierarchy entries apart and
     * show their order.
     */
    private static final AdapterFactory HIERARCHY_A = new AdapterFactory() { };
    private static final AdapterFactory HIERARCHY_B = new AdapterFactory() { };

    // Parameterized types to register under: List<String>, and a generic array T[] whose T is bound
    // by List<String>.
    List<String> list;

    <T extends List<String>> void genericArray(T[] values) {
    }

    /**
     * A String Creator goes into typeAdapters and is wrapped with matchRawType true. A
     * List<String> Adapter gets a SingleTypeFactory without raw matching plus a
     * TokenAdapterFactory. So two registrations give one map entry and three factories.
     */
    @Test
    public void registerTypeAdapterWrapsEachAdapterForItsType() throws Exception {
        SerializerBuilder builder = new SerializerBuilder();
        Creator creator = new Creator();
        Adapter adapter = new Adapter();
        // Reflection on the list field gives the ParameterizedType List<String>, whose raw type is
        // List.
        Type listOfString = getClass().getDeclaredField("list").getGenericType();

        assertSame(builder, builder.registerTypeAdapter(String.class, creator));
        assertSame(builder, builder.registerTypeAdapter(listOfString, adapter));

        assertEquals(1, builder.typeAdapters.size());
        assertSame(creator, builder.typeAdapters.get(String.class));
        assertEquals(3, builder.factories.size());
        TreeAdapter.SingleTypeFactory creatorFactory = (TreeAdapter.SingleTypeFactory) builder.factories.get(0);
        assertSame(creator, creatorFactory.typeAdapter);
        assertSame(String.class, creatorFactory.exactType.type);
        assertTrue(creatorFactory.matchRawType);
        TreeAdapter.SingleTypeFactory adapterFactory = (TreeAdapter.SingleTypeFactory) builder.factories.get(1);
        assertSame(adapter, adapterFactory.typeAdapter);
        assertSame(List.class, adapterFactory.exactType.rawType);
        assertFalse(adapterFactory.matchRawType);
        TokenAdapterFactory tokenFactory = (TokenAdapterFactory) builder.factories.get(2);
        assertSame(adapter, tokenFactory.adapter);
        assertSame(listOfString, tokenFactory.type.type);
    }

    /**
     * matchRawType is true for int[].class, which is a Class. It is false for the generic array
     * type, even though that type erases to List[].
     */
    @Test
    public void registerTypeAdapterMatchesRawTypeOnlyForAPlainClass() throws Exception {
        // The method is found by its erased parameter List[]; its generic parameter type is the
        // GenericArrayType T[].
        Type genericArray = getClass().getDeclaredMethod("genericArray", List[].class).getGenericParameterTypes()[0];
        SerializerBuilder builder = new SerializerBuilder()
                .registerTypeAdapter(int[].class, new Creator())
                .registerTypeAdapter(genericArray, new Creator());

        TreeAdapter.SingleTypeFactory plainArray = (TreeAdapter.SingleTypeFactory) builder.factories.get(0);
        assertTrue(plainArray.matchRawType);
        TreeAdapter.SingleTypeFactory typeVariableArray = (TreeAdapter.SingleTypeFactory) builder.factories.get(1);
        assertFalse(typeVariableArray.matchRawType);
        assertSame(List[].class, typeVariableArray.exactType.rawType);
    }

    @Test
    public void buildMergesFactoriesNewestFirstThenAddsDateFactories() {
        SerializerBuilder builder = new SerializerBuilder()
                .registerTypeAdapter(String.class, new Creator())
                .registerTypeAdapter(Integer.class, new Creator());
        builder.hierarchyFactories.add(HIERARCHY_A);
        builder.hierarchyFactories.add(HIERARCHY_B);
        builder.dateStyle = DateFormat.LONG;
        builder.timeStyle = DateFormat.SHORT;
        builder.serializeNulls = false;
        // Keeps the builder's two factories in registration order, so they can be compared with
        // the merged list.
        List<AdapterFactory> registered = Arrays.asList(builder.factories.get(0), builder.factories.get(1));

        Serializer serializer = builder.build();

        assertSame(builder.excluder, serializer.excluder);
        assertSame(FieldNamingStyle.IDENTITY, serializer.fieldNamer);
        assertSame(builder.typeAdapters, serializer.typeAdapters);
        assertFalse(serializer.serializeNulls);
        assertTrue(serializer.htmlSafe);
        assertSame(Serializer.DEFAULT_OBJECT_TO_NUMBER, serializer.objectToNumber);
        assertSame(Serializer.DEFAULT_NUMBER_TO_NUMBER, serializer.numberToNumber);
        assertSame(builder.factories, serializer.builderFactories);
        assertSame(builder.hierarchyFactories, serializer.builderHierarchyFactories);
        // build() must leave the builder's own lists in registration order; the reversal exists
        // only in the merged list.
        assertEquals(registered, builder.factories);
        assertEquals(Arrays.asList(HIERARCHY_A, HIERARCHY_B), builder.hierarchyFactories);

        List<AdapterFactory> factories = serializer.factories;
        // Seven entries in all. First the two registered factories, newest first, then the two
        // hierarchy factories, newest first. Then one date factory each for Date, Timestamp and
        // java.sql.Date, all carrying LONG and SHORT.
        assertEquals(7, factories.size());
        assertEquals(Arrays.asList(registered.get(1), registered.get(0), HIERARCHY_B, HIERARCHY_A), factories.subList(0, 4));
        Class<?>[] dateClasses = {Date.class, Timestamp.class, java.sql.Date.class};
        for (int i = 0; i < dateClasses.length; i++) {
            TokenAdapterFactory dateFactory = (TokenAdapterFactory) factories.get(4 + i);
            assertSame(dateClasses[i], dateFactory.type.rawType);
            DateAdapter<?> dateAdapter = (DateAdapter<?>) dateFactory.adapter;
            assertEquals(DateFormat.LONG, dateAdapter.dateStyle);
            assertEquals(DateFormat.SHORT, dateAdapter.timeStyle);
        }

        // A second build() makes a new merged list that starts in the same order.
        Serializer again = builder.build();
        assertNotSame(factories, again.factories);
        assertEquals(factories.subList(0, 4), again.factories.subList(0, 4));
    }

    /**
     * Setting only dateStyle adds nothing beyond the one registered factory. Setting only
     * timeStyle on an empty builder leaves the merged list empty.
     */
    @Test
    public void buildAddsNoDateFactoryWhileEitherStyleIsTheDefault() {
        SerializerBuilder dateOnly = new SerializerBuilder().registerTypeAdapter(String.class, new Creator());
        dateOnly.dateStyle = DateFormat.LONG;
        assertEquals(dateOnly.factories, dateOnly.build().factories);

        SerializerBuilder timeOnly = new SerializerBuilder();
        timeOnly.timeStyle = DateFormat.LONG;
        assertTrue(timeOnly.build().factories.isEmpty());
    }
}
