/*
 * Gets a live stream host by posting the app and meeting IDs as JSON to a dispatch service, then
 * builds an rtsp URL from the returned address. One lazily created instance holds the IDs set
 * through the chained setters. It also caches the host for the last meeting ID. getHost reuses
 * that cache while the meeting ID is unchanged and otherwise sends a new request, so the setters
 * must run before getURL or getHost.
 */
package com.selvalio.mplayer.features;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveDispatch {
    private final static String logTag = LiveDispatch.class.getSimpleName();

    private static LiveDispatch instance = null;
    private String liveHost = null;
    private String lastMeetingId = null;
    private String meetingId = null;
    private String userId = null;
    private String appId = null;
    private String dispatchUrl ;
    private HttpResponse   dispatchResponse ;
    private boolean isPublisher = false;

    /**
     * Registers itself as the shared instance, so the setters below always write to the object
     * that getInst returns next.
     */
    private LiveDispatch() {
        liveHost = null;
        instance = this;
    }

    /**
     * Creates the instance on first use; later calls return that same object.
     */
    public static LiveDispatch getInst(){
        return instance == null?new LiveDispatch():instance;
    }

    public LiveDispatch setPublisher(boolean isPublisher){
        if (instance!= null) instance.isPublisher = isPublisher;
        return instance;
    }

    public LiveDispatch setMeetingId(String id){
        if (instance!= null) instance.meetingId = id;
        return instance;
    }

    public LiveDispatch setUserId(String id){
        if (instance!= null) instance.userId = id;
        return instance;
    }

    public LiveDispatch setAppId(String id){
        if (instance!= null) instance.appId = id;
        return instance;
    }

    public String getURL() throws IOException, JSONException {
        return "rtsp://"+getHost()+"/"+appId;
    }

    public String getHost() throws IOException, JSONException {

        String ret = null;
        if (instance==null) return ret;


        // The cached host is reused only while the meeting ID matches the one that produced it.
        if (liveHost != null && lastMeetingId.equals(meetingId)) {
            ret = liveHost;
            } else {
            // The cache is reset before the request, so a failed or refused dispatch leaves it
            // empty and the next call retries.
            lastMeetingId = meetingId;
            liveHost = null;
            // A publisher asks the create endpoint for a meeting; every other caller asks the join
            // endpoint.
            if (isPublisher) {
                dispatchUrl = "http://dispatch.live.example:80/createmeeting?";
            } else {
                dispatchUrl = "http://dispatch.live.example:80/joinmeeting?";
            }
            HttpPost httpPost = new HttpPost(dispatchUrl);
            JSONObject holder = new JSONObject();
            holder.put("appid", appId);
            holder.put("meetingid", meetingId);
            holder.put("devtype", "android");
            StringEntity se = new StringEntity(holder.toString());
            httpPost.setEntity(se);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            dispatchResponse = httpClient.execute(httpPost);
            // A host is taken only on HTTP 200 with errno 0 (optInt also reads a missing errno as
            // 0); any other reply returns null.
            if (dispatchResponse.getStatusLine().getStatusCode() == 200) {
                String entity = EntityUtils.toString(dispatchResponse.getEntity());
                JSONObject jsonRsp = new JSONObject(entity);
                int errno = jsonRsp.optInt("errno");
                if (errno == 0) {
                    liveHost = jsonRsp.optString("meeting_addr");
                    ret = liveHost;
                    Log.i(logTag, "Live Dispatch Host:" + liveHost);
                }
            }
        }
        return ret;
    }
}
