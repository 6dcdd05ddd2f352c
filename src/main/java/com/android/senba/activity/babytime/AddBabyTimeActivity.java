/*
 * Screen for composing a baby-time post from text of at most 1000 characters, a grid of images and
 * a visibility setting, optionally prefilled from a BabyTimeModel passed as the "model" extra. The
 * shared imageList backs the grid adapter and ends with a type-2 "add" placeholder whenever there
 * is room. The screen's handlers edit that list and then notify the adapter. On the publish
 * action, prepareContent copies text, images and permission into the model. publishAndFinish then
 * hands the model to PublishBabyTimeService and returns it to the caller. Results from the picker
 * (request code 7), the image editor (100) and the permission screen update state in
 * onActivityResult.
 */
package com.android.senba.activity.babytime;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.senba.R;
import com.android.senba.activity.BaseActivity;
import com.android.senba.activity.usercenter.SelectImageHomeActivity;
import com.android.senba.adapter2.BabyTimeAddImageAdapter;
import com.android.senba.adapter.listener.BabyTimeAddImageViewHolder;
import com.android.senba.calender.util.DateUtil;
import com.android.senba.config.AppConfig;
import com.android.senba.model.BabyTimeModel;
import com.android.senba.model.ImageModel;
import com.android.senba.service.PublishBabyTimeService;
import com.android.senba.util.AppPreferences;
import com.android.senba.util.ImageEditUtil;
import com.android.senba.util.KeyboardUtils;
import com.android.senba.util.Logger;
import com.android.senba.util.NetworkUtils;
import com.android.senba.util.ResourceUtils;
import com.android.senba.util.ToastUtils;
import com.android.senba.view.babytime.BabyTimeListImageGridView;
import com.android.senba.view.dialog.PromptDialog;
import com.android.senba.view.emoji.ContentFilter;
import com.android.senba.view.emoji.EmojiPanel;
import com.android.senba.view.emoji.EmojiParser;
import com.android.senba.view.recyclerView.RecyclerDividers;
import com.android.senba.view.recyclerView.layout.WrapGridLayoutManager;
import com.android.senbalib.util.InputMethodUtils;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the grid's delete and item-click listener, so both kinds of grid event arrive here and
 * change imageList.
 */
public class AddBabyTimeActivity extends BaseActivity implements BabyTimeAddImageViewHolder.OnImageDeleteListener, RecyclerArrayAdapter.OnItemClickListener {


    private EmojiPanel emojiPanel;
    private View toolView;
    private EditText contentEdit;
    private BabyTimeListImageGridView imageGridView;
    /**
     * Either the model from the intent, being edited, or a fresh one; prepareContent writes into
     * it just before publishing.
     */
    private BabyTimeModel babyTimeModel;
    /**
     * Shared with the adapter; every change must be followed by notifyImagesChanged. When there is
     * room, the last entry is the type-2 placeholder and not a real image.
     */
    private LinkedList<ImageModel> imageList = new LinkedList<ImageModel>();
    private TextView wordCountView;
    private String originalText = "";
    /**
     * Target of the next editor result (request code 100); set by onItemClick or by a single-image
     * pick.
     */
    private ImageModel selectedImage;
    private TextView permissionView;
    /**
     * One of the three BabyTimeSettingPermissionActivity constants; refreshPermissionText maps
     * each one to a label.
     */
    private String permission = BabyTimeSettingPermissionActivity.PERMISSION_ALL;

    private BabyTimeAddImageAdapter imageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_baby_time;
    }

    @Override
    protected void initContent() {
        // Must run before initViews, because initViews decides from the loaded images whether to
        // append the placeholder. The last two calls need the views that initViews finds.
        onLoadStart();
        initTitleBar();
        initViews();
        updatePublishButton();
        refreshPermissionText();
    }

    private void onLoadStart() {
        if (getIntent().hasExtra("model")) {
            babyTimeModel = (BabyTimeModel) getIntent().getSerializableExtra("model");
            if(babyTimeModel != null){
                List<ImageModel> imgList = babyTimeModel.getImages();
                originalText = babyTimeModel.getText();
                // A null or empty image list from the model leaves imageList empty, so initViews
                // will only add the placeholder.
                if(imgList != null && imgList.size()>0) {
                    imageList.addAll(imgList);
                }
            }
        } else {
            babyTimeModel = new BabyTimeModel();
        }
    }

    private void initTitleBar() {
        String title = ResourceUtils.getString2(this, R.string.add_baby_time_title);
        setTitle(title, true, false);
        setTitleAction(1, R.drawable.selector_thread_publish, true);
    }

    private void initViews(){
        imageGridView = (BabyTimeListImageGridView) findViewById(R.id.gv_add_baby_time);
        contentEdit = (EditText) findViewById(R.id.et_baby_time);

        // With nine loaded images no placeholder is added, so the grid offers no add button until
        // one is deleted.
        if(imageList.size()<9){
            imageList.add(createAddImageModel());
        }

        imageAdapter = new BabyTimeAddImageAdapter(AddBabyTimeActivity.this, this, imageList);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setLayoutManager(new WrapGridLayoutManager(this, 3));
        RecyclerDividers.addHorizontalDivider(imageGridView, R.color.white, 10, true);
        RecyclerDividers.addGridDividerEnd(imageGridView, R.color.white, 10, true);
        imageAdapter.setOnItemClickListener(this);

        if (!TextUtils.isEmpty(originalText)) {
            EmojiParser parser = EmojiParser.getInstance(this);
            String text = parser.parse(originalText);
            SpannableString sp = ContentFilter.toSpannable(this,text);
            if(sp != null){
                contentEdit.setText(sp);
                contentEdit.setSelection(sp.toString().length());
            }
        }
        wordCountView = (TextView) findViewById(R.id.tv_word_count);
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit and updates the "n of 1000" counter. Pasting up to 1005
                // characters cuts the text to its first 1000 and puts the cursor at the end. That
                // setText calls this watcher again, which then shows 1000 and does not cut
                // anything.
                String str = contentEdit.getText().toString();
                wordCountView.setText(getResources().getString(R.string.word_count, str.length(), 1000));
                if (1000 < str.length()) {
                    str = str.substring(0, 1000);
                    contentEdit.setText(str);
                    contentEdit.setSelection(1000);
                }
                System.gc();
                updatePublishButton();
            }
        });

        // Sets the counter once up front, because prefilled text does not fire the watcher, which
        // is attached after setText.
        wordCountView.setText(getResources().getString(R.string.word_count, contentEdit.getEditableText().toString().length(), 1000));

        toolView = findViewById(R.id.add_tool);
        permissionView = (TextView) findViewById(R.id.tv_permission);
        InputMethodUtils.hideSoftInput((View) contentEdit);
    }

    private void refreshPermissionText() {
        // Any value other than the three constants leaves the label as it was.
        if (permission.equals(BabyTimeSettingPermissionActivity.PERMISSION_ALL)) {
            permissionView.setText(R.string.babytime_permission_all);
        } else if (permission.equals(BabyTimeSettingPermissionActivity.PERMISSION_FRIENDS)) {
            permissionView.setText(R.string.babytime_permission_each_follow);
        } else if (permission.equals(BabyTimeSettingPermissionActivity.PERMISSION_MYSELF)) {
            permissionView.setText(R.string.babytime_permission_myself);
        }
    }

    private void updatePublishButton() {
        // Disabled only when the text is empty and the list holds at most one entry, which is
        // normally just the placeholder. For example, empty text with [add] disables it, while
        // [photo, add] gives size 2 and enables it.
        if (TextUtils.isEmpty(contentEdit.getEditableText().toString()) && (imageList == null || imageList.size() <= 1)) {
            setTitleAction(1, R.drawable.selector_thread_publish, false);
        } else {
            setTitleAction(1, R.drawable.selector_thread_publish, true);
        }
    }

    public void permissionTextClick(View view) {
        KeyboardUtils.hideKeyboard(this,contentEdit);
        Intent intent = new Intent(this, BabyTimeSettingPermissionActivity.class);
        // Sends the current choice so the permission screen can show it; the answer comes back in
        // the REQUEST_CODE branch of onActivityResult.
        intent.putExtra(BabyTimeSettingPermissionActivity.EXTRA_PERMISSION, permission);
        startActivityForResult(intent, BabyTimeSettingPermissionActivity.REQUEST_CODE);
    }

    /**
     * Placeholder item shown as the "add image" button.
     */
    private ImageModel createAddImageModel(){
        // Type 2 is what hasTrailingAddButton and onItemClick test for to recognise the button.
        ImageModel imageModel = new ImageModel(2,"2130838094");
        return imageModel;
    }

    @Override
    public void onActionClick(int actionId) {
        InputMethodUtils.hideSoftInput((View) contentEdit);
        // Fills the model first, so the image count checked below is the one without the
        // placeholder.
        prepareContent();
        //只有在有网的状态下才发布数据
        if(NetworkUtils.isNetworkAvailable(this)){
            // The mobile-data warning appears at most once while the "dialogAddBabytime" flag is
            // set, and only when images are attached. The flag is cleared as soon as the dialog is
            // shown, whether or not the user then publishes.
            if(NetworkUtils.isMobileNetwork(this) && AppPreferences.getFlag(this, "dialogAddBabytime") && babyTimeModel.getImages().size()>0) {
                showNetworkTipDialog();
                AppPreferences.setBoolean(this, "dialogAddBabytime",false);
            }else{
                publishAndFinish();
            }
        }else{
            ToastUtils.show(this,R.string.publish_fail);
        }
    }

    /**
     * 显示网络提示框
     */
    private void showNetworkTipDialog() {
        final PromptDialog dialog = new PromptDialog(this);
        dialog.setContentText(R.string.public_network_tip);
        dialog.setPositiveButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the positive button publishes; the negative one just closes and leaves the
                // user on the screen.
                publishAndFinish();

            }
        });
        dialog.setNegativeButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    private void publishAndFinish(){
        // The application context is used so the service start does not depend on this activity,
        // which finishes right after. The caller receives the same model in the "model" extra with
        // RESULT_OK.
        startPublishService();
        Intent intent = new Intent();
        intent.putExtra("model", babyTimeModel);
        setResult(RESULT_OK, intent);
        MobclickAgent.onEvent(this, "BabyTimePublishClick");
        finish();
    }

    private void prepareContent() {
        String text = contentEdit.getText().toString();
        // Strips the literal "[/e" and "e]" sequences before ContentFilter processes the text. If
        // the result is still over 1000 characters, it shows a toast and returns without updating
        // any model field, including permission.
        text = text.replace("[/e", "").replace("e]", "");
        text = ContentFilter.filter(this, text);

        if(text.length() > 1000){
            ToastUtils.show(AddBabyTimeActivity.this, R.string.publish_content_too_long);
            return;
        }

        // Date, images, text and key are copied only when imageList has entries. Permission is set
        // in either case.
        if(imageList !=null && imageList.size() >0 ){
            babyTimeModel.setDate(DateUtil.formatDate(new Date()));
            // The add button is a model of type 2 and must not be sent as an image; the model gets
            // a copy without it, so the screen keeps its button.
            LinkedList<ImageModel> images = new LinkedList<ImageModel>(imageList);
            if(hasTrailingAddButton()) {
                images.removeLast();
            }
            babyTimeModel.setImages(images);
            babyTimeModel.setText(text);

            // A new post has a null or 0 key and gets the current time in milliseconds; an edited
            // post keeps its existing key.
            if(babyTimeModel.getKey() == null || babyTimeModel.getKey().equals(0l)) {
                babyTimeModel.setKey(System.currentTimeMillis());
            }
        }
        babyTimeModel.setPermission(String.valueOf(permission));
    }

    private boolean hasTrailingAddButton() {
        // Precondition: imageList must not be empty, because getLast throws on an empty
        // LinkedList.
        final ImageModel last = imageList.getLast();
        return last!=null && last.getType() == 2;
    }

    @Override
    protected void onBack() {
        // The base class's back action and the system back key both lead to the same quit
        // confirmation.
        showQuitDialog();
    }

    @Override
    public void onBackPressed() {
        // An open emoji panel takes the first back press; only the next press asks about quitting.
        if (emojiPanel != null && emojiPanel.isShowing()) {
            emojiPanel.hide();
        } else {
            showQuitDialog();
        }
    }

    private void showQuitDialog() {
       final PromptDialog dialog = new PromptDialog(this);
        dialog.setContentText(R.string.baby_time_quit_tip);
        dialog.setPositiveButton("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving this way publishes nothing and returns no result, and it records a
                // cancel event.
                finish();
                dialog.dismiss();
                MobclickAgent.onEvent(AddBabyTimeActivity.this, "BabyTimePublishCancelClick");
            }
        });
        dialog.setNegativeButton("", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startPublishService() {
        PublishBabyTimeService.startPublish(getApplicationContext(), babyTimeModel);
    }

    @Override
    public void onDelete(ImageModel delIamge) {
        // Removes only the first entry equal to the deleted one, then stops so the loop does not
        // keep iterating a list it just changed.
        for (ImageModel imageModel : imageList) {
            if (imageModel.equals(delIamge)) {
                imageList.remove(imageModel);
                break;
            }
        }
        // Brings the add button back when the list was full. For example, nine images with no
        // placeholder minus one gives eight images plus [add].
        if(!hasTrailingAddButton()) {
            imageList.addLast(createAddImageModel());
        }
        notifyImagesChanged();
        updatePublishButton();
    }

    private void saveImageToFile(String saveFilePath) {
        // The edited copy goes to a new file under BABYTIME_DIR named by the current time in
        // milliseconds, so the source file is not overwritten.
        ImageEditUtil.startImageEdit(AddBabyTimeActivity.this, saveFilePath, AppConfig.BABYTIME_DIR + System.currentTimeMillis() + ".jpg", null);
    }

    private String getImagePath(ImageModel model) {
        String path = null;
        if (!TextUtils.isEmpty(model.getSdFilePath())) {
            path = model.getSdFilePath();
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {
                ArrayList<String> urls = data.getStringArrayListExtra("photoUrls");
                if (urls != null && urls.size() > 0) {
                    for (String url : urls) {
                        // Each picked path becomes a type-1 model. Its pic and thumb are the path
                        // formatted through sd_image_url, and its local file path is the raw path.
                        ImageModel image = new ImageModel(
                                1,
                                getResources().getString(R.string.sd_image_url, url),
                                getResources().getString(R.string.sd_image_url, url),
                                url);
                        // Inserting each one at the front puts the picked paths in reverse order,
                        // ahead of the older images.
                        imageList.addFirst(image);
                    }

                    // Trims one trailing entry when the list reaches ten. For example, eight
                    // images plus [add] plus one pick gives ten, and the placeholder is dropped,
                    // leaving nine images.
                    if (imageList.size() >= 10) {
                        imageList.removeLast();
                    } else if (!hasTrailingAddButton()) {
                        imageList.addLast(createAddImageModel());
                    }
                    notifyImagesChanged();

                    // A single pick opens the editor straight away on that new image, which is now
                    // first. A later editor result then updates it through selectedImage.
                    if (urls.size() == 1 && imageList.size() >= 2) {
                        selectedImage = imageList.getFirst();
                        String uri = getImagePath(selectedImage);
                        if (uri != null) {
                            saveImageToFile(uri);
                        }
                    }
                }
                updatePublishButton();
            } else if (requestCode == 100) {
                String saveFilePath = data.getStringExtra("save_file_path");
                if (selectedImage != null && !TextUtils.isEmpty(saveFilePath)) {
                    String resourcePath = saveFilePath;
                    // Updates the selected model in place, so the edited file takes its slot in
                    // the grid. The id is cleared and pic, thumb and the local path all point to
                    // the saved file.
                    selectedImage.setId("");
                    selectedImage.setPic(getResources().getString(R.string.sd_image_url, resourcePath));
                    selectedImage.setThumb(getResources().getString(R.string.sd_image_url, resourcePath));
                    selectedImage.setSdFilePath(saveFilePath);
                }
                notifyImagesChanged();
            } else if (requestCode == BabyTimeSettingPermissionActivity.REQUEST_CODE) {
                permission = data.getStringExtra(BabyTimeSettingPermissionActivity.EXTRA_PERMISSION);
                refreshPermissionText();
            }
        }
    }

    private void notifyImagesChanged() {
        imageAdapter.notifyDataSetChanged();
    }

    public void showOrHideEmojiView(View view) {
        // The panel is created on the first tap and reused after that; onBackPressed relies on it
        // staying null until then.
        if(emojiPanel == null){
            emojiPanel = new EmojiPanel(this, toolView, contentEdit, (ImageView) findViewById(R.id.iv_emoji), null);
        }
        emojiPanel.showOrHideEmojiView();
    }


    @Override
    public void onItemClick(int position) {
        // The placeholder opens the picker with every current image, using the local path when
        // there is one and otherwise the pic. Any other item opens the editor, and items with no
        // local path do nothing.
        selectedImage = imageList.get(position);
        if(selectedImage.getType() == 2){
            ArrayList<String> selectedUrls = new ArrayList<>();
            for (ImageModel model : imageList) {
                if (model.getType() != 2) {
                    if (!TextUtils.isEmpty(model.getSdFilePath())) {
                        selectedUrls.add(model.getSdFilePath());
                    } else {
                        selectedUrls.add(model.getPic());
                    }
                }
            }
            SelectImageHomeActivity.start(this, 2, selectedUrls, 2);
        }else{
            String uri = getImagePath(selectedImage);
            if (uri != null) {
                Logger.d("onCaching", "uri:" + uri);
                saveImageToFile(uri);
            }
        }
    }

}
