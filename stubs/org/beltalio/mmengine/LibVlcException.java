// Plain stand-in of the old media engine's (org.beltalio.mmengine, a LibVLC build) init failure, not the real one.
package org.beltalio.mmengine;

/** Thrown when the engine cannot be made. */
public class LibVlcException extends Exception {
    public LibVlcException() {
        super();
    }
}
