/*
 * Styles text inside custom senbafont tags met by Html.fromHtml. An opening tag records where its
 * text starts, and the closing tag applies a font size span and a colour span over the text
 * gathered in between, falling back to defaults when the attributes are absent. Attribute values
 * are copied out of the XML reader's private parser fields by reflection into a map that is shared
 * across tags and cleared after each closing tag.
 */
package com.android.senba.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.android.senba.R;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.xml.sax.XMLReader;

/**
 * 自定义标签：<senbafont></senbafont> <br>
 * <br>
 * senbafont标签内属性： <br>
 * 1、size：字体大小 单位px <br>
 * 2、color：字体颜色 <br>
 * 
 */
public class SenbaFontTagHandler implements Html.TagHandler {

	private Context context;

	/**
	 * Only one start position is held, so an opening tag met before the previous one closes
	 * replaces it.
	 */
	private int startIndex = 0;
	private int endIndex = 0;

	final HashMap<String, String> attributes = new HashMap<String, String>();

	public SenbaFontTagHandler(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {

		// Runs for every tag, not just senbafont, so attributes of other tags also enter the map
		// until the next closing senbafont clears it.
		readAttributes(xmlReader);

		if (tag.equalsIgnoreCase("senbafont")) {
			if (opening) {
				markStart(tag, output, xmlReader);
			} else {
				applySpans(tag, output, xmlReader);
			}
		}
	}

	/**
	 * 标记开始处理标签的位置
	 * 
	 * @param tag
	 * @param output
	 * @param xmlReader
	 */
	public void markStart(String tag, Editable output, XMLReader xmlReader) {
		startIndex = output.length();
	}

	/**
	 * 真正实现项
	 * 
	 * @param tag
	 * @param output
	 * @param xmlReader
	 */
	public void applySpans(String tag, Editable output, XMLReader xmlReader) {
		endIndex = output.length();

		String color = attributes.get("color");
		String size = attributes.get("size");
		if (!TextUtils.isEmpty(size)) {
			// 将size的px值换算为字号
			int pxSize = Integer.parseInt(size.split("px")[0]) * 3 + 7;
			output.setSpan(new AbsoluteSizeSpan(m.framework.b.f.a(context, pxSize)),
					startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			output.setSpan(new AbsoluteSizeSpan(m.framework.b.f.a(context, 16)),
					startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (!TextUtils.isEmpty(color)) {
			// Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
			// on unknown text.
			output.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
					startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			output.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(
					context, R.color.text_content_color)), startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		attributes.clear();
	}

	private void readAttributes(XMLReader xmlReader) {
		try {
			// The field names must match the XMLReader implementation that Html uses; on any
			// mismatch, the exception leaves earlier entries in the map untouched.
			Field elementField = xmlReader.getClass().getDeclaredField(
					"theNewElement");
			elementField.setAccessible(true);
			Object element = elementField.get(xmlReader);
			Field attsField = element.getClass().getDeclaredField("theAtts");
			attsField.setAccessible(true);
			Object atts = attsField.get(element);
			Field dataField = atts.getClass().getDeclaredField("data");
			dataField.setAccessible(true);
			String[] data = (String[]) dataField.get(atts);
			Field lengthField = atts.getClass().getDeclaredField("length");
			lengthField.setAccessible(true);
			// length counts attributes, not array slots, which is why the loop multiplies by 5.
			int len = (Integer) lengthField.get(atts);

			// 每个属性在data中占5项：下标1为名称，下标4为值
			for (int i = 0; i < len; i++) {
				attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
			}
		} catch (Exception e) {
			// 反射失败时忽略属性
		}
	}

}
