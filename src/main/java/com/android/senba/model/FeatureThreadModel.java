/*
 * Extends ThreadModel with the fields of an ad row and an image string for storage, so one list of
 * this type can hold both threads and ads. getImageString builds that string from the inherited
 * image list in the same way as BabyTimeModel.getImage.
 */
package com.android.senba.model;

import android.text.TextUtils;

/**
 * 精华列表的一项：isAd 为 "0" 时是帖子，否则是广告（pic、url、type 同 BannerModel）。
 * imageString 为数据库里的图片串 "id|pic|thumb,..."
 */
public class FeatureThreadModel extends ThreadModel {

    private static final long serialVersionUID = 1L;
    private String title;
    private String desc;
    private String pic;
    private String url;
    /**
     * A String here, unlike BannerModel's int type, so comparisons against a banner's type must
     * convert one side.
     */
    private String type;
    /**
     * Compared as text, so "0" marks a thread and a null or any other value is treated as an ad.
     */
    private String isAd;
    private String imageString;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsAd() {
        return isAd;
    }

    public void setIsAd(String isAd) {
        this.isAd = isAd;
    }

    public String getImageString() {
        // Reads the inherited list through getImages(), since it is private in ThreadModel. A null
        // or empty list keeps the stored string. Otherwise each ImageModel's toString is joined
        // with commas, and the result overwrites imageString.
        if (getImages() != null && getImages().size() > 0) {
            imageString = TextUtils.join(",", getImages());
        }
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }
}
