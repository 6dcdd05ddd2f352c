package com.android.senba.view.richedittext;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.senba.R;
import com.android.senba.util.LogUtils;
import com.android.senbalib.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.senba.photopicker.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Docs: This is a complicated EditText view which supports insert images and text.
 * The view is based on a static layout which can't be changed in runtime.
 * Currently supports to insert a maxmium of 9 images.
 *
 * Main methods:
 *  - hasContent()
 *  - getText()
 *  - getImgUrl()
 *  - updateImage()
 *  - insertImages()
 *  - registerFocusView()
 */
public class CustomEditTextView extends FrameLayout {


    /**
     * Info: Interface used to interact with caller activity.
     */
    public static interface OnRichTextListener {

        /**
         * This callback method is invoked when some text changes in EditText view
         * or when an edit view is touched.
         *
         * @param count The length of the current all texts.
         */
        void onTextCountChanged(int count);

        /**
         * This callback is invoked when image view click action is performed.
         */
        void onImageClicked(SimpleDraweeView view, String url);

        /**
         * This callback is invoked when image deletion action is performed.
         */
        void onImageRemoved(int index);
    }

    /**
     * Info: Editable text watcher for all edit text.
     */
    class EditTextWatcher implements TextWatcher {
        /**
         * Position of the image edit this watcher serves, matching imgEdits and imgViews; -1 marks
         * a watcher on a real edit view.
         */
        int index = -1;

        public EditTextWatcher(int index) {
            this.index = index;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text typed into an image edit moves into the real edit that follows it
            // (realEdits[index + 1]), so image edits never keep text. The empty check also stops
            // the loop when setText("") below fires this callback again.
            if (index != -1 && !s.toString().equals("")) {
                imgEdits[index].setText("");
                Editable editable = realEdits[index + 1].getText();
                if (editable.toString().equals("")) {
                    realEdits[index + 1].setText(s);
                } else {
                    // Moved text goes in front of any existing text, with a new line after it, so
                    // typing after an image reads as the start of the next paragraph.
                    editable.insert(0, s + "\n");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only real edit watchers report counts, because image edit text is moved out straight
            // away and never counted.
            if (index == -1 && richTextListener != null) {
                richTextListener.onTextCountChanged(getAllTextNum());
            }
        }
    }

    /**
     * Info: Tags of all real edit views.
     */
    static final String[] REAL_EDIT_TAGS = {
            "realedit0", "realedit1", "realedit2", "realedit3", "realedit4",
            "realedit5", "realedit6", "realedit7", "realedit8", "realedit9"};

    /**
     * Info: Tags of all image edit views.
     */
    static final String[] IMG_EDIT_TAGS = {
            "imgedit1", "imgedit2", "imgedit3", "imgedit4", "imgedit5",
            "imgedit6", "imgedit7", "imgedit8", "imgedit9"};

    /**
     * Info: Listener of listening to user's operation on current view.
     */
    OnRichTextListener richTextListener;

    /**
     * Info: The edit view last touched by the user, which text
     * operations are applied to.
     */
    EditText focusedEdit;

    /**
     * Info: All real edit views.
     */
    EditText realEdit0;
    EditText realEdit1;
    EditText realEdit2;
    EditText realEdit3;
    EditText realEdit4;
    EditText realEdit5;
    EditText realEdit6;
    EditText realEdit7;
    EditText realEdit8;
    EditText realEdit9;
    EditText[] realEdits = new EditText[REAL_EDIT_TAGS.length];

    /**
     * Info: All image view and image edit view.
     */
    SimpleDraweeView imageView1;
    EditText imgEdit1;
    SimpleDraweeView imageView2;
    EditText imgEdit2;
    SimpleDraweeView imageView3;
    EditText imgEdit3;
    SimpleDraweeView imageView4;
    EditText imgEdit4;
    SimpleDraweeView imageView5;
    EditText imgEdit5;
    SimpleDraweeView imageView6;
    EditText imgEdit6;
    SimpleDraweeView imageView7;
    EditText imgEdit7;
    SimpleDraweeView imageView8;
    EditText imgEdit8;
    SimpleDraweeView imageView9;
    EditText imgEdit9;
    EditText[] imgEdits = new EditText[IMG_EDIT_TAGS.length];
    SimpleDraweeView[] imgViews = new SimpleDraweeView[IMG_EDIT_TAGS.length];

    /**
     * Info: Lists that keep track of actual tags.
     */
    ArrayList<String> realEditTags = new ArrayList<>(REAL_EDIT_TAGS.length);
    ArrayList<String> imgEditTags = new ArrayList<>(IMG_EDIT_TAGS.length);

    /**
     * Info: Urls of all the selected images in local files.
     */
    ArrayList<String> imgUrls = new ArrayList<>(IMG_EDIT_TAGS.length);

    /**
     * Info: Specifies the edit text that the images will be inserted
     * in.
     */
    EditText registeredEdit;

    /**
     * Info: Maximum allowable width and height of inserted images.
     */
    int imageMaxWidth;
    int imageMaxHeight;

    /**
     * Info: Bound options used to query image bounds without decoding
     * the actual files to bitmap.
     */
    BitmapFactory.Options boundsOptions = new BitmapFactory.Options();

    /**
     * Info: Listener of listening to image view's click event.
     */
    OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag(R.id.iv_pre);
            LogUtils.logInfo("touch onClick " + tag);
            if (richTextListener != null) {
                richTextListener.onImageClicked((SimpleDraweeView) v, tag);
            }
        }
    };

    /**
     * Info: Listener of listening to user's image deletion action.
     */
    OnKeyListener imgDeleteKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Works on key release only, so one press removes one image. Returning false lets the
            // default key handling still run.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                String tag = (String) v.getTag();
                // Image slot i sits between realEdits[i] and realEdits[i + 1], so removing image i
                // joins the text around it.
                int index = imgEditTags.indexOf(tag);

                int urlsSize = imgUrls.size();
                // Each step pulls realEdits[i + 1] into realEdits[i], shifting the text behind the
                // removed image back by one slot. With 3 images and index 1, texts move 2 into 1,
                // then 3 into 2. i + 1 is at most imgUrls.size(), which stays within the ten real
                // edits.
                for (int i = index; i < urlsSize; i++) {
                    moveText(realEdits[i], realEdits[i + 1]);
                }
                realEdits[index].requestFocus();

                if (richTextListener != null) {
                    richTextListener.onImageRemoved(index);
                }
                // The url is removed only after the texts have moved and the listener has seen the
                // old index, so refreshImages redraws against the shorter list.
                imgUrls.remove(index);
                refreshImages();
            }
            return false;
        }
    };

    /**
     * Info: Listener of listening to real edit text's backspace event.
     */
    OnKeyListener realEditKeyListener = new OnKeyListener() {

        // Set on key down when the cursor is already at position 0. It is acted on at key release,
        // so only a backspace that starts at the front of the text jumps back to the image.
        boolean backspacePending = false;

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_DEL) {

                if (event.getAction() == KeyEvent.ACTION_UP) {
                    String curTag = (String) ((EditText) v).getTag();
                    if (backspacePending) {
                        backspacePending = false;
                        // The image before real edit i is image slot i - 1. realEdit0 never gets
                        // this listener, so the index is never -1.
                        int prevIndex = realEditTags.indexOf(curTag) - 1;
                        imgEdits[prevIndex].requestFocus();
                    }
                } else {
                    int selectionStart = ((EditText) v).getSelectionStart();
                    if (selectionStart == 0) {
                        backspacePending = true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Info: Touch event listener listening to user's click on all
     * edit text and image edit text.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching any edit reports the current count. The view that gets the release becomes
            // the target for getText, appendText and the selection calls.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (richTextListener != null) {
                    richTextListener.onTextCountChanged(getAllTextNum());
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                focusedEdit = (EditText) v;
            }
            return false;
        }
    };

    public CustomEditTextView(Context context) {
        super(context);
        initViews();
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Method: Initializes the rich edit view.
     *
     */
    private void initViews() {
        // Images are at most the screen width less 40dp wide, and the height cap keeps a 984:614
        // ratio. For example, a width of 1040 px gives (int)(1040 * 614 / 984) = 648 px.
        imageMaxWidth = ScreenUtils.getScreenW() - ScreenUtils.dp2px(40f);
        imageMaxHeight = (int) ((float) imageMaxWidth * 614 / 984);
        LayoutInflater flater = LayoutInflater.from(getContext());
        // The layout holds a fixed set of views, ten real edits and nine image slots, and getView
        // must run after addView so findViewById can find them.
        View v = flater.inflate(R.layout.publish_rich_layout, null);
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getView();

        realEdits[0] = realEdit0;
        realEdits[1] = realEdit1;
        realEdits[2] = realEdit2;
        realEdits[3] = realEdit3;
        realEdits[4] = realEdit4;
        realEdits[5] = realEdit5;
        realEdits[6] = realEdit6;
        realEdits[7] = realEdit7;
        realEdits[8] = realEdit8;
        realEdits[9] = realEdit9;

        imgEdits[0] = imgEdit1;
        imgEdits[1] = imgEdit2;
        imgEdits[2] = imgEdit3;
        imgEdits[3] = imgEdit4;
        imgEdits[4] = imgEdit5;
        imgEdits[5] = imgEdit6;
        imgEdits[6] = imgEdit7;
        imgEdits[7] = imgEdit8;
        imgEdits[8] = imgEdit9;

        imgViews[0] = imageView1;
        imgViews[1] = imageView2;
        imgViews[2] = imageView3;
        imgViews[3] = imageView4;
        imgViews[4] = imageView5;
        imgViews[5] = imageView6;
        imgViews[6] = imageView7;
        imgViews[7] = imageView8;
        imgViews[8] = imageView9;

        // The tag lists copy the tag constants in the same order, so indexOf on a view tag gives
        // its array index. The image edits and real edits in the layout must carry these strings
        // as tags.
        for (int i = 0; i < imgEdits.length; i++) {
            imgEditTags.add(i, IMG_EDIT_TAGS[i]);
        }
        for (int i = 0; i < realEdits.length; i++) {
            realEditTags.add(i, REAL_EDIT_TAGS[i]);
        }

        for (int i = 0; i < imgViews.length; i++) {
            imgViews[i].setOnClickListener(imageClickListener);
        }

        for (int i = 0; i < imgEdits.length; i++) {
            imgEdits[i].addTextChangedListener(new EditTextWatcher(i));
            imgEdits[i].setOnKeyListener(imgDeleteKeyListener);
            imgEdits[i].setOnTouchListener(touchListener);
        }
        // realEdit0 gets no backspace listener because no image comes before it.
        for (int i = 0; i < realEdits.length; i++) {
            if (i != 0) {
                realEdits[i].setOnKeyListener(realEditKeyListener);
            }
            realEdits[i].setOnTouchListener(touchListener);
            realEdits[i].addTextChangedListener(new EditTextWatcher(-1));
        }
    }

    /*========================================================================
                             Public methods
     ========================================================================*/

    /**
     * Method: Gets the text of the focused edit view.
     */
    public Editable getText() {
        return getCurFocusView().getText();
    }

    /**
     * Method: Returns true if any image or text content exists in the view.
     * Otherwise returns false.
     *
     * @return Whether content exists.
     */
    public boolean hasContent() {
        if (imgUrls.size() > 0) {
            return true;
        } else {
            int cnt = 0;
            // imgUrls is empty here, so this only sums realEdits[0].
            for (int i = 0; i <= imgUrls.size(); i++) {
                cnt += realEdits[i].getText().toString().length();
            }
            return cnt != 0;
        }
    }

    /**
     * Method: Get all text of the visible edit views, with the url of each
     * image appended right after the text before it.
     */
    public java.lang.String getAllText() {
        String result;
        if (imgUrls.size() == 0) {
            result = realEdit0.getText().toString();
        } else {
            StringBuilder builder = new StringBuilder();
            int len = realEdits.length;
            // Hidden real edits are skipped. The url of image i follows the text of realEdits[i],
            // which keeps the same order as the screen.
            for (int i = 0; i < len; i++) {
                if (realEdits[i].getVisibility() == View.VISIBLE) {
                    builder.append(realEdits[i].getText().toString());
                    if (i < imgUrls.size()) {
                        builder.append(imgUrls.get(i));
                    }
                }
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Method: Gets all the current urls of images.
     */
    public ArrayList<String> getImgUrl() {
        // This returns the live list, so changes by the caller alter the view's state.
        return imgUrls;
    }

    /**
     * Method: Appends the given text to the focused edit view.
     */
    public void appendText(SpannableString ss) {
        getCurFocusView().append(ss);
    }

    /**
     * Method: Gets current position of cursor in the focused edit view.
     *
     * @return The cursor position.
     */
    public int getSelectionStart() {
        EditText focusedView = getCurFocusView();
        return focusedView.getSelectionStart();
    }

    public Editable getEditableText() {
        EditText focusedView = getCurFocusView();
        return focusedView.getText();
    }

    /**
     * Method: Registers the edit text after which images will be inserted,
     * so that images are not appended at a wrong index.
     */
    public void registerFocusView(View view) {
        if (view instanceof EditText) {
            registeredEdit = (EditText) view;
        } else {
            LogUtils.logInfo("touch regView error");
        }
    }

    /**
     * Method: Inserts a list of images into the edit text view.
     *
     * @param imgFiles The file list of images.
     */
    public void insertImages(ArrayList<String> imgFiles) {
        // Nothing happens for a null or empty list or before registerFocusView. The total count
        // must stay within the nine image slots.
        if (imgFiles != null && imgFiles.size() != 0
                && registeredEdit != null) {

            String tag = (String) registeredEdit.getTag();

            // After real edit i, new images go at image index i. After image edit i they go at i +
            // 1, after that image. For example, two files after "imgedit1" go at indexes 1 and 2.
            if (tag.contains("real")) {
                int index = realEditTags.indexOf(tag);
                shiftTexts(index + 1, imgFiles.size());
                for (int i = 0; i < imgFiles.size(); i++) {
                    imgUrls.add(index + i, imgFiles.get(i));
                }
                refreshImages();
            } else if (tag.contains("imgedit")) {
                int index = imgEditTags.indexOf(tag) + 1;
                shiftTexts(index, imgFiles.size());
                for (int i = 0; i < imgFiles.size(); i++) {
                    imgUrls.add(index + i, imgFiles.get(i));
                }
                refreshImages();
            }
            // realEdits has one more slot than the images, so the real edit after the last image
            // always exists and gets focus.
            int last = imgUrls.size();
            realEdits[last].setVisibility(View.VISIBLE);
            realEdits[last].requestFocus();
        }
    }

    /**
     * Method: Shows the image of the given url in the view, sets the url to
     * this view and replaces the url at the view's index.
     */
    public void updateImage(SimpleDraweeView view, String url) {
        String uri = getResources().getString(R.string.sd_image_url, url);
        ImageLoader.getInstance(getContext().getApplicationContext()).display(view, uri);
        String tag = (String) view.getTag();
        // The index comes from the last character of the tag, 1-based, so it only works for
        // single-digit tags, 1 to 9. For example, "img3" gives 2.
        int index = Integer.valueOf(tag.substring(tag.length() - 1, tag.length())) - 1;
        LogUtils.logInfo("touch updateImg " + index + " " + url);
        view.setTag(R.id.iv_pre, url);
        imgUrls.remove(index);
        imgUrls.add(index, url);
    }

    /**
     * Method: Gets index from the last character of a SimpleDraweeView tag.
     */
    public int getImageIndex(SimpleDraweeView img) {
        String tag = (String) img.getTag();
        // This returns the 1-based number from the tag, not the list index.
        int index = Integer.valueOf(tag.substring(tag.length() - 1));
        return index;
    }

    /**
     * Method: Refreshes the image view by considering the inserted order
     * list. Refresh should be called whenever the image list changes.
     */
    private void refreshImages() {
        // Iterates over all inserted images
        for (int i = 0; i < imgUrls.size(); i++) {
            imgViews[i].setVisibility(View.VISIBLE);
            imgEdits[i].setVisibility(View.VISIBLE);
            realEdits[i].setVisibility(View.VISIBLE);

            String uri = getResources().getString(R.string.sd_image_url, imgUrls.get(i));
            imgViews[i].setTag(R.id.iv_pre, uri);

            // With inJustDecodeBounds only outWidth and outHeight are filled and no bitmap is
            // allocated. The options object is reused for every image.
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgUrls.get(i), boundsOptions);
            RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) imgViews[i].getLayoutParams();

            // Images narrower than the cap keep their width, but the height is capped on its own,
            // so a tall narrow image is squashed. Wider images are scaled to the cap width. For
            // example, a 2000x1000 file with a 1000 cap becomes 1000x500, and the height is then
            // capped at imageMaxHeight.
            if (boundsOptions.outWidth < imageMaxWidth) {
                imgParam.width = boundsOptions.outWidth;
                if (boundsOptions.outHeight < imageMaxHeight) {
                    imgParam.height = boundsOptions.outHeight;
                } else {
                    imgParam.height = imageMaxHeight;
                }
            } else {
                imgParam.width = imageMaxWidth;
                float scale = (float) imageMaxWidth * boundsOptions.outHeight / boundsOptions.outWidth;
                int scaledHeight = (int) (scale);
                if (scaledHeight > imageMaxHeight) {
                    imgParam.height = imageMaxHeight;
                } else {
                    imgParam.height = scaledHeight;
                }
            }
            imgViews[i].setLayoutParams(imgParam);
            ImageLoader.getInstance(getContext().getApplicationContext()).display(imgViews[i], uri);
        }
        // The real edit after the last image is always shown so text can follow it. realEdit0 is
        // never hidden by the loop below.
        realEdits[imgUrls.size()].setVisibility(View.VISIBLE);
        for (int i = imgUrls.size(); i < realEdits.length; i++) {
            // There are ten real edits but only nine image slots, so i = 9 touches only realEdits.
            if (i < imgViews.length) {
                imgViews[i].setVisibility(View.GONE);
                imgEdits[i].setVisibility(View.GONE);
            }

            if (i != 0 && i != imgUrls.size()) {
                realEdits[i].setVisibility(View.GONE);
            }
        }

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) realEdits[0].getLayoutParams();
        // With no images the first edit has a fixed 150dp height and shows the hint. Once images
        // exist it wraps its content and the hint is cleared.
        param.height = imgUrls.size() == 0 ?
                (int) (getResources().getDisplayMetrics().density * 150) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        realEdits[0].setLayoutParams(param);
        if (imgUrls.size() != 0) {
            realEdit0.setHint("");
        } else {
            realEdit0.setHint(R.string.publish_thread_content_hint);
        }
    }

    /**
     * Method: Gets all hard necessary views in the inflated static layout.
     */
    public void getView() {
        realEdit0 = (EditText) findViewById(R.id.edit0);
        realEdit1 = (EditText) findViewById(R.id.edit1);
        realEdit2 = (EditText) findViewById(R.id.edit2);
        realEdit3 = (EditText) findViewById(R.id.edit3);
        realEdit4 = (EditText) findViewById(R.id.edit4);
        realEdit5 = (EditText) findViewById(R.id.edit5);
        realEdit6 = (EditText) findViewById(R.id.edit6);
        realEdit7 = (EditText) findViewById(R.id.edit7);
        realEdit8 = (EditText) findViewById(R.id.edit8);
        realEdit9 = (EditText) findViewById(R.id.edit9);

        imageView1 = (SimpleDraweeView) findViewById(R.id.img1);
        imageView2 = (SimpleDraweeView) findViewById(R.id.img2);
        imageView3 = (SimpleDraweeView) findViewById(R.id.img3);
        imageView4 = (SimpleDraweeView) findViewById(R.id.img4);
        imageView5 = (SimpleDraweeView) findViewById(R.id.img5);
        imageView6 = (SimpleDraweeView) findViewById(R.id.img6);
        imageView7 = (SimpleDraweeView) findViewById(R.id.img7);
        imageView8 = (SimpleDraweeView) findViewById(R.id.img8);
        imageView9 = (SimpleDraweeView) findViewById(R.id.img9);

        imgEdit1 = (EditText) findViewById(R.id.imgedit1);
        imgEdit2 = (EditText) findViewById(R.id.imgedit2);
        imgEdit3 = (EditText) findViewById(R.id.imgedit3);
        imgEdit4 = (EditText) findViewById(R.id.imgedit4);
        imgEdit5 = (EditText) findViewById(R.id.imgedit5);
        imgEdit6 = (EditText) findViewById(R.id.imgedit6);
        imgEdit7 = (EditText) findViewById(R.id.imgedit7);
        imgEdit8 = (EditText) findViewById(R.id.imgedit8);
        imgEdit9 = (EditText) findViewById(R.id.imgedit9);
    }

    /**
     * Method: Gets the focused EditText which can be edited.
     */
    public EditText getCurFocusView() {
        // This stays null until an edit gets a touch release.
        return focusedEdit;
    }

    /**
     * Method: Moves the text of the next edit view to the end of the current
     * edit view, separated by a new line, so that text can be edited
     * consistently.
     */
    private void moveText(EditText curView, EditText nextView) {
        Editable nextText = nextView.getText();
        Editable text = curView.getText();
        // An empty next view changes nothing. A new line goes in only when both sides have text,
        // so no blank lines build up.
        if (nextText.toString().equals("")) return;
        nextView.setText("");
        if (!text.toString().equals("")) {
            curView.append("\n");
        }
        curView.append(nextText);
    }

    /**
     * Method: Moves the texts of the real edits from the given slot up to the
     * last used slot forward by count slots, so they stay after their images.
     */
    private void shiftTexts(int from, int count) {
        for (int j = imgUrls.size(); j >= from; j--) {
            moveText(realEdits[j + count], realEdits[j]);
        }
    }

    /**
     * Method: Get the number of all texts being edited in the edit text view.
     */
    private int getAllTextNum() {
        int sum = 0;
        // Only visible real edits count. Image edits and hidden slots are left out.
        for (EditText editText : realEdits) {
            if (editText.getVisibility() == View.VISIBLE) {
                sum += editText.getText().toString().length();
            }
        }
        return sum;
    }

    /**
     * Method: Gets the listener of listening to user's operations.
     */
    public OnRichTextListener getOnRichTextListener() {
        return richTextListener;
    }

    /**
     * Method: Sets the listener of listening to user's operations.
     */
    public void setOnRichTextListener(OnRichTextListener listener) {
        this.richTextListener = listener;
    }

}
