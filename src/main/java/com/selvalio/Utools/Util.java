/*
 * Checks that a string is non-empty and made only of ASCII letters, digits and underscores, and
 * formats millisecond durations as zero-padded hours, minutes and seconds.
 */
package com.selvalio.Utools;

public abstract class Util
{
	public static boolean check(String text) {
        if (text == null || "".equals(text)) {
            return false;
        } else {
            return text.matches("[A-Za-z0-9_]+$");
        }
    }
	
	public static String genTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped at 24, so 90061000 ms gives 25:01:01.
        int hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
