/*
 * Menu for starting a new topic: the video button opens RecordVideoActivity and the close button
 * finishes this screen.
 */
package com.android.senba.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.senba.R;

public class SendTopicActivity extends Activity implements View.OnClickListener {

    private ImageView textButton;
    private ImageView videoButton;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_topic);
        initViews();
    }

    private void initViews() {
        textButton = (ImageView) findViewById(R.id.send_topic_text);
        videoButton = (ImageView) findViewById(R.id.send_topic_video);
        closeButton = (ImageView) findViewById(R.id.send_topic_close);

        textButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each button has this activity as its listener, so they are told apart by view id; any id
        // without its own case falls through to default and does nothing.
        switch (view.getId()) {
            case R.id.send_topic_video:
                // Opened without club extras, so the recorder forwards null club values if the
                // recording goes on to publishing.
                startActivity(new Intent(this, RecordVideoActivity.class));
                break;
            case R.id.send_topic_close:
                finish();
                break;
            default:
                break;
        }
    }
}
