/*
 * Enumerates the year-version categories, pairing each integer type id with a display label, and
 * maps an id back to its constant.
 */
package com.android.senba.model;

public enum YearVersionType {

    VERSION_TRY_LOOK(0, "精装试看版"),
    VERSION_ONE_YEAR(1, "1岁版"),
    VERSION_TWO_YEAR(2, "2岁版"),
    VERSION_THREE_YEAR(3, "3岁版"),
    VERSION_EXPERTTAKS(4, "专家推荐");

    /**
     * Returned by getTypeId and matched against the switch cases in getYearVersionType, so ids and
     * cases must stay aligned.
     */
    private final int value;
    private final String version;

    public int getTypeId() {
        return value;
    }

    public String getVersion() {
        return version;
    }

    private YearVersionType(int value, String version) {
        this.value = value;
        this.version = version;
    }

    /**
     * 根据typeId获取版本类型，没有对应类型时返回null
     */
    public static YearVersionType getYearVersionType(int typeId) {
        // VERSION_EXPERTTAKS (4) has its own case here, so typeId 4 maps to that constant rather
        // than to null.
        switch (typeId) {
        case 0:
            return YearVersionType.VERSION_TRY_LOOK;

        case 1:
            return YearVersionType.VERSION_ONE_YEAR;
        case 2:
            return YearVersionType.VERSION_TWO_YEAR;
        case 3:
            return YearVersionType.VERSION_THREE_YEAR;
        case 4:
            return YearVersionType.VERSION_EXPERTTAKS;
        // Ids outside 0 to 4, for example 5 or -1, reach this branch.
        default:
            break;
        }
        return null;
    }
}
