/*
 * Carries a video-list response split into five VideoModel lists: a trial ("look") list, one-,
 * two- and three-year lists, and an expert-talks list. Setters just store the references. Each
 * getter, whenever it is called, walks its list, marks every video with setCanClick(1) and the
 * YearVersionType for that list, then returns the same list; a null list comes back null and
 * untouched. Because tagging happens on read, a list's models carry their group and clickable
 * value only after its getter has run at least once.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.model.VideoModel;
import com.android.senba.model.YearVersionType;

import java.util.List;

public class VideoListResultData extends BaseRestfulResultData {
    
    private static final long serialVersionUID = 1L;
    
    private List<VideoModel> lookVersion;
    private List<VideoModel> oneYearVersion;
    private List<VideoModel> twoYearVersion;
    private List<VideoModel> threeYearVersion;
    private List<VideoModel> expertTalksVersion;
    
    public List<VideoModel> getLookVersion() {
        if (lookVersion != null) {
            for (VideoModel videoModel : lookVersion) {
                // Every list, the trial list included, gets the same canClick value of 1; the
                // lists are told apart only by the YearVersionType each one writes.
                videoModel.setCanClick(1);
                videoModel.setYearVersionType(YearVersionType.VERSION_TRY_LOOK);
            }
        }
        return lookVersion;
    }
    
    public void setLookVersion(List<VideoModel> lookVersion) {
        this.lookVersion = lookVersion;
    }
    
    public List<VideoModel> getOneYearVersion() {
        if (oneYearVersion != null) {
            for (VideoModel videoModel : oneYearVersion) {
                videoModel.setCanClick(1);
                videoModel.setYearVersionType(YearVersionType.VERSION_ONE_YEAR);
            }
        }
        return oneYearVersion;
    }
    
    public void setOneYearVersion(List<VideoModel> oneYearVersion) {
        this.oneYearVersion = oneYearVersion;
    }
    
    public List<VideoModel> getTwoYearVersion() {
        if (twoYearVersion != null) {
            for (VideoModel videoModel : twoYearVersion) {
                videoModel.setCanClick(1);
                videoModel.setYearVersionType(YearVersionType.VERSION_TWO_YEAR);
            }
        }
        return twoYearVersion;
    }
    
    public void setTwoYearVersion(List<VideoModel> twoYearVersion) {
        this.twoYearVersion = twoYearVersion;
    }
    
    public List<VideoModel> getThreeYearVersion() {
        if (threeYearVersion != null) {
            for (VideoModel videoModel : threeYearVersion) {
                videoModel.setCanClick(1);
                videoModel.setYearVersionType(YearVersionType.VERSION_THREE_YEAR);
            }
        }
        return threeYearVersion;
    }
    
    public void setThreeYearVersion(List<VideoModel> threeYearVersion) {
        this.threeYearVersion = threeYearVersion;
    }
    
    public List<VideoModel> getExpertTalksVersion() {
        if (expertTalksVersion != null) {
            for (VideoModel videoModel : expertTalksVersion) {
                videoModel.setCanClick(1);
                // Expert talks are tagged VERSION_EXPERTTAKS, the one type here that is not tied
                // to a year span or to the trial list.
                videoModel.setYearVersionType(YearVersionType.VERSION_EXPERTTAKS);
            }
        }
        return expertTalksVersion;
    }
    
    public void setExpertTalksVersion(List<VideoModel> expertTalksVersion) {
        this.expertTalksVersion = expertTalksVersion;
    }
}
