/*
 * Runs on the UI thread after news arrives and gives the entries to the owner's controller,
 * capping them at owner.limit when a limit is set.
 */
package unnamed;

import de.mivoro.esc.model.pojos.updates.AbstractNews;

final class NewsAppliedRunnable implements Runnable {
    final ActivityNewsLoadCallback owner;
    final AbstractNews news;

    NewsAppliedRunnable(ActivityNewsLoadCallback owner, AbstractNews news) {
        this.owner = owner;
        this.news = news;
    }

    @Override
    public final void run() {
        if (news != null && news.mEntites != null) {
            owner.controller.news = news;
            // With limit 10 and 4 entries, min(4, 10) keeps all four; with limit 3 only the first
            // three are kept.
            owner.controller.setItems(owner.limit != null ? news.mEntites.subList(0, Math.min(news.mEntites.size(), owner.limit)) : news.mEntites);
        }
    }
}
