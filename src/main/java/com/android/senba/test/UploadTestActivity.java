/*
 * Manual test screen for video upload, built in code. The start button uploads a fixed camera file
 * for club 22, check opens ClubDetailActivity for that club, and reUpload restarts an upload saved
 * in the progress directory. Status from the VideoUploadService.UploadListener callbacks is
 * appended to a scrolling text view, and findUploadInfo fills failedUpload, which reUpload then
 * reads.
 */
package com.android.senba.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.senba.activity.group.ClubDetailActivity;
import com.android.senba.config.AppConfig;
import com.android.senba.model.FansGroupModel;
import com.android.senba.restful.resultdata.PublishResultData;
import com.android.senba.service.UploadVideo.UploadInfo;
import com.android.senba.service.UploadVideo.VideoUploadService;
import com.android.senba.util.FileUtils;
import com.android.senba.util.ToastUtils;

import java.io.File;
import java.io.FileFilter;

public class UploadTestActivity extends Activity implements VideoUploadService.UploadListener{

	
	Button startButton;
	Button checkButton;
	Button reUploadButton;
	TextView statusView;
	/**
	 * Club id used for new uploads, for the club screen and as the progress-file name prefix.
	 */
	String clubId="22";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout rootView=new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		ScrollView ssc=new ScrollView(this);
		statusView=new TextView(this);
		startButton=new Button(this);
		startButton.setText("start");
		
		checkButton=new Button(this);
		checkButton.setText("check");
		reUploadButton=new Button(this);
		reUploadButton.setText("reUpload");
		
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUpload();
			}
		});
		
		checkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(UploadTestActivity.this, ClubDetailActivity.class);
				FansGroupModel club=new FansGroupModel(clubId);
				intent.putExtra("club",club);
				startActivity(intent);
			}
		});
		
		reUploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findUploadInfo(clubId);
				// findUploadInfo assigns failedUpload only on a match, so otherwise the field
				// keeps whatever value it held before.
				if(failedUpload==null){
					ToastUtils.show(UploadTestActivity.this, "not found fail uploadInfo");
				}else{
					VideoUploadService.startUpload(UploadTestActivity.this, failedUpload);
					VideoUploadService.setListener(UploadTestActivity.this);
				}
				
			}
		});
		
		
		ssc.addView(statusView);
		rootView.addView(startButton);
		rootView.addView(checkButton);
		rootView.addView(reUploadButton);
		rootView.addView(ssc);
		setContentView(rootView);
		
	}
	
	private void startUpload(){
		// This UploadInfo carries only club, title, content and source path; the compressed path,
		// task id and key stay null.
		UploadInfo info=new UploadInfo();
		info.setGroupId(clubId);
		info.setTitle("test upload");
		info.setContent("content");
		info.setVideoPath(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/VID_20160630_150701.mp4");
		VideoUploadService.startUpload(this, info);
		VideoUploadService.setListener(this);
	}

	@Override
	public void onProgress(String uploadId, int percent, String speed) {
      // A percent of 0 is not shown, but the speed line is appended on every call.
      if(percent>0){
    	  appendStatus(percent+"%");
      }
      appendStatus(speed);
	}
 
	private UploadInfo failedUpload;
	@Override
	public void onError(String uploadId, int errorCode, String errorMessage) {
		appendStatus("errorCode:"+errorCode);
		appendStatus(errorMessage);
		
	}

	@Override
	public void onPublishSuccess(UploadInfo uploadInfo,
			PublishResultData data) {
		// Replaces all accumulated status text instead of appending to it.
		statusView.setText("upload finish");
	}
	
	private void appendStatus(String msg){
		String value=statusView.getText().toString();
		value=value+"\n"+msg;
		statusView.setText(value);
	}

	/**
	 * Matches files whose names start with the id plus an underscore, so for "22" the file "22_x"
	 * matches but "220_x" does not. Each match is read back as a serialized UploadInfo, and the
	 * first one whose compressed file still exists becomes failedUpload.
	 */
	private void findUploadInfo(final String groupId){
		File fileDir=new File(AppConfig.UPLOAD_PROGRESS_DIR);
		
		if(!fileDir.exists() || !fileDir.isDirectory()){
			return;
		}
		
		File[] files=fileDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				String filename=pathname.getName();
				return filename.startsWith(groupId+"_");
			}
		});
		
		for(File file:files){
			UploadInfo info =(UploadInfo) FileUtils.readObject(file);
			if(info==null){
				continue;
			}else{
				boolean validName=isLocalFileValid(info);
				if(validName){
					failedUpload=info;
					return;
				}
			}
		}
	}
	
	private boolean hasUploadKey(UploadInfo uploadInfo){
		return !TextUtils.isEmpty(uploadInfo.getUploadKey());
	}
	
	/**
	 * Returns false for a null info or an empty compressed path; otherwise returns whether that
	 * file exists.
	 */
	private boolean isLocalFileValid(UploadInfo uploadInfo){
		if(uploadInfo==null || TextUtils.isEmpty(uploadInfo.getLocalFilePath())){
			return false;
		}

		File file=new File(uploadInfo.getLocalFilePath());
		return  file.exists();
	} 
	
}
