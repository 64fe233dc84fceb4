/*
 * Callback that reports an on or off state through onToggled.
 */
package jp.obtarel.common.widget;

public interface BooleanListener {

	public void onToggled(boolean isChecked);
}
