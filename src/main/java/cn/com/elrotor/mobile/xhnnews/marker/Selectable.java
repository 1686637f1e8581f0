/*
 * Empty marker interface: it declares nothing, so implementing it only tags a type.
 */
package cn.com.elrotor.mobile.xhnnews.marker;

public interface Selectable {
}
