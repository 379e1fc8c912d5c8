/*
 * Plain holder for one share option: a type id, a display name and an icon stored as an int. It
 * has a no-argument constructor and one that sets all three fields.
 */
package com.zalnenex.http.response;

public class ShareWayVO {
	private int shareTypeId;
	private String shareTypeName;
	private int shareTypeIcon;

	public ShareWayVO() {

	}

	public ShareWayVO(int shareTypeId, String shareTypeName, int shareTypeIcon) {
		this.shareTypeId = shareTypeId;
		this.shareTypeName = shareTypeName;
		this.shareTypeIcon = shareTypeIcon;
	}

	public int getShareTypeId() {
		return shareTypeId;
	}

	public void setShareTypeId(int shareTypeId) {
		this.shareTypeId = shareTypeId;
	}

	public String getShareTypeName() {
		return shareTypeName;
	}

	public void setShareTypeName(String shareTypeName) {
		this.shareTypeName = shareTypeName;
	}

	public int getShareTypeIcon() {
		return shareTypeIcon;
	}

	public void setShareTypeIcon(int shareTypeIcon) {
		this.shareTypeIcon = shareTypeIcon;
	}

}
