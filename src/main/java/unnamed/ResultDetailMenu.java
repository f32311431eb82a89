/*
 * Shows the result of one act in the final as two tabs, both backed by ResultsFragment. create
 * puts the ActResult and the event code into the fragment's arguments. getTabs later copies those
 * arguments once per tab and adds the detail view index, so both tabs read the same result and
 * differ only in that index. The bar shows a back button and the national votes title.
 */
package unnamed;

import android.os.Bundle;

import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.liveupdates.ActResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The votes of one act in the final: a jury tab and an audience tab, each a ResultsFragment in
 * detail mode (key.fin.detail.view 0 and 1).
 */
public class ResultDetailMenu extends TabbedFragment {

    public static ResultDetailMenu create(ActResult result, String eventCode) {
        ResultDetailMenu fragment = new ResultDetailMenu();
        Bundle args = new Bundle();
        args.putSerializable("KEY_ACT_RESULT", result);
        args.putString("key.event.code", eventCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final List<TabInfo> getTabs() {
        Translations t = getSettings().getTranslations();
        List<TabInfo> tabs = new ArrayList<TabInfo>();
        tabs.add(new TabInfo("JURY", t.get(Translations.KEYS.live_results_fin_detail_jury_tab), ResultsFragment.class, detailArgs(0)));
        tabs.add(new TabInfo("AUDIENCE", t.get(Translations.KEYS.live_results_fin_detail_audience_tab), ResultsFragment.class, detailArgs(1)));
        return tabs;
    }

    private Bundle detailArgs(int detailViewIndex) {
        // Each tab gets a new Bundle copied from this fragment's arguments, so adding the index to
        // one copy leaves the other tab and this fragment untouched. For the audience tab the copy
        // holds KEY_ACT_RESULT, key.event.code and key.fin.detail.view 1.
        Bundle args = new Bundle(getArguments());
        args.putInt("key.fin.detail.view", detailViewIndex);
        return args;
    }

    @Override
    public final int getLayoutResId() {
        return 0;
    }

    @Override
    public final void onTabChange(String id) {
    }

    @Override
    public final boolean shouldShowActionBar() {
        return true;
    }

    @Override
    public final ActionBarMode getBarMode() {
        return ActionBarMode.BACK;
    }

    @Override
    public final Menus.TYPE getType() {
        return null;
    }

    @Override
    public final String resolveTitle(AppContext ctx) {
        return ctx.getTranslations().get(Translations.KEYS.national_votes_title);
    }
}
