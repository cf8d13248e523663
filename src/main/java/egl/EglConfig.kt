package egl

/**
 * Wraps a native EGLConfig.
 */
public class EglConfig(native: android.opengl.EGLConfig) {
    /** The native opengl config.  */
    public val native: android.opengl.EGLConfig

    /** @suppress
     */
    override fun equals(other: Any?): Boolean {
        // Equality rests only on the wrapped native config, so separate wrappers around one config
        // are equal.
        if (this === other) {
            return true
        }
        if (other !is EglConfig) {
            return false
        }
        if (native != other.native) {
            return false
        }
        return true
    }

    /** @suppress
     */
    override fun hashCode(): Int {
        // Must stay consistent with equals, which compares only native.
        return native.hashCode()
    }

    /** @suppress
     */
    override fun toString(): String {
        return "EglConfig(native=" + native + ")"
    }

    /**
     * Construct a non-null egl config.
     * @param native the android opengl config
     */
    init {
        this.native = native
    }
}
