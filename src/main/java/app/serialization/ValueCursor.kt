/*
 * Sequential read interface. Primitives and strings come from next calls in stream order,
 * readerFor and advance give field readers and nested cursors, and countItems, isAtEnd and hasNext
 * bound the reading loops.
 */
package app.serialization

import descriptors.TypeElement
import strategy.InvokeResult

interface ValueCursor {
  fun readerFor(field: TypeElement): ValueReader

  fun advance(field: TypeElement): ValueCursor

  fun <T : Any> nextWith(converter: InvokeResult): T?

  fun nextByte(): Byte

  fun nextShort(): Short

  fun nextInt(): Int

  fun nextLong(): Long

  fun nextFloat(): Float

  fun nextDouble(): Double

  fun nextChar(): Char

  fun nextString(): String

  fun countItems(field: TypeElement): Int

  fun isAtEnd(): Boolean

  fun hasNext(): Boolean
}
