/*
 * Plain holder for one evaluation result's title and HTML content.
 */
package com.android.senba.adapter.mySenba;

public class EvaResult {
    public String title;
    public String content;
}
