/*
 * Month-indexed toy-play entry that stores its image URLs and its instruction lines twice, as a
 * list and as a pipe-delimited string. Each string is built lazily from its list when empty. The
 * type is held both as a raw typeId and as a YearVersionType: getTypeId prefers the enum, and
 * getYearVersionType resolves the enum from typeId on first call and caches it. setTypeId does not
 * clear a cached enum, so after a change getTypeId keeps returning the old enum's id.
 */
package com.android.senba.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ToyPlayModel extends BaseMonthModel {

    private static final long serialVersionUID = 1L;
    private Long id;
    private String images;
    private String toyplay;
    private Integer typeId = 0;
    private List<String> imgList = new ArrayList<String>();
    private List<String> instruction = new ArrayList<String>();
    private YearVersionType yearVersionType;

    public ToyPlayModel(Long id, String currentMonth, String imagesUrl,
            String toyPlay, Integer typeId, Integer monthIndex) {
        super(currentMonth, monthIndex);
        this.id = id;
        this.images = imagesUrl;
        this.toyplay = toyPlay;
        this.typeId = typeId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * When images is empty, appends each imgList entry followed by '|' and caches the result, so
     * [x] gives "x|"; a non-empty images is returned unchanged.
     */
    public String getImages() {
        if (TextUtils.isEmpty(images)) {
            StringBuffer sb = new StringBuffer();
            if (this.imgList != null) {
                for (String url : this.imgList) {
                    sb.append(url);
                    sb.append("|");
                }
            }
            this.images = sb.toString();
        }
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Applies the same lazy join as getImages to instruction and caches the result in toyplay.
     */
    public String getToyplay() {
        if (TextUtils.isEmpty(toyplay)) {
            StringBuffer sb = new StringBuffer();
            if (this.instruction != null) {
                for (String url : this.instruction) {
                    sb.append(url);
                    sb.append("|");
                }
            }
            this.toyplay = sb.toString();
        }
        return toyplay;
    }

    public void setToyplay(String toyplay) {
        this.toyplay = toyplay;
    }

    /**
     * Returns the enum's id once one has been set or resolved; otherwise returns the raw typeId,
     * which may be null.
     */
    public Integer getTypeId() {
        if(yearVersionType != null){
            return yearVersionType.getTypeId();
        }
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public void setYearVersionType(YearVersionType type) {
        this.yearVersionType = type;
    }

    public YearVersionType getYearVersionType() {
        // Resolution runs once and is cached; it stays null for ids with no matching case, so
        // callers must handle null. Unboxing a null typeId here throws.
        if (yearVersionType == null) {
            yearVersionType = YearVersionType.getYearVersionType(this.typeId);
        }
        return yearVersionType;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setInstruction(List<String> instruction) {
        this.instruction = instruction;
    }

    public List<String> getInstruction() {
        return instruction;
    }

}
