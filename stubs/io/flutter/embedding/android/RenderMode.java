// Plain stand-in of the Flutter embedding (host program), not the real one.
package io.flutter.embedding.android;

/** The kind of view the real host would render Flutter into; the stand-in renders nothing. */
public enum RenderMode {
    surface,
    texture,
    image
}
