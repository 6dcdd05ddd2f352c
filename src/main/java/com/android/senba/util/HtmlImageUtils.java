/*
 * Splits HTML around its img tags and finds image sources and http URLs with regular expressions.
 * extractImageTags replaces each img tag with its src attribute text wrapped in a marker, then
 * splits on that marker. The result is text pieces and src pieces in document order, and
 * hasImageSrc can test a piece for a src attribute.
 */
package com.android.senba.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlImageUtils {

    // 正则表达式
    private final static String IMG_TAG_PATTERN = "<\\s*(img|IMG)\\s+([^>]*)\\s*>";
    private final static String URL_PATTERN = "http://[^\\s|'|\"]*";
    private final static String SRC_ATTR_PATTERN = "(src|SRC)=['|\"]?([^\"]+)['|\"]?";

    /**
     * Example: a<img src="x.png">b becomes a, src="x.png", b. The src piece keeps the attribute
     * name and quotes. A tag without src leaves an empty piece, split drops trailing empty pieces,
     * and html must not be null.
     */
    public static List<String> extractImageTags(String html) {
        List<String> textList = new ArrayList<String>();

        String newHtml = html;
        // 模式匹配
        Pattern p_img = Pattern.compile(IMG_TAG_PATTERN);

        Matcher m_img = p_img.matcher(newHtml);
        while (m_img.find()) {
            String imgTag = m_img.group();
            Pattern p_src = Pattern.compile(SRC_ATTR_PATTERN);
            Matcher m_src = p_src.matcher(imgTag);
            String src = "";
            if (m_src.find()) {
                src = m_src.group();
            }
            newHtml = newHtml.replace(imgTag, "###senba$$$" + src + "###senba$$$");
        }

        String[] imageTags = newHtml.split("###senba\\u0024\\u0024\\u0024");
        if (imageTags != null)
            textList = Arrays.asList(imageTags);
        return textList;
    }

    public static boolean hasImageSrc(String input) {
        // 模式匹配
        Pattern p_src = Pattern.compile(SRC_ATTR_PATTERN);
        Matcher m_src = p_src.matcher(input);
        if (m_src.find()) {
            return true;
        } else {
            return false;
        }
    }

    public static String findFirstUrl(String string) {
        String result = "";

        Pattern pattern = Pattern.compile(URL_PATTERN);
        Matcher matcher = pattern.matcher(string);
        if (matcher.find()) {
            result = matcher.group();
        }
        return result;
    }
}
