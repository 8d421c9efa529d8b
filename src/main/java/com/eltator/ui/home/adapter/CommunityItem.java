/*
 * Abstract base for community list entries. Subclasses give a type string and may expose data, and
 * the transient display flags are left out of serialization.
 */
package com.eltator.ui.home.adapter;

import java.io.Serializable;

public abstract class CommunityItem implements Serializable{

	public transient boolean isNextLongLine;
    public transient boolean isShowBottomLine = true;
    public transient boolean isShowTopLine = true;
    // 是否显示上次阅读到此处
    public transient boolean isShowLastReadLine;
    public transient int viewPosition;

	abstract public String getType();

	public Object getData() {
		return null;
	}
}
