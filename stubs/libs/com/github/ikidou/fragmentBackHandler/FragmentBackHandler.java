/*
 * Stand-in for FragmentBackHandler (com.github.ikidou.fragmentBackHandler), written from the app's
 * callers: a fragment that may take a back press (true = handled).
 */
package com.github.ikidou.fragmentBackHandler;

public interface FragmentBackHandler {
    boolean onBackPressed();
}
