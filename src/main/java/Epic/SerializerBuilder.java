/*
 * Collects serializer settings and adapter registrations, then turns them into a Serializer in
 * build(). The settings are exclusion, long handling, field naming, date and time styles, null and
 * map-key flags, HTML escaping and number-reading strategies. registerTypeAdapter fills
 * typeAdapters and factories. build() puts the final factory list in this order: direct factories
 * with the newest first, then hierarchy factories with the newest first, then any date factories.
 * The builder's own factory lists also go to the Serializer beside that assembled list.
 */
package Epic;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SerializerBuilder {
    public FieldExcluder excluder;
    public LongPolicy longPolicy;
    public FieldNamer fieldNamer;
    /**
     * Filled only by registerTypeAdapter, and only when the adapter is an ObjectCreator; keyed by
     * the exact Type passed.
     */
    public final Map<Type, ObjectCreator<?>> typeAdapters;
    /**
     * Kept in registration order; build() reverses a copy of it.
     */
    public final List<AdapterFactory> factories;

    /**
     * Hierarchy factories. These come last in the factory list.
     */
    public final List<AdapterFactory> hierarchyFactories;

    /**
     * Both styles stay DateFormat.DEFAULT unless set, and build() adds date factories only when
     * neither is DEFAULT.
     */
    public int dateStyle;
    public int timeStyle;
    public boolean serializeNulls;
    public boolean complexMapKeys;
    public boolean htmlSafe;
    public NumberReadStrategy objectToNumber;
    public NumberReadStrategy numberToNumber;

    public SerializerBuilder() {
        this.excluder = FieldExcluder.DEFAULT;
        this.longPolicy = LongPolicy.DEFAULT;
        this.fieldNamer = FieldNamingStyle.IDENTITY;
        this.typeAdapters = new HashMap<Type, ObjectCreator<?>>();
        this.factories = new ArrayList<AdapterFactory>();

        // 决定解析库的日期时间格式
        this.dateStyle = DateFormat.DEFAULT;
        this.timeStyle = DateFormat.DEFAULT;

        // 默认开启
        this.serializeNulls = true;

        // 默认关闭
        this.complexMapKeys = false;

        // 默认开启
        this.htmlSafe = true;

        this.objectToNumber = Serializer.DEFAULT_OBJECT_TO_NUMBER;
        this.numberToNumber = Serializer.DEFAULT_NUMBER_TO_NUMBER;
        hierarchyFactories = new ArrayList<AdapterFactory>();
    }

    public Serializer build() {
        // The extra 3 slots leave room for the date, SQL timestamp and SQL date factories that
        // addTypeAdaptersForDate may append.
        List<AdapterFactory> factories = new ArrayList<AdapterFactory>(this.factories.size() + this.hierarchyFactories.size() + 3);
        factories.addAll(this.factories);
        // Registering A and then B gives [B, A], so the most recent registration comes first.
        Collections.reverse(factories);

        List<AdapterFactory> hierarchyFactories = new ArrayList<AdapterFactory>(this.hierarchyFactories);
        Collections.reverse(hierarchyFactories);
        // Hierarchy factories always follow every direct factory.
        factories.addAll(hierarchyFactories);

        addTypeAdaptersForDate(dateStyle, timeStyle, factories);
        // Several flags are passed as fixed false values and one argument as null, so only the
        // fields of this builder shape the result.
        return new Serializer(excluder, fieldNamer, typeAdapters, false, false, false, serializeNulls, complexMapKeys, false, false, htmlSafe, longPolicy, null, dateStyle, timeStyle, this.factories, this.hierarchyFactories, factories, objectToNumber, numberToNumber);
    }

    /**
     * Does nothing when either style is DateFormat.DEFAULT. Otherwise it appends the java.util.Date
     * factory, plus the SQL timestamp and date factories when SqlTypes.SUPPORTED holds.
     */
    private void addTypeAdaptersForDate(int dateStyle, int timeStyle, List<AdapterFactory> factories) {
        // Date factories are only added when both styles are set
        if (dateStyle == DateFormat.DEFAULT || timeStyle == DateFormat.DEFAULT) {
            return;
        }
        AdapterFactory normalizedDateFactory = DateAdapter.DateKind.DATE.newFactory(dateStyle, timeStyle);

        AdapterFactory sqlTimestampAdapterFactory = null;
        AdapterFactory sqlDateAdapterFactory = null;
        if (SqlTypes.SUPPORTED) {
            sqlTimestampAdapterFactory = SqlTypes.TIMESTAMP_KIND.newFactory(dateStyle, timeStyle);
            sqlDateAdapterFactory = SqlTypes.DATE_KIND.newFactory(dateStyle, timeStyle);
        }

        // Appended in this order: Date, then SQL timestamp, then SQL date.
        factories.add(normalizedDateFactory);
        if (SqlTypes.SUPPORTED) {
            factories.add(sqlTimestampAdapterFactory);
            factories.add(sqlDateAdapterFactory);
        }
    }

    /**
     * Always adds a SingleTypeFactory for the adapter, and returns this so calls can be chained.
     * The boolean passed to it is true only for a non-generic type, where the type equals its raw
     * type: String.class gives true, while a List<String> type gives false.
     */
    public SerializerBuilder registerTypeAdapter(Type type, Object typeAdapter) {
        if (typeAdapter instanceof ObjectCreator) {
            typeAdapters.put(type, (ObjectCreator<?>) typeAdapter);
        }
        TypeRef<?> typeToken = new TypeRef(type);
        factories.add(new TreeAdapter.SingleTypeFactory(typeAdapter, typeToken, typeToken.type == typeToken.rawType, null));
        if (typeAdapter instanceof ValueAdapter) {

            // A ValueAdapter therefore adds two factories: the SingleTypeFactory above and this
            // one.
            factories.add(new TokenAdapterFactory(new TypeRef(type), (ValueAdapter) typeAdapter));
        }
        return this;
    }
}
