// Plain stand-in of the old media engine's (org.beltalio.mmengine) sidebar section, not the real one.
package org.beltalio.mmengine;

/** A titled section of the sidebar list. */
public class SideSection {
    private final String title;

    public SideSection(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
