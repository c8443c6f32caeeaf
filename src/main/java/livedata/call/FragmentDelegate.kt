/*
 * Property delegate for Fragment properties whose getValue and setValue both throw
 * NullPointerException on every call.
 */
package livedata.call

import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FragmentDelegate<T> : ReadWriteProperty<Fragment, T> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {

        throw NullPointerException()
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T)  {
        throw NullPointerException()
    }
}
