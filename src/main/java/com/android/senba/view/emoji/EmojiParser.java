package com.android.senba.view.emoji;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's emoji set. Text keeps an emoji as its code, such as [微笑]; parse turns the emoji
 * characters of a system keyboard into those codes.
 */
public class EmojiParser {
    /** Code names and the characters they stand for, in the order the emoji panel shows them. */
    static final String[][] EMOJI = {
            {"微笑", "\uD83D\uDE0A"}, {"大笑", "\uD83D\uDE04"}, {"呲牙", "\uD83D\uDE01"}, {"眨眼", "\uD83D\uDE09"},
            {"色", "\uD83D\uDE0D"}, {"亲亲", "\uD83D\uDE18"}, {"害羞", "\uD83D\uDE33"}, {"吐舌", "\uD83D\uDE1B"},
            {"酷", "\uD83D\uDE0E"}, {"惊讶", "\uD83D\uDE2E"}, {"流汗", "\uD83D\uDE13"}, {"睡觉", "\uD83D\uDE34"},
            {"难过", "\uD83D\uDE1E"}, {"大哭", "\uD83D\uDE2D"}, {"生气", "\uD83D\uDE20"}, {"爱心", "\u2764"},
            {"赞", "\uD83D\uDC4D"}, {"鼓掌", "\uD83D\uDC4F"}, {"玫瑰", "\uD83C\uDF39"}, {"蛋糕", "\uD83C\uDF82"}};
    private static EmojiParser instance;
    private Pattern charPattern;

    private EmojiParser() {
        StringBuilder regex = new StringBuilder();
        for (String[] emoji : EMOJI) {
            if (regex.length() > 0) {
                regex.append('|');
            }
            // Each character is quoted so it is matched literally. In an alternation the first
            // listed alternative that matches wins.
            regex.append(Pattern.quote(emoji[1]));
        }
        // An optional variation selector after the character belongs to it.
        charPattern = Pattern.compile("(" + regex + ")\uFE0F?");
    }

    /**
     * One shared instance is built on the first call. The lock keeps two threads from both
     * building it.
     */
    public static synchronized EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    /** Replaces each emoji character of the set by its code; other text stays as it is. */
    public String parse(String text) {
        // Null in gives null out.
        if (text == null) {
            return null;
        }
        Matcher matcher = charPattern.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // group(1) leaves out the variation selector, so the lookup finds the exact table
            // entry. quoteReplacement keeps '$' and '\' in the code from being read as group
            // references.
            matcher.appendReplacement(result, Matcher.quoteReplacement("[" + nameOf(matcher.group(1)) + "]"));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /** The character of a code name, or null when the name is not in the set. */
    static String charOf(String name) {
        // If a name appeared twice, the first entry would win.
        for (String[] emoji : EMOJI) {
            if (emoji[0].equals(name)) {
                return emoji[1];
            }
        }
        return null;
    }

    private static String nameOf(String character) {
        for (String[] emoji : EMOJI) {
            if (emoji[1].equals(character)) {
                return emoji[0];
            }
        }
        return null;
    }
}
