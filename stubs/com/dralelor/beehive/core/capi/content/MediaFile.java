// Stand-in for the platform's media file: an image by its path.
package com.dralelor.beehive.core.capi.content;

public class MediaFile {

    private final String path;

    public MediaFile(String path) {
        this.path = path;
    }
}
