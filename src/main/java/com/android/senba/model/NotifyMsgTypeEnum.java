/*
 * Lists notification categories, each with a numeric id, a display name and an icon drawable. Both
 * static lookups map ids 1 to 5, 8 and 9 to their constants and send any other id to M_OTHER.
 */
package com.android.senba.model;

import com.android.senba.R;

public enum NotifyMsgTypeEnum {

	/**
	 * Ids 6 and 7 belong to no constant, so lookups treat them like any unknown id.
	 */
	M_YIMIAO(1,"疫苗",R.drawable.icon_m_yimiao), 
	M_EMOTION(2, "育儿指南",R.drawable.icon_m_emotion), 
	M_DISEASE(3,"疾病预防",R.drawable.icon_m_disease), 
	M_TIPS(4,"生活小Tips",R.drawable.icon_m_tips), 
	M_OTHER(5, "其他",R.drawable.icon_m_other), 
	M_FANS_CULB(8, "圈子提醒",R.drawable.icon_m_fans_club), 
	M_BABY_TIME(9, "时光提醒",R.drawable.icon_m_babytime);


	private final String typeName;
	private final int typeId;
	private final int iconId;
	
	
	public int getTypeId() {
		return typeId;
	}

	public String gettypeName() {
		return typeName;
	}
	
	public int getIconId() {
		return iconId;
	}
	

	private NotifyMsgTypeEnum(int typeId, String typeName,int iconId) {
		this.typeId = typeId;
		this.typeName = typeName;
		this.iconId = iconId;
	}

	/**
	 * Matches getNotifyMsgTypeEnum(typeid).gettypeName(). For example, 6 gives M_OTHER's name, the
	 * same as id 5.
	 */
	public static String getNotifyMsgTypeEnumName(int typeid) {
		String type_str;
		switch (typeid) {
		case 1:
			type_str = M_YIMIAO.typeName;
			break;
		case 2:
			type_str = M_EMOTION.typeName;
			break;
		case 3:
			type_str = M_DISEASE.typeName;
			break;
		case 4:
			type_str = M_TIPS.typeName;
			break;
		case 5:
			type_str = M_OTHER.typeName;
			break;
		case 8:
			type_str = M_FANS_CULB.typeName;
			break;
		case 9:
			type_str = M_BABY_TIME.typeName;
			break;
		default:
			type_str = M_OTHER.typeName;
		}
		return type_str;
	}
	
	/**
	 * Never returns null, because unknown ids fall back to M_OTHER.
	 */
	public static NotifyMsgTypeEnum getNotifyMsgTypeEnum(int typeid) {
		NotifyMsgTypeEnum msgTypeEnum;
		switch (typeid) {
		case 1:
			msgTypeEnum = M_YIMIAO;
			break;
		case 2:
			msgTypeEnum = M_EMOTION;
			break;
		case 3:
			msgTypeEnum = M_DISEASE;
			break;
		case 4:
			msgTypeEnum = M_TIPS;
			break;
		case 5:
			msgTypeEnum = M_OTHER;
			break;
		case 8:
			msgTypeEnum = M_FANS_CULB;
			break;
		case 9:
			msgTypeEnum = M_BABY_TIME;
			break;
		default:
			msgTypeEnum = M_OTHER;
		}
		return msgTypeEnum;
	}
}
