/*
 * Response bean for growth suggestions. It holds separate height and weight values for girls and
 * boys, plus string sections on sports, health, disease, nutrition, care and food, each with a
 * plain getter and setter.
 */
package com.android.senba.restful.resultdata;

public class BabyDairyGrowSuggestionResultData extends BaseRestfulResultData {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Growth values are stored as strings, so any number parsing or unit handling is left to the
	 * caller.
	 */
	private String girlHeight;
	private String girlWeight;
	/**
	 * Record id, kept as a string rather than a number.
	 */
	private String id;
	private String boyHeight;
	private String boyWeight;
	private String sports;
	private String health;
	private String disease;
	private String nutrition;
	private String care;
	private String food;

	public String getGirlHeight() {
		return girlHeight;
	}
	public void setGirlHeight(String girlHeight) {
		this.girlHeight = girlHeight;
	}
	public String getGirlWeight() {
		return girlWeight;
	}
	public void setGirlWeight(String girlWeight) {
		this.girlWeight = girlWeight;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getBoyHeight() {
		return boyHeight;
	}
	public void setBoyHeight(String boyHeight) {
		this.boyHeight = boyHeight;
	}
	public String getBoyWeight() {
		return boyWeight;
	}
	public void setBoyWeight(String boyWeight) {
		this.boyWeight = boyWeight;
	}
	public String getSports() {
		return sports;
	}
	public void setSports(String sports) {
		this.sports = sports;
	}
	public String getHealth() {
		return health;
	}
	public void setHealth(String health) {
		this.health = health;
	}
	public String getDisease() {
		return disease;
	}
	public void setDisease(String disease) {
		this.disease = disease;
	}
	public String getNutrition() {
		return nutrition;
	}
	public void setNutrition(String nutrition) {
		this.nutrition = nutrition;
	}
	public String getCare() {
		return care;
	}
	public void setCare(String care) {
		this.care = care;
	}
	public String getFood() {
		return food;
	}
	public void setFood(String food) {
		this.food = food;
	}

	
}
