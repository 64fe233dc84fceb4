package jp.selvevel.iemo.model;

import jp.obtarel.common.serial.SerializableBase;

public class Tag extends SerializableBase {
    public int id;
}
