/*
 * Declares callbacks for a size change given as two ints and for an int radius size.
 */
package listener

interface SizeListener {
    fun onSizeChanged2(param1: Int, param2: Int)

    fun setRadiusIntSize(param1: Int)
}
