/*
 * Serializable model whose only content is the integer field id.
 */
package jp.selvevel.iemo.model;

import jp.obtarel.common.serial.SerializableBase;

/**
 * The number of unread notifications; id holds the count.
 */
public class Tag extends SerializableBase {
    public int id;
}
