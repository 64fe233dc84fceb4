/*
 * Serializable record of one notification: its kind, action and target entry, acting user,
 * comment, read flag and creation time.
 */
package jp.selvevel.iemo.model;

import jp.obtarel.common.serial.SerializableBase;

public class Notification extends SerializableBase {

    public int id;

    public int userId;

    public int count;

    public NotificationKind kind;

    public NotificationEntry entry;

    public ActionType actionType;

    public User account;

    public Comment comment;

    public boolean read;

    /**
     * Creation time in epoch seconds.
     */
    public int createdAt;

}
