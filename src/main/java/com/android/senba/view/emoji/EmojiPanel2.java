package com.android.senba.view.emoji;

import android.text.SpannableString;

/**
 * Hands emoji picks to a rich text box of its own instead of a plain input box.
 */
public class EmojiPanel2 {

    public interface EmojiCallback {
        /** str is the emoji's code with its picture over it. */
        void onEmojiClick(SpannableString str);

        /**
         * The panel deletes nothing itself when it has a callback.
         */
        void onDeleteClick();
    }
}
