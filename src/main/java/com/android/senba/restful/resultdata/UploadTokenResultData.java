package com.android.senba.restful.resultdata;

/**
 * 获取上传token
 * 
 */
public class UploadTokenResultData extends BaseRestfulResultData {
    /**
     * token
     */
    public String token;
    /**
     * 过期时间
     */
    public String deadline;
}
