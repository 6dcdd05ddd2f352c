/*
 * A user's profile as one data object. Fields that have setters can be updated in place by local
 * code, while the rest have only getters and keep whatever the reply carried. Every int flag or
 * count defaults to 0 when the reply omits it, which reads as "no" or an empty count.
 */
package com.android.senba.restful.resultdata;

/**
 * A user's profile as the server sends it; flags are ints (1 = yes).
 */
public class UserInfoResultData extends BaseRestfulResultData {
    private static final long serialVersionUID = 1L;

    /**
     * Both uid and userId are kept as separate fields; nothing here copies one into the other, so
     * callers must read the one they mean.
     */
    private String uid;
    private String userId;
    private String nickname;
    private String avatar;
    private String signature;
    private String mobile;
    private String location;
    private String babyNickname;
    /**
     * Birthday and sex stay raw text with no format checked here, so callers parse them
     * themselves.
     */
    private String babyBirthday;
    private String babySex;
    /**
     * The field name badyTimeThemePic is kept as spelled, and the getter and setter share that
     * spelling.
     */
    private String badyTimeThemePic;
    /**
     * The setters take any int, including negatives, so keeping the follower and following counts
     * sensible is up to the caller.
     */
    private int fansNumber;
    private int followNumber;
    private int hasReviewsRecords;
    /**
     * hasReviewsQualifications, isFirstLogin, isVip, months, noVerifyMobile, isFollowMe and type
     * have no setters, so they cannot be changed after the reply is read.
     */
    private int hasReviewsQualifications;
    private int isThirdPartyLogin;
    private int isFirstLogin;
    private int isVip;
    private int months;
    private String noVerifyMobile;
    private int isMyFollow;
    private int isFollowMe;
    private int type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getBabyNickname() {
        return babyNickname;
    }

    public void setBabyNickname(String babyNickname) {
        this.babyNickname = babyNickname;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public String getBabySex() {
        return babySex;
    }

    public void setBabySex(String babySex) {
        this.babySex = babySex;
    }

    public String getBadyTimeThemePic() {
        return badyTimeThemePic;
    }

    public void setBadyTimeThemePic(String badyTimeThemePic) {
        this.badyTimeThemePic = badyTimeThemePic;
    }

    public int getFansNumber() {
        return fansNumber;
    }

    public void setFansNumber(int fansNumber) {
        this.fansNumber = fansNumber;
    }

    public int getFollowNumber() {
        return followNumber;
    }

    public void setFollowNumber(int followNumber) {
        this.followNumber = followNumber;
    }

    public int getHasReviewsRecords() {
        return hasReviewsRecords;
    }

    public void setHasReviewsRecords(int hasReviewsRecords) {
        this.hasReviewsRecords = hasReviewsRecords;
    }

    public int getHasReviewsQualifications() {
        return hasReviewsQualifications;
    }

    public int getIsThirdPartyLogin() {
        return isThirdPartyLogin;
    }

    public void setIsThirdPartyLogin(int isThirdPartyLogin) {
        this.isThirdPartyLogin = isThirdPartyLogin;
    }

    public int getIsFirstLogin() {
        return isFirstLogin;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getMonths() {
        return months;
    }

    public String getNoVerifyMobile() {
        return noVerifyMobile;
    }

    public int getIsMyFollow() {
        return isMyFollow;
    }

    /**
     * Lets the follow state be changed locally without building a new profile object.
     */
    public void setIsMyFollow(int isMyFollow) {
        this.isMyFollow = isMyFollow;
    }

    public int getIsFollowMe() {
        return isFollowMe;
    }

    public int getType() {
        return type;
    }
}
