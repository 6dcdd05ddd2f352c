/*
 * Pairs a growth suggestion's name with its text. The constructor sets both, and setters can
 * replace them.
 */
package com.android.senba.model;

public class GrowSuggestModel {
	private String suggestionName;
	private String suggestionText;

	public GrowSuggestModel(String suggestionName, String suggestionText) {
		super();
		this.suggestionName = suggestionName;
		this.suggestionText = suggestionText;
	}

	public String getSuggestionName() {
		return suggestionName;
	}

	public void setSuggestionName(String suggestionName) {
		this.suggestionName = suggestionName;
	}

	public String getSuggestionText() {
		return suggestionText;
	}

	public void setSuggestionText(String suggestionText) {
		this.suggestionText = suggestionText;
	}

}
