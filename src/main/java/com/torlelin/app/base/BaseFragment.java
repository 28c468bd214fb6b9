/*
 * Base fragment whose subclasses set up their views in init(), called from onActivityCreated after
 * the superclass call; it also stores a page name given from outside.
 */
package com.torlelin.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * init() 在 onActivityCreated 中调用，此时注解的控件已绑定
 */
public abstract class BaseFragment extends Fragment {

    private String pageName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    protected abstract void init();

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
