/*
 * Carries a single HideConfigStore.HideConfig value in a public field.
 */
package com.android.senba.restful.resultdata;

import com.android.senba.util.HideConfigStore;

/**
 * 获取App的配置
 * 
 */
public class SenBaConfigResultData extends BaseRestfulResultData {
	public HideConfigStore.HideConfig appHideModel;
}
