/*
 * Profile bean for a user's page. It holds block and follow flags, baby details, avatars in three
 * sizes, follow and fan counts, activity counters and a theme, each with a getter and setter.
 */
package com.android.senba.restful.resultdata;

public class FansClubUserInfoResultData extends BaseRestfulResultData {
	private static final long serialVersionUID = 1L;
	/**
	 * Flags are held as ints rather than booleans and are 0 when never set.
	 */
	private int isBlock;
	private int isFollow;
	private String babySex;
	private String babyNickname;
	/**
	 * The follow and fan counts are strings, while the activity counters below are ints. So when
	 * absent, these are null and the counters are 0.
	 */
	private String followNumber;
	private String fansNumber;
	private String babyBirthday;
	/**
	 * The age int sits alongside the birthday string. The class never computes one from the other,
	 * so the two can disagree.
	 */
	private int babyAge ;
	private String signature;
	private String avatar;
	/**
	 * The three avatar sizes are stored separately; nothing falls back to another size when one is
	 * null.
	 */
	private String avatarMiddle;
	private String avatarSmall;
	private String nickname;
	private String location;
	/**
	 * Activity counters default to 0 when never set.
	 */
	private int replyCount;
	private int babyTimeCount;
	private int browseThreadCount;
	private int favoriteThreadCount;
	private int threadCount;
	/**
	 * Theme text and theme picture are separate fields with their own accessors.
	 */
	private String badyTimeTheme;
	private String badyTimeThemePic;
	
	/**
	 * @param isBlock the isBlock to set
	 */
	public void setIsBlock(int isBlock) {
		this.isBlock = isBlock;
	}
	/**
	 * @return the isBlock
	 */
	public int getIsBlock() {
		return isBlock;
	}
	
	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}
	public int getIsFollow() {
		return isFollow;
	}
	/**
	 * @param babySex the babySex to set
	 */
	public void setBabySex(String babySex) {
		this.babySex = babySex;
	}
	/**
	 * @return the babySex
	 */
	public String getBabySex() {
		return babySex;
	}
	public String getBabyNickname() {
		return babyNickname;
	}
	public void setBabyNickname(String babyNickname) {
		this.babyNickname = babyNickname;
	}
	public String getFollowNumber() {
		return followNumber;
	}
	public void setFollowNumber(String followNumber) {
		this.followNumber = followNumber;
	}
	public String getFansNumber() {
		return fansNumber;
	}
	public void setFansNumber(String fansNumber) {
		this.fansNumber = fansNumber;
	}
	public String getBabyBirthday() {
		return babyBirthday;
	}
	public void setBabyBirthday(String babyBirthday) {
		this.babyBirthday = babyBirthday;
	}
	/**
	 * Returns 0 when the age was never set, which cannot be told apart from a real age of 0.
	 */
	public int getBabyAge() {
		return babyAge;
	}
	public void setBabyAge(int babyAge) {
		this.babyAge = babyAge;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatarMiddle() {
		return avatarMiddle;
	}
	public void setAvatarMiddle(String avatarMiddle) {
		this.avatarMiddle = avatarMiddle;
	}
	public String getAvatarSmall() {
		return avatarSmall;
	}
	public void setAvatarSmall(String avatarSmall) {
		this.avatarSmall = avatarSmall;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public int getBabyTimeCount() {
		return babyTimeCount;
	}
	public void setBabyTimeCount(int babyTimeCount) {
		this.babyTimeCount = babyTimeCount;
	}
	public int getBrowseThreadCount() {
		return browseThreadCount;
	}
	public void setBrowseThreadCount(int browseThreadCount) {
		this.browseThreadCount = browseThreadCount;
	}
	public int getFavoriteThreadCount() {
		return favoriteThreadCount;
	}
	public void setFavoriteThreadCount(int favoriteThreadCount) {
		this.favoriteThreadCount = favoriteThreadCount;
	}
	/**
	 * The thread counters are separate values; none is derived from another.
	 */
	public int getThreadCount() {
		return threadCount;
	}
	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getBadyTimeTheme() {
		return badyTimeTheme;
	}
	public void setBadyTimeTheme(String badyTimeTheme) {
		this.badyTimeTheme = badyTimeTheme;
	}
	public void setBadyTimeThemePic(String badyTimeThemePic) {
		this.badyTimeThemePic = badyTimeThemePic;
	}
	public String getBadyTimeThemePic() {
		return badyTimeThemePic;
	}
	
	
	
	

}
