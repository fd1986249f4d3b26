/*
 * Holds one row of the More list: id is what the tests match a tap by, title its text, and image a
 * drawable id, where 0 means no icon.
 */
package com.quanovik.gjj.bean.more;

/**
 * “更多”列表的一行
 */
public class MorelistBean {
	private String id;
	private String title;
	private int image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}
}
