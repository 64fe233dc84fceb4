/*
 * Drawer group codes; fromCode indexes values(), so each code must equal its declaration position.
 */
package jp.selvevel.iemo.ui;

public enum MenuGroupType {
	CONTENT_GROUP(0),
	OTHERS_GROUP(1),
	GROUP_COUNT(2);

	public static MenuGroupType fromCode(int code) {
		return values()[code];
	}

	private int code;

	private MenuGroupType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
