/*
 * Concrete splash activity that wires views into StarterActivity. During onCreate it installs its
 * own ViewInjector and registers itself with ViewInjector.inject, then restores the previous
 * injector and sets the layout. Every setContentView overload calls injector.bind(this) after the
 * layout is in place. injectViews fills the view fields, hides the action bar and schedules the
 * delayed task.
 */
package de.mivoro.esc;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.StarterUiPoster;
import unnamed.ViewFinder;
import unnamed.ViewInjectable;
import unnamed.ViewInjector;

public final class StarterActivity_
        extends StarterActivity
        implements ViewFinder, ViewInjectable
{


    private final ViewInjector injector = new ViewInjector();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        ViewInjector oldInjector = ViewInjector.replace(injector);
        ViewInjector.inject(this);

        super.onCreate(savedInstanceState);

        ViewInjector.replace(oldInjector);
        setContentView(R.layout.activity_start);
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

    @Override
    public final void injectViews(ViewFinder provider)
    {
        progressBar = provider.findView(R.id.progressbar_loading);
        titleView = provider.findView(R.id.starter_title);
        imageView = provider.findView(R.id.starter_sponsor_image);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.hide();
        }
        // Each call creates a new single-thread executor. StarterActivity.onDestroy shuts it down,
        // so it has to exist by the time the activity is destroyed.
        executor = Executors.newSingleThreadScheduledExecutor();
        // The StarterUiPoster task runs once, on the executor's own thread, 3 seconds after this
        // call.
        executor.schedule(new StarterUiPoster(this), 3, TimeUnit.SECONDS);
        titleView.setText(R.string.splash_loading_text);

    }

}
