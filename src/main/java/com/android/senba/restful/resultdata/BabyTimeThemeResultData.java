package com.android.senba.restful.resultdata;

/**
 * A baby-time theme; check marks the one in use on the theme screen.
 */
public class BabyTimeThemeResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    private String themeId;
    private String pic;
    private String thumb;
    /**
     * The only field with a setter; keep at most one theme checked when changing it.
     */
    private boolean check;

    public String getThemeId() {
        return themeId;
    }

    public String getPic() {
        return pic;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
