/*
 * Empty abstract base that only marks its subclasses as Serializable.
 */
package jp.obtarel.common.serial;

import java.io.Serializable;

public abstract class SerializableBase implements Serializable {

}
