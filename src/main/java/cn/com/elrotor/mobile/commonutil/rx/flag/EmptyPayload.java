/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package cn.com.elrotor.mobile.commonutil.rx.flag;

public class EmptyPayload {
}
