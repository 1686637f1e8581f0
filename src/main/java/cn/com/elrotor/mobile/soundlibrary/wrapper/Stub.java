/*
 * Declares an empty public class that has no declared members.
 */
package cn.com.elrotor.mobile.soundlibrary.wrapper;

public class Stub {

}
