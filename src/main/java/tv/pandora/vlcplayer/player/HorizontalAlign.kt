/*
 * Two horizontal alignment constants, left and right.
 */
package tv.pandora.vlcplayer.player

enum class HorizontalAlign {
    Left,
    Right,
}
