/*
 * Two button styles: drawn either as an icon or as text.
 */
package co.vellezo.offerwall

enum class ButtonType {
    Icon, Text
}
