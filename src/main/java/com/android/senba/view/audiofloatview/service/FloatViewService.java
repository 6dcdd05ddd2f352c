/*
 * Bound service that owns one FloatView overlay and, on creation, requests the audio expert list.
 * onCreate builds the overlay, which FloatView itself leaves hidden, and starts the REST call;
 * clients bind through LocalBinder to reach this instance and then call show, hide or remove. The
 * playing flag is the shared gate: showFloatView shows the view only while it is already true,
 * setPlaying sets it, and removeFloatView clears it when it releases a view. The request result
 * comes back through the RestfulResultCallback methods, where onSuccess keeps the list in a field
 * and on the application object.
 */
package com.android.senba.view.audiofloatview.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.android.senba.SenBaApplication;
import com.android.senba.common.RestApiInterfaceFactory;
import com.android.senba.model.ExpertModel;
import com.android.senba.restful.ExpertRestful;
import com.android.senba.restful.callback.ListDataCallBack;
import com.android.senba.restful.callback.RestfulResultCallback;
import com.android.senba.restful.resultdata.BaseRestfulListResultData;
import com.android.senba.restful.resultdata.BaseRestfulResultData;
import com.android.senba.service.BaseService;
import com.android.senba.view.audiofloatview.widget.FloatView;

import java.util.List;

/**
 * 悬浮窗服务
 */
public class FloatViewService extends BaseService implements RestfulResultCallback {
    /**
     * Lazily created by ensureFloatView and nulled by removeFloatView, so a later show or hide
     * call builds a fresh view.
     */
    private FloatView floatView;
    /**
     * Read by showFloatView as a precondition; reset to false only when an existing view is
     * released.
     */
    private boolean playing = false;
    private List<ExpertModel> experts;

    public void dismissFloatView() {
        removeFloatView();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder object, but every one returns this same service instance.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Constructing FloatView adds it to the window manager already hidden, so the overlay
        // exists but stays invisible until showFloatView.
        ensureFloatView();
        loadExpertList();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent,flags,startId);
    }

    /**
     * Shows the view only if setPlaying(true) was called first; otherwise the call just makes sure
     * a hidden view exists.
     */
    public void showFloatView() { //显示浮窗，有动画效果
        ensureFloatView();
        if (floatView != null) {
            if (playing) {
                playing = true;
                floatView.showView();
            }
        }
    }

    private void ensureFloatView() {
        if (floatView == null) {
            floatView = new FloatView(this);
        }
    }

    public void hideFloatView() {//隐藏浮窗
        // After removeFloatView this recreates the view, which starts hidden, before hiding it.
        ensureFloatView();
        if (floatView != null) {
            floatView.hideView();
        }
    }

    public void removeFloatView() {
        if (floatView != null) {
            floatView.release();
            playing = false;
        }
        // Nulled even when already null, so ensureFloatView always builds a new view, registered
        // on the event bus again.
        this.floatView = null;
    }

    public boolean isFloatViewShowing() {
        // A removed view counts as not showing; only GONE is checked, so INVISIBLE still counts as
        // showing.
        return floatView != null && floatView.getVisibility() != View.GONE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", " FloatViewService onDestroy");
        // Releasing detaches the overlay window and unregisters it from the event bus, so neither
        // outlives the service.
        removeFloatView();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public class LocalBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }


    private void loadExpertList() {
        //加载专家列表
        ExpertRestful audioListRestful =  RestApiInterfaceFactory.newInstance().createApiInterface(ExpertRestful.class);
        // The callback wraps this service as its RestfulResultCallback, so the reply is handled by
        // onSuccess, onEmpty or onFail below.
        audioListRestful.getExpertList("audio", SenBaApplication.getInstance().getCommonParams(), new ListDataCallBack<ExpertModel>(this));
    }

    @Override
    public void onEmpty(int refreshType) {

    }

    @Override
    public void onSuccess(int requestId, BaseRestfulResultData result) {
        // The unchecked casts assume a list result; the same list is cached here and handed to the
        // application object.
        experts = (List<ExpertModel>) ((BaseRestfulListResultData) result).getList();
        ((SenBaApplication) getApplication()).setExperts(experts);
    }

    @Override
    public void onFail(int requestId, ErrorType type, int errorCode, String message) {
    }

}
