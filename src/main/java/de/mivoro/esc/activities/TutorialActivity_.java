/*
 * Concrete tutorial activity. onCreate registers it with its own ViewInjector around
 * super.onCreate, then sets the tutorial layout, and each setContentView overload binds the
 * injector afterwards. injectViews finds the pager and buttons, reads the mode from the intent,
 * labels the buttons from the model's translations and attaches their listeners. It then fills the
 * pager with the tutorial set that matches the mode.
 */
package de.mivoro.esc.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import de.mivoro.esc.R;
import de.mivoro.esc.model.pojos.Translations;

import unnamed.BaseListAdapter;
import unnamed.TutorialNextListener;
import unnamed.TutorialSkipListener;
import unnamed.ViewFinder;
import unnamed.ViewInjectable;
import unnamed.ViewInjector;

public final class TutorialActivity_ extends TutorialActivity implements ViewFinder, ViewInjectable {

    private final ViewInjector injector = new ViewInjector();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ViewInjector oldInjector = ViewInjector.replace(injector);
        ViewInjector.inject(this);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(oldInjector);
        setContentView(R.layout.tutorial);
    }

    @Override
    public final <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.bind(this);
    }

    @Override
    public final void setContentView(View view,
                               ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.bind(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        injector.bind(this);
    }

    @Override
    public final void injectViews(ViewFinder provider) {
        pager = provider.findView(R.id.tutorial_pager);
        skipButton = provider.findView(R.id.tutorial_skipButton);
        nextButton = provider.findView(R.id.tutorial_nextButton);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // Without the "arg.mode" extra the mode keeps its default of 0, which means the first-run
        // tutorial.
        if (getIntent() != null && getIntent().hasExtra("arg.mode")) {
            mode = getIntent().getIntExtra("arg.mode", 0);
        }
        // The button labels come from the shared model's translations, looked up by key.
        Translations translations = getModel().getTranslations();
        nextButton.setText(translations.get(Translations.KEYS.tutorial_button_next));
        nextButton.setOnClickListener(new TutorialNextListener(this));
        skipButton.setText(translations.get(Translations.KEYS.tutorial_button_skip));
        skipButton.setOnClickListener(new TutorialSkipListener(this));
        // Mode 1 shows the mood tutorial pages; 0 and any unknown value fall through to the
        // general tutorial. This matches the choice finishTutorial makes for the same mode.
        switch (mode) {
            case 1:
                pager.setAdapter(new BaseListAdapter.SimpleListAdapter(getModel()
                        .getMoodTutorials()));
                break;
            case 0:
            default:
                pager.setAdapter(new BaseListAdapter.SimpleListAdapter(getModel().getTutorials()));
                break;
        }

    }


}
