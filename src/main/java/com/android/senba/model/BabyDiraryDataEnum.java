/*
 * Enumerates the baby diary record kinds. Each kind has a numeric id, a display name, a unit, an
 * icon drawable, two array resource ids, a default value string and a tip key string. Static
 * lookups turn a numeric id into the name, the constant or an activity class. Ids 1 to 7, 9 and 10
 * map to named constants, and any other id falls back to T_OTHER, whose strings are empty and
 * whose ints are 0.
 */
package com.android.senba.model;

import com.android.senba.R;
import com.android.senba.activity.babyDiary.AnalysisChestChartActivity;
import com.android.senba.activity.babyDiary.AnalysisHabitChartActivity;
import com.android.senba.activity.babyDiary.AnalysisHeadChartActivity;
import com.android.senba.activity.babyDiary.AnalysisStatureChartActivity;
import com.android.senba.activity.babyDiary.AnalysisWeightChartActivity;
import com.android.senba.activity.babyDiary.VaccineListActivity;

/**
 * 宝宝日记数据
 */
public enum BabyDiraryDataEnum {
	/**
	 * Arguments follow the constructor order: typeId, typeName, unit, icon, numericResourceId,
	 * decimalResourceId, defaultValue, hideTipString. For example, T_WEIGHT is id 5 with unit "kg"
	 * and default "8.05". No constant uses id 8.
	 */
	T_YIMIAO(1, "疫苗", "", R.drawable.diary_option_icon_yimiao,
			R.array.baby_yimiao, 0, "乙脑疫苗","vaccine"), T_BABY_DAY(2, "宝贝时光", "",
			R.drawable.diary_option_icon_babytime, 0, 0,"","babyTime"), T_HAOXIG(3,
			"好习惯", "",R.drawable.diary_option_icon_haoxig, 0, 0,"","goodHabit"), T_BUSHUFU(
			4, "不舒服", "",R.drawable.diary_option_icon_bushufu, 0, 0,"","uncomfortable"), T_WEIGHT(5, "体重",
			"kg", R.drawable.diary_option_icon_weight, R.array.data_wieght,
			R.array.data_two_decimal, "8.05","weight"), T_HEIGHT(6, "身高", "cm",
			R.drawable.diary_option_icon_height, R.array.data_height,
			R.array.data_decimal, "75.5","height"), T_TOUWEI(7, "头围", "cm", R.drawable.diary_option_icon_touwei,
			R.array.data_touwei, R.array.data_decimal, "40.5","headSize"), T_NOTICE(9,
			"查看通知", "", R.drawable.diary_option_icon_notify, 0, 0,"",""), T_SETTING(
			10, "设置提醒", "", R.drawable.diary_option_icon_setting, 0, 0,"",""), T_OTHER(
			0, "", "", 0, 0, 0, "","");
	private final String typeName;
	private final String unit;
	private final int resouceId;
	private final int numericResourceId;
	private final int decimalResourceId;
	private final int typeId;
	private final String defaultValue;
	private final String hideTipString;

	public int getTypeId() {
		return typeId;
	}

	public String getHideTipString() {
		return hideTipString;
	}

	public int getNumericResourceId() {
		return numericResourceId;
	}

	public int getDecimalResourceId() {
		return decimalResourceId;
	}

	public String gettypeName() {
		return typeName;
	}

	public String getUnit() {
		return unit;
	}

	public int getIconResouceId() {
		return resouceId;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * The parameter order differs from the field order: the fourth argument is the icon returned
	 * by getIconResouceId, and the next two are the array resources.
	 */
	private BabyDiraryDataEnum(int typeId, String typeName, String unit,
			int resouceId, int numericResourceId, int decimalResourceId,
			String defaultValue,String hideTipString) {
		this.typeId = typeId;
		this.typeName = typeName;
		this.unit = unit;
		this.numericResourceId = numericResourceId;
		this.resouceId = resouceId;
		this.decimalResourceId = decimalResourceId;
		this.defaultValue = defaultValue;
		this.hideTipString = hideTipString;
	}

	/**
	 * Gives the same result as getBabyDiraryDataType(typeId).gettypeName(). For example, 6 gives
	 * T_HEIGHT's name, while 8 or 0 gives T_OTHER's empty name.
	 */
	public static String getBabyDiraryDataTypeString(int typeId) {
		String type_str;
		switch (typeId) {
		case 1:
			type_str = T_YIMIAO.typeName;
			break;
		case 2:
			type_str = T_BABY_DAY.typeName;
			break;
		case 3:
			type_str = T_HAOXIG.typeName;
			break;
		case 4:
			type_str = T_BUSHUFU.typeName;
			break;
		case 5:
			type_str = T_WEIGHT.typeName;
			break;
		case 6:
			type_str = T_HEIGHT.typeName;
			break;
		case 7:
			type_str = T_TOUWEI.typeName;
			break;
		case 9:
			type_str = T_NOTICE.typeName;
			break;
		case 10:
			type_str = T_SETTING.typeName;
			break;
		default:
			type_str = T_OTHER.typeName;
		}
		return type_str;
	}

	/**
	 * Uses its own id set. Ids 2, 4, 9, 10 and any unlisted id return null, so callers must check
	 * for null. Id 8 maps to the chest chart even though no constant has id 8.
	 */
	public static Class getAnalysisActivity(int typeId) {
		Class resultClass = null;
		switch (typeId) {
		case 1:
			resultClass = VaccineListActivity.class;
			break;
		case 3:
			resultClass = AnalysisHabitChartActivity.class;
			break;
		case 5:
			resultClass = AnalysisWeightChartActivity.class;
			break;
		case 6:
			resultClass = AnalysisStatureChartActivity.class;
			break;
		case 7:
			resultClass = AnalysisHeadChartActivity.class;
			break;
		case 8:
			resultClass = AnalysisChestChartActivity.class;
			break;
		default:
		}
		return resultClass;
	}

	/**
	 * Never returns null, because unknown ids resolve to T_OTHER.
	 */
	public static BabyDiraryDataEnum getBabyDiraryDataType(int typeId) {
		BabyDiraryDataEnum type_str;
		switch (typeId) {
		case 1:
			type_str = T_YIMIAO;
			break;
		case 2:
			type_str = T_BABY_DAY;
			break;
		case 3:
			type_str = T_HAOXIG;
			break;
		case 4:
			type_str = T_BUSHUFU;
			break;
		case 5:
			type_str = T_WEIGHT;
			break;
		case 6:
			type_str = T_HEIGHT;
			break;
		case 7:
			type_str = T_TOUWEI;
			break;
		case 9:
			type_str = T_NOTICE;
			break;
		case 10:
			type_str = T_SETTING;
			break;
		default:
			type_str = T_OTHER;
		}
		return type_str;
	}
}
