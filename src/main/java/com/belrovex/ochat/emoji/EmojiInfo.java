/*
 * Plain holder for one emoji entry: its drawable resource id, the bracketed text it stands for,
 * and its resource name.
 */
package com.belrovex.ochat.emoji;

public final class EmojiInfo {
	private String resName;
	private int resId;
	private String text;
	
	public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setResName(String resName) {
		this.resName = resName;
	}
}
