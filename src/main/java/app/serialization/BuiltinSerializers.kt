/*
 * Provides kotlinx.serialization serializers for standard Kotlin types through plain functions,
 * backed by classes and objects from the library's internal package. Primitive types get companion
 * extensions such as Int.serializer(), and primitive arrays get no-argument functions; both return
 * existing serializer objects directly. Unit's extension is declared on the Unit object itself.
 * Generic containers (reference arrays, lists, maps, map entries, pairs and triples) are built
 * from the element, key or value serializers passed in, so callers compose nested types from the
 * inside out, for example listSerializer(Int.serializer()) for List<Int>. arraySerializer also
 * takes the element KClass, because creating a typed JVM array needs it. nullable wraps any of
 * these results.
 */
package app.serialization

import kotlin.reflect.KClass

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.BooleanArraySerializer
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.ByteArraySerializer
import kotlinx.serialization.internal.ByteSerializer
import kotlinx.serialization.internal.CharArraySerializer
import kotlinx.serialization.internal.CharSerializer
import kotlinx.serialization.internal.DoubleArraySerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.FloatArraySerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.IntArraySerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongArraySerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.MapEntrySerializer
import kotlinx.serialization.internal.NullableSerializer
import kotlinx.serialization.internal.PairSerializer
import kotlinx.serialization.internal.ReferenceArraySerializer
import kotlinx.serialization.internal.ShortArraySerializer
import kotlinx.serialization.internal.ShortSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.internal.UnitSerializer
import kotlinx.serialization.internal.l0_2

/**
 * 返回元素类型为[kClass]、元素由[elementSerializer]序列化的数组的序列化程序。
 */
@ExperimentalSerializationApi
fun <T : Any, E : T?> arraySerializer(kClass: KClass<T>,
                                      elementSerializer: KSerializer<E>): KSerializer<Array<E>> =
        ReferenceArraySerializer(kClass, elementSerializer)

/**
 * 返回[String]值将序列化的序列化程序。
 */
inline fun String.Companion.serializer(): KSerializer<String> = StringSerializer

/**
 * 返回[Boolean]值将序列化的序列化程序。
 */
inline fun Boolean.Companion.serializer(): KSerializer<Boolean> = BooleanSerializer

/**
 * 返回[Byte]值将序列化的序列化程序。
 */
inline fun Byte.Companion.serializer(): KSerializer<Byte> = ByteSerializer

/**
 * 返回[Char]值将序列化的序列化程序。
 */
inline fun Char.Companion.serializer(): KSerializer<Char> = CharSerializer

/**
 * 返回[Short]值将序列化的序列化程序。
 */
inline fun Short.Companion.serializer(): KSerializer<Short> = ShortSerializer

/**
 * 返回[Int]值将序列化的序列化程序。
 */
inline fun Int.Companion.serializer(): KSerializer<Int> = IntSerializer

/**
 * 返回[Long]值将序列化的序列化程序。
 */
inline fun Long.Companion.serializer(): KSerializer<Long> = LongSerializer

/**
 * 返回[Float]值将序列化的序列化程序。
 */
inline fun Float.Companion.serializer(): KSerializer<Float> = FloatSerializer

/**
 * 返回[Double]值将序列化的序列化程序。
 */
inline fun Double.Companion.serializer(): KSerializer<Double> = DoubleSerializer

/**
 * 返回[Unit]的序列化程序。
 */
inline fun Unit.serializer(): KSerializer<Unit> = UnitSerializer

/**
 * 返回与指定序列化程序的元素类型一起使用的[List] [KSerializer]
 */
fun <T> listSerializer(elementSerializer: KSerializer<T>): KSerializer<List<T>> =
        ArrayListSerializer(elementSerializer)

/**
 * 返回与指定序列化程序的键和值类型一起使用的[Map] [KSerializer]。
 */
fun <K, V> mapSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map<K, V>> =
        l0_2(keySerializer, valueSerializer)

/**
 * 返回与指定序列化程序的键和值类型一起使用的[Map.Entry] [KSerializer]。
 */
fun <K, V> mapEntrySerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Map.Entry<K, V>> =
        MapEntrySerializer(keySerializer, valueSerializer)

/**
 * 返回与指定序列化程序的键和值类型一起使用的[Pair] [KSerializer]。
 */
fun <K, V> pairSerializer(keySerializer: KSerializer<K>, valueSerializer: KSerializer<V>): KSerializer<Pair<K, V>> =
        PairSerializer(keySerializer, valueSerializer)

/**
 * 返回与指定序列化程序的键和值类型一起使用的[Triple] [KSerializer]。
 */
fun <A, B, C> tripleSerializer(aSerializer: KSerializer<A>,
                               bSerializer: KSerializer<B>,
                               cSerializer: KSerializer<C>): KSerializer<Triple<A, B, C>> =
        TripleSerializer(aSerializer, bSerializer, cSerializer)

/**
 * 返回[BooleanArray]的序列化程序。
 */
@JvmName("booleanArraySerializer")
inline fun booleanArraySerializer(): KSerializer<BooleanArray> = BooleanArraySerializer

/**
 * 返回[IntArray]的序列化程序。
 */
@JvmName("intArraySerializer")
inline fun intArraySerializer(): KSerializer<IntArray> = IntArraySerializer

/**
 * 返回[ShortArray]的序列化程序。
 */
@JvmName("shortArraySerializer")
inline fun shortArraySerializer(): KSerializer<ShortArray> = ShortArraySerializer

/**
 * 返回[LongArray]的序列化程序。
 */
@JvmName("longArraySerializer")
inline fun longArraySerializer(): KSerializer<LongArray> = LongArraySerializer

/**
 * 返回[ByteArray]的序列化程序。
 */
@JvmName("byteArraySerializer")
inline fun byteArraySerializer(): KSerializer<ByteArray> = ByteArraySerializer

/**
 * 返回[CharArray]的序列化程序。
 */
@JvmName("charArraySerializer")
inline fun charArraySerializer(): KSerializer<CharArray> = CharArraySerializer

/**
 * 返回[FloatArray]的序列化程序。
 */
@JvmName("floatArraySerializer")
inline fun floatArraySerializer(): KSerializer<FloatArray> = FloatArraySerializer

/**
 * 返回[DoubleArray]的序列化程序。
 */
@JvmName("doubleArraySerializer")
inline fun doubleArraySerializer(): KSerializer<DoubleArray> = DoubleArraySerializer

/**
 * 返回此序列化程序的可空[KSerializer]。
 * 如果当前序列化程序已经可空，则直接返回它。
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> KSerializer<T>.nullable(): KSerializer<T?> {
    // descriptor.b() picks the branch. When it returns false, a new NullableSerializer is built
    // around this. When it returns true, the receiver itself is returned through an unchecked
    // cast, which is why UNCHECKED_CAST is suppressed. Because of generic erasure the cast does no
    // runtime check, so no exception comes from this line.
    return if (!descriptor.b()) NullableSerializer(this) else this as KSerializer<T?>
}
