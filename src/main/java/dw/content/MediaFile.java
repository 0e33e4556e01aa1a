package dw.content;

import dw.object.ExtensibleObject;

/**
 * A media file, such as a category's image or thumbnail.
 */
public class MediaFile extends ExtensibleObject<com.dralelor.beehive.core.capi.content.MediaFile, MediaFile.Factory>
{
    /**
     * Wraps the platform's media file.
     */
    public static class Factory extends ExtensibleObject.AbstractFactory<MediaFile, com.dralelor.beehive.core.capi.content.MediaFile>
    {
        @Override
        public MediaFile ctor(com.dralelor.beehive.core.capi.content.MediaFile iobj)
        {
            return new MediaFile(this, iobj);
        }
    }

    private MediaFile(Factory factory, com.dralelor.beehive.core.capi.content.MediaFile iobj)
    {
        super(factory, iobj);
    }
}
