/*
 * Carries the index of the item being played and its AudioPlayerInfo, alongside numeric state
 * codes. The holder has no field for a state, so the STATE_ constants are only values for callers
 * to compare against.
 */
package com.android.senba.event;

import com.android.senba.model.AudioPlayerInfo;

/**
 * 播放音乐事件
 */

public class PlayStateHolder {

    /**
     * 播放状态：
     * <p/>
     * 0 默认 未开始播放                  R.id.play_state
     * 1 播放中                         R.id.play_state
     * 2 进度拖拽                        无
     * 3 播放完成                        恢复歌曲列表按钮
     * 4 总时长                         R.id.timer_total
     * 5 通知栏点击切换播放               R.id.play_state
     * 6 播放的index                    R.id.play_state
     * 7 之前播放列表中播放微课R.id.play_state图标切换为暂停
     */

    public static int STATE_NONE = 0;
    /**
     * The codes run from 0 to 7 and then jump to 11, which the list above does not describe.
     */
    public static int STATE_ONE = 1;
    public static int STATE_TWO = 2;
    public static int STATE_THREE = 3;
    public static int STATE_FOUR = 4;
    public static int STATE_FIVE = 5;
    public static int STATE_SIX = 6;
    public static int STATE_SEVEN = 7;
    public static int STATE_ELEVEN = 11;

    /**
     * 播放的下标
     */
    private int playIndex;

    /**
     * 玩教实体
     */
    private AudioPlayerInfo playerInfo;

    /**
     * Both values are stored as given; the index is not checked against any list length.
     */
    public PlayStateHolder(int playIndex, AudioPlayerInfo playerInfo) {
        this.playIndex = playIndex;
        this.playerInfo = playerInfo;
    }


    public AudioPlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(AudioPlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }
}
