/*
 * Creates four shared ClockAndFlags instances, one per kind from 1 to 4, and adds two helpers: one
 * writes a short class tag into a StringBuilder, the other wipes shared preferences whenever the
 * stored app id differs from the given one. ClockAndFlags serves as a clock backed by the system
 * elapsed-realtime counter, and as a value source whose zza result depends on the kind it was
 * built with.
 */
package app.camera

import android.content.SharedPreferences
import app.runtime.FlagList
import app.runtime.ValueAdapter
import com.google.android.gms.internal.measurement.kc_2
import com.google.android.gms.internal.measurement.vd_2
import logging.Logger
import source.ValueSource
import timing.Clock

val FIRST_SOURCE = ClockAndFlags(1)

val SECOND_SOURCE = ClockAndFlags(2)

val THIRD_SOURCE = ClockAndFlags(3)

val FOURTH_SOURCE = ClockAndFlags(4)

// Appends the simple class name (or the last part of the full name) and the identity hash
fun appendClassTag(instance: Any, builder: StringBuilder) {
  // Anonymous and local classes have an empty simple name, so the fallback takes the full name
  // after its last dot, e.g. "a.b.Outer$1" becomes "Outer$1".
  var simpleName = instance.javaClass.simpleName
  if (simpleName.length <= 0) {
    simpleName = instance.javaClass.name
    val lastIndexOf = simpleName.lastIndexOf('.')
    // A name with no dot, or whose only dot is the first character, is kept whole because
    // lastIndexOf is then -1 or 0.
    if (lastIndexOf > 0) {
      simpleName = simpleName.substring(lastIndexOf + 1)
    }
  }
  builder.append(simpleName)
  // The brace is appended without a closing one, giving e.g. "Foo{1b6d3586" with the identity hash
  // in hex.
  builder.append('{')
  builder.append(Integer.toHexString(System.identityHashCode(instance)))
}

fun resetIfAppIdChanged(preferences: SharedPreferences, appId: String) {
  // The null default means a missing key never equals appId, so the first call also clears the
  // preferences and stores the id.
  if (preferences.getString("PREFERENCE_KEY_APP_ID", null) != appId) {
    Logger.log("clear preferences because app id changed to " + appId)
    // Clear and put share one editor, so the new id is kept after the clear; apply writes in the
    // background.
    preferences.edit().clear().putString("PREFERENCE_KEY_APP_ID", appId).apply()
  }
}

class ClockAndFlags(val kind: Int) : ValueAdapter,
  Clock,
  ValueSource {
  override fun elapsedRealtime(): Long {
    return android.os.SystemClock.elapsedRealtime()
  }

  // each branch touches the flag list before reading its value
  override fun zza(): Any =
    when (kind) {
      // Every branch reads FlagList.items before calling into kc_2 or vd_2, and the kc_2 results
      // are converted with toInt.
      1 -> {
        FlagList.items
        kc_2.i.get().U().toInt()
      }
      2 -> {
        FlagList.items
        vd_2.i.get().d()
      }
      3 -> {
        FlagList.items
        kc_2.i.get().V().toInt()
      }
      else -> {
        FlagList.items
        kc_2.i.get().w().toInt()
      }
    }
}
