package colors

import kotlinx.serialization.Serializable
import serializers.CsvColorSerializer

/** A colour setting kept as its string value (as the configuration gives it). */
@Serializable(with = CsvColorSerializer::class)
data class CsvColor(val value: String)
