/*
 * Field-level writing contract that mirrors ValueReader. Writes keyed by TypeElement take a
 * version, writes keyed by ValueBuffer and offset place primitives at fixed positions, and
 * openWriter opens a nested ValueSink.
 */
package app.serialization

import buffers.ValueBuffer
import descriptors.TypeElement
import strategy.InvokeResult

interface ValueWriter {
  /**
   * The argument order here is version, value, field, unlike the other field writes, which start
   * with the field.
   */
  fun writeInt(version: Int, value: Int, field: TypeElement)

  /**
   * writeString and the converter-based writes accept null values.
   */
  fun writeString(field: TypeElement, version: Int, value: String?)

  fun <T : Any> writeWithEncoder(field: TypeElement, version: Int, encoder: InvokeResult, value: T?)

  fun <T : Any> writeWithConverter(field: TypeElement, version: Int, converter: InvokeResult, value: T?)

  /**
   * hasField and clearField let callers check or remove a field separately from writing it.
   */
  fun hasField(field: TypeElement): Boolean

  fun writeBoolean(field: TypeElement, version: Int, value: Boolean)

  fun writeLong(field: TypeElement, version: Int, value: Long)

  fun clearField(field: TypeElement)

  /**
   * Nested objects are written through the returned sink, which is the reverse of
   * ValueReader.readObject.
   */
  fun openWriter(buffer: ValueBuffer, offset: Int): ValueSink

  fun writeByte(buffer: ValueBuffer, offset: Int, value: Byte)

  fun writeShort(buffer: ValueBuffer, offset: Int, value: Short)

  fun writeChar(buffer: ValueBuffer, offset: Int, value: Char)

  fun writeFloat(buffer: ValueBuffer, offset: Int, value: Float)

  fun writeDouble(buffer: ValueBuffer, offset: Int, value: Double)
}
