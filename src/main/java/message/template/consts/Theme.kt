/*
 * Light or dark theme, each paired with a numeric code.
 */
package message.template.consts

public enum class Theme(val code: Int) {
    Light(0),
    Dark(1)
}
