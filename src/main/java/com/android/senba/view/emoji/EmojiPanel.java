/*
 * Drives an emoji board that lives inside a caller-supplied tool view and works on either a plain
 * EditText or the focused box of a CustomEditTextView. The grid is built lazily on the first show
 * and reused; showing hides the soft keyboard and marks the toggle view selected, hiding clears
 * that mark. Each emoji key inserts its code as a span made by ContentFilter.toSpannable and the
 * last key deletes backwards, both going to the callback instead when one is given.
 */
package com.android.senba.view.emoji;

import android.app.Activity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.view.richedittext.CustomEditTextView;
import com.android.senbalib.util.InputMethodUtils;

/**
 * Emoji board shown in the tool area under an input box. A pick puts the emoji's code, with its
 * picture, at the cursor; the delete key removes a whole code before the cursor, or one character.
 * With a callback, picks and deletes go to the callback instead. A send view is enabled only while
 * the box holds text.
 */
public class EmojiPanel {
    /**
     * Seven columns, so the 20 emoji plus the delete key fill exactly three rows.
     */
    private static final int COLUMNS = 7;
    private Activity activity;
    private View toolView;
    private EditText editText;
    /**
     * Set only by the rich-edit constructor; when non-null, input() uses its focused box instead
     * of editText.
     */
    private CustomEditTextView richEdit;
    private ImageView toggleView;
    private EmojiPanel2.EmojiCallback callback;
    private View board;

    public EmojiPanel(Activity activity, View toolView, EditText editText, ImageView toggleView,
                      EmojiPanel2.EmojiCallback callback) {
        this(activity, toolView, editText, toggleView, null, callback);
    }

    public EmojiPanel(Activity activity, View toolView, EditText editText, ImageView toggleView,
                      final TextView sendView, EmojiPanel2.EmojiCallback callback) {
        this.activity = activity;
        this.toolView = toolView;
        this.editText = editText;
        this.toggleView = toggleView;
        this.callback = callback;
        // Without a send view no watcher is added.
        if (sendView != null) {
            sendView.setEnabled(editText.length() > 0);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text made only of spaces keeps send disabled.
                    sendView.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
                }
            });
        }
    }

    public EmojiPanel(Activity activity, View toolView, CustomEditTextView richEdit, ImageView toggleView,
                      EmojiPanel2.EmojiCallback callback) {
        this.activity = activity;
        this.toolView = toolView;
        this.richEdit = richEdit;
        this.toggleView = toggleView;
        this.callback = callback;
    }

    public void showOrHideEmojiView() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    public boolean isShowing() {
        // False until the board exists, even if the tool view itself is visible.
        return board != null && toolView.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        toolView.setVisibility(View.GONE);
        if (toggleView != null) {
            toggleView.setSelected(false);
        }
    }

    private void show() {
        if (board == null) {
            // The board is built and added once; later shows only make the tool view visible
            // again.
            board = createBoard();
            ((ViewGroup) toolView).addView(board);
        }
        // The keyboard is hidden first so that it and the board are not on screen together.
        InputMethodUtils.hideSoftInput(input());
        toolView.setVisibility(View.VISIBLE);
        if (toggleView != null) {
            toggleView.setSelected(true);
        }
    }

    private EditText input() {
        return richEdit != null ? richEdit.getCurFocusView() : editText;
    }

    private View createBoard() {
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(COLUMNS);
        // Square cells one seventh of the screen width; on a 1080 px wide screen each is 154 px.
        int cell = activity.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        for (String[] emoji : EmojiParser.EMOJI) {
            final String name = emoji[0];
            addKey(grid, emoji[1], cell, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key shows the emoji character, but what is inserted is its code, such as
                    // [微笑], with the picture span over it.
                    onEmoji(ContentFilter.toSpannable(activity, "[" + name + "]"));
                }
            });
        }
        addKey(grid, "删除", cell, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete();
            }
        });
        return grid;
    }

    private void addKey(GridLayout grid, String text, int cell, View.OnClickListener listener) {
        TextView key = new TextView(activity);
        key.setText(text);
        key.setTextSize(20);
        key.setGravity(Gravity.CENTER);
        key.setOnClickListener(listener);
        grid.addView(key, new ViewGroup.LayoutParams(cell, cell));
    }

    private void onEmoji(SpannableString emoji) {
        if (callback != null) {
            callback.onEmojiClick(emoji);
            return;
        }
        EditText input = input();
        // A missing selection is -1, clamped to 0, so the emoji then goes at the start.
        int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        // min and max order a backwards selection: start 5 and end 2 replace characters 2 to 5
        // with the code.
        input.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    private void onDelete() {
        if (callback != null) {
            callback.onDeleteClick();
            return;
        }
        EditText input = input();
        // Deleting works back from the selection start; any selected text after it stays.
        int cursor = input.getSelectionStart();
        if (cursor <= 0) {
            return;
        }
        Editable text = input.getText();
        int from = cursor - 1;
        CenteredDrawableSpan[] spans = text.getSpans(from, cursor, CenteredDrawableSpan.class);
        // When a picture span ends exactly at the cursor the whole code goes: for ab[微笑] with the
        // cursor at 6, characters 2 to 6 are deleted.
        if (spans.length > 0 && text.getSpanEnd(spans[0]) == cursor) {
            from = text.getSpanStart(spans[0]);
        } else if (Character.isLowSurrogate(text.charAt(from)) && from > 0) {
            from--;
        }
        text.delete(from, cursor);
    }
}
