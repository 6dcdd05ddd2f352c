/*
 * Publishes two threads from a club page opened from a featured thread on the home screen, and
 * checks what the backend stored for each. The picture thread goes through the picture picker,
 * whose result is handed back to the publish screen by hand. It must reach the backend with two
 * non-empty files. The video thread needs a fake back camera and a 1080p profile first, then the
 * recorder's surface callbacks, and a file written at the recorder's chosen path. The test then
 * starts the upload service for each queued intent. Its uploaded bytes must match the bytes
 * written.
 */
package com.android.senba.activity.group;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.android.senba.AppHost;
import com.android.senba.R;
import com.android.senba.service.UploadVideo.VideoUploadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;



/** Publishing: from a club page, a thread with two pictures, then a recorded video thread. */
@RunWith(RobolectricTestRunner.class)
public class PublishThreadJobTest {

    @Rule
    public AppHost.Backend backend = new AppHost.Backend();

    @Test
    public void publishAPictureThreadAndAVideoThreadFromAClubPage() throws Exception {
        AppHost.picture(Environment.DIRECTORY_PICTURES, "photo0.png");
        AppHost.picture(Environment.DIRECTORY_PICTURES, "photo1.png");
        Activity home = AppHost.login(backend.server, "13800001502");
        View window = home.getWindow().getDecorView();
        AppHost.waitFor("the featured threads", () -> AppHost.item(window, "欢迎来到同龄宝宝圈") != null);
        AppHost.item(window, "欢迎来到同龄宝宝圈").findViewById(R.id.groupdetail_item_btn_club).performClick();
        Activity club = AppHost.next(home);

        Activity publish = chooseType(club, R.id.pic_type);
        ((EditText) publish.findViewById(R.id.et_thread_title)).setText("宝宝学会翻身了");
        // A title alone leaves the publish action disabled; only after the body text is set below
        // does send's enabled check pass.
        assertFalse("no text, no publishing", AppHost.titleAction(publish).isEnabled());
        EditText text = (EditText) publish.findViewById(R.id.edit0);
        text.setText("今天第一次自己翻过去");
        shadowOf(publish).setCurrentFocus(text);
        publish.findViewById(R.id.iv_camera).performClick();
        Activity picker = AppHost.next(publish);
        GridView grid = (GridView) picker.findViewById(R.id.select_image_grid);
        // The grid lists the two pictures made at the start; performItemClick below uses the child
        // views, so both must be laid out first.
        AppHost.waitFor("the pictures", () -> grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppHost.titleAction(picker).performClick();
        // Robolectric does not deliver activity results by itself, so the picker's result code and
        // intent are passed to the publish screen here.
        shadowOf(publish).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        send(publish);
        AppHost.waitFor("the picture thread", publish::isFinishing);
        // The finished thread shows on the club page with its title in square brackets.
        assertTrue(AppHost.shows(club.getWindow().getDecorView()).contains("[宝宝学会翻身了]"));
        List<Path> files = backend.server.threadFiles("宝宝学会翻身了");
        assertEquals(2, files.size());
        for (Path file : files) {
            assertTrue(Files.size(file) > 0);
        }

        // The club page is paused here and resumed after the video thread is sent, so its resume
        // path runs before the upload row is awaited.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(club);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing and given a 1080p profile, so the recorder finds
        // both a camera and a recording profile.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_1080P, ShadowCamcorderProfile.createProfile(30,
                CamcorderProfile.QUALITY_1080P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                8000000, 30, 1920, 1080, MediaRecorder.AudioEncoder.AAC, 128000, 48000, 2));
        Activity recorder = chooseType(club, R.id.video_type);
        SurfaceView surface = (SurfaceView) recorder.findViewById(R.id.surface_record);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder does not call its callbacks itself; calling surfaceCreated on each one
        // runs the recorder's surface setup.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        recorder.findViewById(R.id.record_before_record).performClick();
        recorder.findViewById(R.id.record_middle_record).performClick();
        recorder.findViewById(R.id.record_use_record).performClick();
        // Peeking reads the path without consuming the intent, which AppHost.next below still
        // opens.
        String video = shadowOf(recorder).peekNextStartedActivity().getStringExtra("video_path");
        byte[] recorded = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        // These bytes stand for the recording at that path; the last assertion compares the
        // uploaded file to them byte for byte.
        Files.write(new File(video).toPath(), recorded);
        // Gives the written file a duration, so the retriever reports one for it.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        publish = AppHost.next(recorder);
        ((EditText) publish.findViewById(R.id.et_thread_title)).setText("宝宝第一次爬");
        send(publish);
        AppHost.waitFor("the video thread to go to the upload", publish::isFinishing);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(club);
        View page = club.getWindow().getDecorView();
        AppHost.waitFor("the upload on the club page", () -> AppHost.item(page, "宝宝第一次爬") != null);
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<VideoUploadService> service = null;
        // Drains every started-service intent and ignores the ones for other services. The first
        // upload intent builds and creates the service; later ones reuse that controller with the
        // new intent. Each is then started with startId 1.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(VideoUploadService.class.getName())) {
                service = service == null ? Robolectric.buildService(VideoUploadService.class, intent).create()
                        : service.withIntent(intent);
                service.startCommand(0, 1);
            }
        }
        // The row exists as soon as the upload begins; the visible video block marks the finished
        // thread.
        AppHost.waitFor("the video thread", () -> {
            View row = AppHost.item(page, "宝宝第一次爬");
            return row != null && row.findViewById(R.id.groupdetail_item_ll_videoContent) != null
                    && row.findViewById(R.id.groupdetail_item_ll_videoContent).getVisibility() == View.VISIBLE;
        });
        assertArrayEquals(recorded, Files.readAllBytes(backend.server.threadFiles("宝宝第一次爬").get(0)));
    }

    /** Taps the club page's publish action, then a thread type, and returns the screen it opens. */
    private static Activity chooseType(Activity club, int type) {
        // The club page's publish action opens a type chooser; the given type id then opens either
        // the publish screen or the recorder.
        AppHost.titleAction(club).performClick();
        Activity chooser = AppHost.next(club);
        chooser.findViewById(type).performClick();
        return AppHost.next(chooser);
    }

    /** Taps publish, and on mobile data agrees to go on. */
    private static void send(Activity publish) {
        View action = AppHost.titleAction(publish);
        assertTrue(action.isEnabled());
        action.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can be null or a dialog from an earlier step, so the confirm button is
        // tapped only while a dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.btn_sure).performClick();
        }
    }
}
