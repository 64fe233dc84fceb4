/*
 * Drawer entry ids: codes up to CONTENT_COUNT open content, higher ones are actions. fromCode
 * relies on each code matching its declaration position.
 */
package jp.selvevel.iemo.ui;

public enum MenuItemType {
	// Content items
	ARTICLE(0),
	PICTURE(1),
	REPORT(2),
	NOTIFICATION(3),
	CONTENT_COUNT(4),

	// Config settings
	ACCOUNT(5),
	NOTIFICATION_SETTING(6),
	DEBUG_SETTING(7),

	// Help
	CONTACT_US(8),
	AGREEMENT(9),
    ABOUT(10),
	LOGOUT(11);

	public static MenuItemType fromCode(int code) {
		return values()[code];
	}

	private int code;

	private MenuItemType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
