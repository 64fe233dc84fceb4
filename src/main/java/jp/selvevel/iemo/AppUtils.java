/*
 * Final class that declares no fields or methods.
 */
package jp.selvevel.iemo;

public final class AppUtils {
}
