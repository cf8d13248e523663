/*
 * Three line thicknesses, each with a numeric type code and width range.
 */
package com.cyvavik.umovandroid.type

enum class DashTypeOfDrawFieldType (var type:Int, var minWidth:Int, var maxWidth: Int) {
    THIN(1, 2, 5),
    MEDIUM(2, 5, 7),
    THICK(3,7, 9);

    companion object
}
