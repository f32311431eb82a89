/*
 * Concrete MainActivity that installs its own ViewInjector only for the duration of
 * super.onCreate, then sets the main layout. Every setContentView overload binds that injector
 * right after the layout is set. Unlike the starter and tutorial variants, it does not call
 * ViewInjector.inject on itself.
 */
package de.mivoro.esc.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import de.mivoro.esc.R;

import unnamed.ViewFinder;
import unnamed.ViewInjector;

public final class MainActivity_
    extends MainActivity
    implements ViewFinder
{


    private final ViewInjector injector = new ViewInjector();

    @Override
    public final void onCreate(Bundle savedInstanceState) 
    {
        // replace returns the previous injector, which is kept so it can be restored after
        // super.onCreate.
        ViewInjector oldInjector = ViewInjector.replace(injector);

        super.onCreate(savedInstanceState);

        ViewInjector.replace(oldInjector);
        setContentView(R.layout.activity_main);
    }

    @Override
    public final <T extends View> T findView(int id) 
    {
        return findViewById(id);
    }

    @Override
    public final void setContentView(int layoutResID) 
    {
        super.setContentView(layoutResID);
        injector.bind(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) 
    {
        super.setContentView(view, params);
        injector.bind(this);
    }

    @Override
    public final void setContentView(View view) 
    {
        super.setContentView(view);
        injector.bind(this);
    }

}
