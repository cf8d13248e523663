/*
 * Writing counterpart of ValueCursor. openField gives a ValueWriter for one field, writerFor gives
 * a nested sink, and the put methods append values; flush ends the output.
 */
package app.serialization

import descriptors.TypeElement
import app.serialization.JsonConverter
import strategy.InvokeResult

interface ValueSink {
  fun getStorage(): JsonConverter

  fun flush()

  fun openField(field: TypeElement): ValueWriter

  /**
   * writeTag pairs a field with an integer type code, separate from writing its value.
   */
  fun writeTag(field: TypeElement, type: Int)

  fun setName(name: String?)

  fun writerFor(field: TypeElement): ValueSink

  fun putShort(value: Short)

  fun putInt(value: Int)

  fun putLong(value: Long)

  fun putDouble(value: Double)

  fun putChar(value: Char)

  fun putFloat(value: Float)

  fun putByte(value: Byte)

  fun <T : Any> putWithConverter(converter: InvokeResult, value: T?)

  fun putBoolean(value: Boolean)
}
