/*
 * Two kinds of dynamic data source: an item or a custom entity.
 */
package com.cyvavik.umovandroid.type

enum class ExpressionToSqlDynamicDataType
{
    ITEM,
    CUSTOMENTITY
}
