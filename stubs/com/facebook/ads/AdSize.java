// Stand-in for the Facebook Audience Network SDK's AdSize (closed ad SDK, not served): an ad's width and height.
package com.facebook.ads;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
