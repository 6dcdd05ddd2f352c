/*
 * Data object for one uploaded image, read only through getters after deserialization.
 */
package com.android.senba.restful.resultdata;

/**
 * Id and URLs of an uploaded image.
 */
public class UploadImageResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    /**
     * imageId, imageUrl and imageThumbUrl stay null if the reply omits them.
     */
    private String imageId;
    private String imageUrl;
    private String imageThumbUrl;

    public String getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }
}
