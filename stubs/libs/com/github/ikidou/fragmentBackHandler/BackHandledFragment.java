/*
 * Stand-in for FragmentBackHandler's BackHandledFragment (com.github.ikidou.fragmentBackHandler),
 * written from the app's callers: a support Fragment that takes a back press when
 * interceptBackPressed() says so, or else offers it to its own child fragments.
 */
package com.github.ikidou.fragmentBackHandler;

import android.support.v4.app.Fragment;

public abstract class BackHandledFragment extends Fragment implements FragmentBackHandler {

    @Override
    public boolean onBackPressed() {
        return interceptBackPressed() || BackHandlerHelper.handleBackPress(this);
    }

    /** Override to keep the back press in this fragment (true = handled). */
    public boolean interceptBackPressed() {
        return false;
    }
}
