package com.calribex.model;

/**
 * A new version offered by /versions/latest.
 */
public class UpdateData {
	private String content;
	private String url;
	private int isforce;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsforce() {
		return isforce;
	}

	public void setIsforce(int isforce) {
		this.isforce = isforce;
	}
}
