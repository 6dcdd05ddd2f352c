/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.android.senba.activity.video;

public class VideoPlaceholder {

}
