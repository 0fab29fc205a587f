/*
 * Holds the display name of one entry in the language picker grid.
 */
package com.zalbezo.lang;

public class LangItem {

	String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
