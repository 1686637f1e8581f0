/*
 * Declares an empty public class with no declared fields or methods.
 */
package cn.com.elrotor.mobile.soundlibrary.wrapper;

public class Placeholder {

}
