/*
 * Builds an Android Bundle from key-value pairs by choosing the typed put method that matches each
 * value's runtime class. Pairs are applied in order, so a repeated key keeps its last value.
 * Specific types are tested before broad ones such as CharSequence, Parcelable and Serializable. A
 * value that fits no branch throws IllegalArgumentException naming its class and key.
 */
package bundle

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
  // The pair count is only an initial capacity hint.
  val b = Bundle(pairs.size)
  for ((key, value) in pairs) {
    when (value) {
      // A null value is stored as a null String, so reading that key returns null.
      null -> b.putString(key, null)
      is Boolean -> b.putBoolean(key, value)
      is Byte -> b.putByte(key, value)
      is Char -> b.putChar(key, value)
      is Double -> b.putDouble(key, value)
      is Float -> b.putFloat(key, value)
      is Int -> b.putInt(key, value)
      is Long -> b.putLong(key, value)
      is Short -> b.putShort(key, value)
      is Bundle -> b.putBundle(key, value)
      is CharSequence -> b.putCharSequence(key, value)
      is Parcelable -> b.putParcelable(key, value)
      is BooleanArray -> b.putBooleanArray(key, value)
      is ByteArray -> b.putByteArray(key, value)
      is CharArray -> b.putCharArray(key, value)
      is DoubleArray -> b.putDoubleArray(key, value)
      is FloatArray -> b.putFloatArray(key, value)
      is IntArray -> b.putIntArray(key, value)
      is LongArray -> b.putLongArray(key, value)
      is ShortArray -> b.putShortArray(key, value)
      is Array<*> -> {
        // Arrays are sorted by their declared component type, not by their elements:
        // arrayOf<Any>("a") has component Object, matches none of these branches, and throws.
        when {
          // Tested first, so an array of a type that is both Parcelable and Serializable is stored
          // as a Parcelable array.
          value.isArrayOf<Parcelable>() -> {
            @Suppress("UNCHECKED_CAST")
            b.putParcelableArray(key, value as Array<Parcelable>)
          }
          value.isArrayOf<String>() -> {
            @Suppress("UNCHECKED_CAST")
            b.putStringArray(key, value as Array<String>)
          }
          value.isArrayOf<CharSequence>() -> {
            @Suppress("UNCHECKED_CAST")
            b.putCharSequenceArray(key, value as Array<CharSequence>)
          }
          // Last case is Serializable objects specifically.
          // We still handle it through the Serializable based method call,
          // but other component types get a more specific error.
          value.isArrayOf<Serializable>() -> {
            // Catches arrays such as Array<Int>, whose component Integer is Serializable, and
            // stores the whole array as one Serializable.
            b.putSerializable(key, value)
          }
          else -> {
            val valueType = value::class.java.componentType?.canonicalName
            throw IllegalArgumentException(
              "Illegal value array type $valueType for key \"$key\"")
          }
        }
      }
      is Serializable -> b.putSerializable(key, value)
      is IBinder -> b.putBinder(key, value)
      is Size -> b.putSize(key, value)
      is SizeF -> b.putSizeF(key, value)
      else -> {
        // Reached only by values that match none of the earlier branches.
        val valueType = value::class.java.canonicalName
        throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
      }
    }
  }
  return b
}
