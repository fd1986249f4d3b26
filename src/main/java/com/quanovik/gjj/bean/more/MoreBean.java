/*
 * Holds one section of the More list. MoreAdapter reads only morelist, which must not be null.
 */
package com.quanovik.gjj.bean.more;

import java.util.List;

/**
 * “更多”列表的一组
 */
public class MoreBean {
	private String title;
	private List<MorelistBean> morelist;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<MorelistBean> getMorelist() {
		return morelist;
	}

	public void setMorelist(List<MorelistBean> morelist) {
		this.morelist = morelist;
	}
}
