/*
 * A named option whose name and value are both exposed as strings.
 */
package com.selvalio.mplayer.option;

public interface AvFormatOption {
    String getName();

    String getValue();
}
