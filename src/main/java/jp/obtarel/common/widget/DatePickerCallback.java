/*
 * Receives either the date picked in a date dialog or notice that the dialog was cancelled.
 */
package jp.obtarel.common.widget;

public interface DatePickerCallback {

	public void onDateChosen(final int year, final int month, final int day);

	public void onCancelled();

}
