/*
 * Serializable record of one video upload: source and compressed file paths, compressed file name,
 * target club, title, description, tag, remark, a task id and the key returned after upload.
 * Several accessors use names that differ from their fields: getUploadId and setUploadId use
 * taskId, getVideoPath uses sourcePath, getLocalFilePath uses encodedPath, getUploadKey uses
 * videoHash and getGroupId uses clubId.
 */
package com.android.senba.service.UploadVideo;

import java.io.Serializable;

/**
 * Being Serializable lets an instance be written to a file and read back, as the upload test
 * screen does with FileUtils.readObject.
 */
public class UploadInfo implements Serializable {
	public String sourcePath;//源文件路径
	public String encodedPath;//压缩文件路径
	public String fileName;//压缩文件名称
	public String clubId;//俱乐部
	public String title;//视频标题
	public String content;//描述
	/**
	 * 视频唯一id
	 */
	public String taskId;
	/**
	 * 上传之后返回的key
	 */
	public String videoHash;
	
	public String remark;
    public String tag;
    
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public UploadInfo(){
		
	}
	
	/**
	 * Maps videoPath to sourcePath, localFilePath to encodedPath and groupId to clubId; fileName,
	 * taskId, videoHash and remark stay null until set.
	 */
	public UploadInfo(String videoPath,String localFilePath,String groupId,String tag,String title,String content){
		this.sourcePath=videoPath;
		this.encodedPath=localFilePath;
		this.clubId=groupId;
		this.tag=tag;
		this.title=title;
		this.content=content;
	}
	
	public String getUploadId() {
		return taskId;
	}

	public void setUploadId(String uploadId) {
		this.taskId = uploadId;
	}

	public String getVideoPath() {
		return sourcePath;
	}
	public void setVideoPath(String videoPath) {
		this.sourcePath = videoPath;
	}
	public String getLocalFilePath() {
		return encodedPath;
	}
	public void setLocalFilePath(String localFilePath) {
		this.encodedPath = localFilePath;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getUploadKey() {
		return videoHash;
	}
	public void setUploadKey(String uploadKey) {
		this.videoHash = uploadKey;
	}
	public String getGroupId() {
		return clubId;
	}
	public void setGroupId(String groupId) {
		this.clubId = groupId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
