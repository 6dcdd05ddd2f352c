/*
 * Lets the user pick which kind of thread to post in a club, then opens the matching screen and
 * closes itself. The club id and name from the launching intent are copied onto whichever screen
 * comes next, and every choice finishes this chooser, so it never stays in the back stack.
 */
package com.android.senba.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.senba.R;

public class ThreadTypeChoseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_tip);
        initViews();
    }

    ImageView blurImage;

    private void initViews() {
        blurImage = (ImageView) findViewById(R.id.blur);
        findViewById(R.id.pic_type).setOnClickListener(clickListener);
        findViewById(R.id.video_type).setOnClickListener(clickListener);
        findViewById(R.id.close).setOnClickListener(clickListener);
    }

    /**
     * Picture type opens PublishThreadActivity with is_video_thread set to false. Video type opens
     * RecordVideoActivity, which gets no such flag. Close only finishes. Because each branch calls
     * finish, pressing back on the next screen skips this chooser.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.pic_type:
                    intent = new Intent(ThreadTypeChoseActivity.this, PublishThreadActivity.class);
                    intent.putExtra("clubId", getIntent().getStringExtra("clubId"));
                    intent.putExtra("clubName", getIntent().getStringExtra("clubName"));
                    intent.putExtra("is_video_thread", false);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.video_type:
                    intent = new Intent(ThreadTypeChoseActivity.this, RecordVideoActivity.class);
                    intent.putExtra("clubId", getIntent().getStringExtra("clubId"));
                    intent.putExtra("clubName", getIntent().getStringExtra("clubName"));
                    startActivity(intent);
                    finish();
                    break;
                case R.id.close:
                    finish();
                    break;
            }
        }
    };
}
