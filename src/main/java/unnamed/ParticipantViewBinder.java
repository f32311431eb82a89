/*
 * Fills Android views from model objects: participant headers and details, list rows for every
 * supported PojoType, and tutorial pages. Each public method reads translations and the image
 * loader from ESCApplication and writes text, flags and images into views found by id. inflateItem
 * picks a branch from PojoTypes.typeOf, reuses the caller's view through inflateIfNeeded or
 * inflates that type's layout, and for stories and participants keeps a holder of child views in
 * the view's tag. The two bind methods fill one ParticipantSection and then the shared template
 * fields: flag, country, artist, song, and a bold composer and writer line.
 */
package unnamed;

import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.mivoro.esc.R;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.config.Music;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.config.Tutorial;
import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.ActResult;
import de.mivoro.esc.model.pojos.liveupdates.AppInfo;
import de.mivoro.esc.model.pojos.liveupdates.Vote;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometerTutorial;
import de.mivoro.esc.model.pojos.updates.PhotoItem;
import de.mivoro.esc.model.pojos.updates.StoryItem;
import de.mivoro.esc.model.pojos.updates.VideoItem;
import de.mivoro.esc.util.ESCApplication;
import de.mivoro.esc.views.ParticipantHeaderPager;
import unnamed.ParticipantImageLoader.FlagSize;
import unnamed.PojoTypes.PojoType;

public class ParticipantViewBinder {

    /**
     * Log tag used by the participant image log lines.
     */
    private static final String TAG = ParticipantViewBinder.class.getSimpleName();

    /**
     * Caches a participant row's child views so a recycled row skips repeated findViewById calls;
     * it is stored in the row's tag.
     */
    static final class ParticipantViewHolder {
        ImageView        image;
        ImageView        flag;
        TextView         country;
        TextView         artist;
        TextView         song;
    }

    /**
     * Caches a story row's child views, including the three badge views that are reset on every
     * bind.
     */
    static final class StoryViewHolder {
        ImageView        image;
        ImageView        flag;
        TextView         country;
        TextView         title;
        TextView         published;

        View             mediaBadge;
        View             videoBadge;
        TextView         imageCount;
    }

    /**
     * Chooses which part of a participant the bind methods fill, and therefore which view ids they
     * look up.
     */
    public static enum ParticipantSection {
        BIO,
        LYRICS,
        DATA;
    }

    /**
     * Holds the child views of an act result row, filled by findViewById when the row has no tag
     * yet.
     */
    static final class ActResultViewHolder {
        ImageView        flag;
        TextView         country;
        TextView         artist;
        TextView         song;
        TextView         placeNumber;
        TextView         points;
        ImageView        icon;
    }

    /**
     * Fills the section text first and then the shared template; the template part runs only when
     * both view and participant are non-null, and it also shows the header pager and refreshes its
     * pages.
     */
    public static final View bindParticipantHeader(final View _view,
            final Participant _participant, ParticipantSection _section) {

        // Switch on section
        switch (_section) {
        // Each section writes its HTML into that section's own view id; a null participant or null
        // text leaves the view untouched.
        case BIO: {
            if (_participant != null && _participant.mBio != null) {
                TextView _bio = (TextView) _view.findViewById(R.id.headerBio);
                _bio.setText(Html.fromHtml(_participant.mBio));
            }
            break;
        }

        case LYRICS: {
            if (_participant != null && _participant.mLyrics != null) {
                TextView _lyrics = (TextView) _view
                        .findViewById(R.id.text);
                _lyrics.setText(Html.fromHtml(_participant.mLyrics));
            }
            break;
        }

        case DATA: {
            if (_participant != null && _participant.mData != null) {
                TextView _data = (TextView) _view
                        .findViewById(R.id.data);
                _data.setText(Html.fromHtml(_participant.mData));
            }
            break;
        }

        // Reached only if ParticipantSection gains a value that no case handles.
        default:
            throw new IllegalArgumentException("Something is missing: "
                    + _section);
        }

        // Load Translations
        final Translations translations = ESCApplication.getTranslations();
        ESCApplication.getImageLoader();

        // Guards only the template part; the section switch above has already used the view.
        if (_view != null && _participant != null) {

            ParticipantImageLoader.loadFlag(_participant.mActCode,
                    (ImageView) _view.findViewById(R.id.participantTemplateFlag),
                    (TextView) _view.findViewById(R.id.participantTemplateCountry),
                    translations,
                    FlagSize.SMALL_BLACK);

            ((TextView) _view.findViewById(R.id.participantTemplateArtist))
                    .setText(Html.fromHtml(_participant.mArtist));
            ((TextView) _view.findViewById(R.id.participantTemplateSong))
                    .setText(Html.fromHtml(_participant.mSong));

            // Builds HTML of the form "<b>composer title</b> composer <b>writer title</b> writer",
            // where the titles come from the translation keys and the names from the participant.
            StringBuffer _descr = new StringBuffer();
            _descr.append("<b>")
                    .append(translations
                            .get(Translations.KEYS.participants_composer_title))
                    .append("</b> ");
            _descr.append(_participant.mComposer).append(" ");
            _descr.append("<b>")
                    .append(translations
                            .get(Translations.KEYS.participants_writer_title))
                    .append("</b> ");
            _descr.append(_participant.mWriter);

            ((TextView) _view.findViewById(R.id.participantTemplateDetails))
                    .setText(Html.fromHtml(_descr.toString()));

            // The pager needs the participant before notifyDataSetChanged, so its adapter rebuilds
            // its pages from the new data.
            ParticipantHeaderPager _headerPager = (ParticipantHeaderPager) _view
                    .findViewById(R.id.participantTemplateInner);
            _headerPager.setVisibility(View.VISIBLE);
            _headerPager.participant = _participant;
            _headerPager.mPager.getAdapter().notifyDataSetChanged();
        }

        return _view;
    }

    /**
     * Unlike the header binder, this method returns early for BIO and never touches a header
     * pager; LYRICS and DATA then fall through to the same template fill.
     */
    public static final View bindParticipantDetails(final View _view,
            final Participant _participant, ParticipantSection _section) {

        // Load Translations
        final Translations translations = ESCApplication.getTranslations();
        ESCApplication.getImageLoader();

        // Switch on section
        switch (_section) {
        // Biography text, artist and song are trimmed before HTML parsing, and each field is set
        // only when it is non-null.
        case BIO: {
            if (_participant != null) {
                if (_participant.mBio != null) {
                    TextView _bio = (TextView) _view.findViewById(R.id.bio);
                    _bio.setText(Html.fromHtml(_participant.mBio.trim()));
                }
                if (_participant.mArtist != null) {
                    TextView _data = (TextView) _view.findViewById(R.id.artist);
                    _data.setText(Html.fromHtml(_participant.mArtist.trim()));
                }
                if (_participant.mSong != null) {
                    TextView _data = (TextView) _view.findViewById(R.id.song);
                    _data.setText(Html.fromHtml(_participant.mSong.trim()));
                }
                if (_participant.mActCode != null) {
                    ImageView _data = (ImageView) _view.findViewById(R.id.image);
                    Log.d(TAG, "Participant Image with event code = " + _participant.getEventCode());
                    // The portrait is requested by act code and event code with the LiveUpdateBio
                    // image type.
                    ESCApplication.getImageLoader().loadImage(_participant.mActCode, LiveUpdateLoader.ImageType.LiveUpdateBio, _data, _participant.getEventCode());
                }
            }
            // The biography section skips the template below
            return _view;
        }

        case LYRICS: {
            if (_participant != null && _participant.mLyrics != null) {
                TextView _lyrics = (TextView) _view.findViewById(R.id.text);
                _lyrics.setText(Html.fromHtml(_participant.mLyrics));
            }
            break;
        }

        case DATA: {
            if (_participant != null && _participant.mData != null) {
                TextView _data = (TextView) _view.findViewById(R.id.data);
                _data.setText(Html.fromHtml(_participant.mData));
            }
            break;
        }

        default:
            throw new IllegalArgumentException("Something is missing: "
                    + _section);
        }

        // Same composer and writer line as the header, built with a StringBuilder.
        if (_participant != null) {
            ParticipantImageLoader.loadFlag(_participant.mActCode,
                    (ImageView) _view
                            .findViewById(R.id.participantTemplateFlag),
                    (TextView) _view
                            .findViewById(R.id.participantTemplateCountry),
                    translations, FlagSize.SMALL_BLACK);

            ((TextView) _view.findViewById(R.id.participantTemplateArtist))
                    .setText(Html.fromHtml(_participant.mArtist));
            ((TextView) _view.findViewById(R.id.participantTemplateSong))
                    .setText(Html.fromHtml(_participant.mSong));

            StringBuilder _descr = new StringBuilder();
            _descr.append("<b>")
                    .append(translations
                            .get(Translations.KEYS.participants_composer_title))
                    .append("</b> ");
            _descr.append(_participant.mComposer).append(" ");
            _descr.append("<b>")
                    .append(translations
                            .get(Translations.KEYS.participants_writer_title))
                    .append("</b> ");
            _descr.append(_participant.mWriter);

            ((TextView) _view.findViewById(R.id.participantTemplateDetails))
                    .setText(Html.fromHtml(_descr.toString()));
        }

        return _view;
    }

    /**
     * Returns the filled view, or throws IllegalArgumentException for an unhandled type or
     * appendix kind; position is used only by the act result branch, which turns it into a
     * one-based place number.
     */
    public static final <T extends Pojo> View inflateItem(T _object,
           View _view, LayoutInflater _inflater, int position) {

        // Get Type of Pojo
        final PojoType type = PojoTypes.typeOf(_object);

        // Get translations
        final Translations translations = ESCApplication.getTranslations();
        final ParticipantImageLoader imageLoader = ESCApplication
                .getImageLoader();

        // Switch type of object
        View _postInflationView = null;
        switch (type) {
        case MENU: {
            Menus concreteMenu = (Menus) _object;
            Log.d("Leere Kachel", "MenuItem = " + concreteMenu);
            // inflateIfNeeded returns the caller's view unchanged, so a recycled view passed in
            // must come from this same layout.
            View _inflatedView = inflateIfNeeded(_view, _inflater,
                    R.layout.list_entry_menu);
            ((TextView) _inflatedView.findViewById(R.id.title))
                    .setText(translations.get(concreteMenu.mTitle));

            ((TextView) _inflatedView.findViewById(R.id.description))
                    .setText(translations.get(concreteMenu.mDescription));

            imageLoader.loadImage(
                    concreteMenu.imageURL,
                    (ImageView) _inflatedView.findViewById(R.id.menuImage));

            // Hide the arrow for these menu types
            ImageView _arrow = (ImageView) _inflatedView.findViewById(R.id.arrow);
            // The arrow is shown for every menu type except live updates, pre, the third web view
            // and the mood barometer; for those four it is GONE.
            if (!Menus.TYPE.LIVE_UPDATES.equals(concreteMenu.getType()) &&
                    !Menus.TYPE.PRE.equals(concreteMenu.getType()) &&
                    !Menus.TYPE.WEB_VIEW_3.equals(concreteMenu.getType()) &&
                    !Menus.TYPE.MOOD_BAROMETER.equals(concreteMenu.getType())) {
                _arrow.setVisibility(View.VISIBLE);
            } else {
                _arrow.setVisibility(View.GONE);
            }

            _postInflationView = _inflatedView;
            break;
        }

        case SONG: {
            Music.Song concreteObject = (Music.Song) _object;

            View _inflatedView = inflateIfNeeded(_view, _inflater,
                    R.layout.list_entry_music);
            ((TextView) _inflatedView.findViewById(R.id.musicTitle))
                    .setText(Html.fromHtml(concreteObject.actName));

            ((TextView) _inflatedView.findViewById(R.id.currentSong))
                    .setText(Html.fromHtml(concreteObject.actSong));

            ((Button) _inflatedView
                    .findViewById(R.id.currentSongBuyButton))
                    .setText(translations
                            .get(Translations.KEYS.music_shop_buy_button));

            // Flag and country label come from the act code in the small black style.
            ParticipantImageLoader.loadFlag(concreteObject.actCode,
                    (ImageView) _inflatedView.findViewById(R.id.musicFlag),
                    (TextView) _inflatedView.findViewById(R.id.musicCountry),
                    translations, FlagSize.SMALL_BLACK);

            _postInflationView = _inflatedView;
            break;
        }

        case STORIES: {
            StoryItem concreteObject = (StoryItem) _object;

            View _inflatedView = inflateIfNeeded(_view, _inflater, R.layout.list_entry_story);
            StoryViewHolder _holder;
            // A row without a tag is newly inflated, so its children are looked up once; the
            // holder is stored in the tag at the end of this branch.
            if (_inflatedView.getTag() == null) {
                _holder = new StoryViewHolder();
                _holder.flag = (ImageView) _inflatedView.findViewById(R.id.storyOverviewFlag);
                _holder.country = (TextView) _inflatedView.findViewById(R.id.storyOverviewCountry);
                _holder.title = (TextView) _inflatedView.findViewById(R.id.participantOverviewTitle);
                _holder.published = (TextView) _inflatedView.findViewById(R.id.participantOverviewSubtitle);
                _holder.mediaBadge = _inflatedView.findViewById(R.id.participantOverviewStoryBadge);
                _holder.videoBadge = _inflatedView.findViewById(R.id.participantOverviewStoryBadgeVideo);
                _holder.imageCount = (TextView) _inflatedView.findViewById(R.id.participantOverviewStoryBadgeText);
                _holder.image = (ImageView) _inflatedView.findViewById(R.id.storyOverviewImage);
            } else {
                _holder = (StoryViewHolder) _inflatedView.getTag();
            }

            // If valueOf throws for any reason, the code stays null and loadFlag is called with
            // null.
            ActCode _code = null;
            try {
                _code = ActCode.valueOf(concreteObject.mActCode);
            } catch (Exception e) {

            }
            ParticipantImageLoader.loadFlag(
                    _code,
                    _holder.flag,
                    _holder.country,
                    translations, FlagSize.SMALL_WHITE);

            _holder.title.setText(concreteObject.mTitle);
            // The published text is translated and then upper-cased; when it is null the label
            // keeps whatever a recycled row last showed.
            if (concreteObject.mPublished != null) {
                _holder.published.setText(translations.get(concreteObject.mPublished).toUpperCase());
            }
            // A video shows both badges; a photo shows the media badge with its image count. A
            // recycled row starts with all three hidden.
            _holder.mediaBadge.setVisibility(View.GONE);
            _holder.videoBadge.setVisibility(View.GONE);
            _holder.imageCount.setVisibility(View.GONE);
            // VideoItem is tested before PhotoItem, so a video never gets the image count.
            if (_object instanceof VideoItem) {
                _holder.mediaBadge.setVisibility(View.VISIBLE);
                _holder.videoBadge.setVisibility(View.VISIBLE);
            } else if (_object instanceof PhotoItem) {
                _holder.mediaBadge.setVisibility(View.VISIBLE);

                _holder.imageCount.setText(
                        ((PhotoItem) concreteObject).imageCount.toString());
                _holder.imageCount.setVisibility(View.VISIBLE);
            }

            // A missing image is passed to the loader as a null URL.
            imageLoader.loadImage(
                    concreteObject.mImage == null ? null : concreteObject.mImage.toString(),
                    _holder.image);
            _inflatedView.setTag(_holder);

            _postInflationView = _inflatedView;
            break;
        }

        case APPENDIX: {
            OverviewItem concreteType = (OverviewItem) _object;
            // Only the global overview entry is supported here; any other appendix kind throws.
            switch (concreteType.type) {
            case OVERVIEW_GLOBAL: {
                View _inflatedView = inflateIfNeeded(_view, _inflater,
                        R.layout.list_entry_button);

                ((Button) _inflatedView.findViewById(R.id.button))
                        .setText(translations
                                .get(Translations.KEYS.home_overview_title));

                _postInflationView = _inflatedView;
                break;
            }
            default: {
                throw new IllegalArgumentException(
                        "Something is missing in Appendix: " + concreteType.type);
            }
            }

            break;
        }

        case ACTRESULTS: {
            ActResult result = (ActResult) _object;

            View _inflatedView = inflateIfNeeded(_view, _inflater,
                    R.layout.list_entry_actresult);
            ActResultViewHolder _holder;
            if (_inflatedView.getTag() == null) {
                _holder = new ActResultViewHolder();

                _holder.flag = (ImageView) _inflatedView
                        .findViewById(R.id.actResultFlag);
                _holder.country = (TextView) _inflatedView
                        .findViewById(R.id.actResultCountry);
                _holder.artist = (TextView) _inflatedView
                        .findViewById(R.id.actResultTitle);
                _holder.song = (TextView) _inflatedView
                        .findViewById(R.id.actResultSubtitle);
                _holder.placeNumber = (TextView) _inflatedView
                        .findViewById(R.id.actResultPlaceNumber);
                _holder.points = (TextView) _inflatedView
                        .findViewById(R.id.actResultPointsNumber);
                _holder.icon = (ImageView) _inflatedView
                        .findViewById(R.id.actResultPointsIcon);
            } else {
                _holder = (ActResultViewHolder) _inflatedView.getTag();
            }

            // Set icon of country
            int bRes = ParticipantImageLoader.getFlagResource(result.getActCode(), FlagSize.SMALL_BLACK);
            if (bRes != -1) {
                _holder.flag.setImageResource(bRes);
            }

            // Set country
            _holder.country.setText(result.getTitle());

            // Set artist
            _holder.artist.setText(result.getArtist());

            // Set song
            _holder.song.setText(result.getSong());

            // Set place number
            _holder.placeNumber.setText(String.format("%02d", ++position));

            // Get PreDecision Status
            boolean inPreDecision = false;
            // Looks up this result's event in the live update app info; if the live update cannot
            // be built, the row is treated as not pre-decision.
            try {
                inPreDecision = AppInfo.EventType.PRE_DECISION.equals(ESCApplication.getLoader().createLiveUpdate().getAppInfo().mEvents.get(result.getEventCode()));
                Log.d(ParticipantViewBinder.class.getSimpleName(), "inPreDecision = " + inPreDecision);
            } catch (LiveUpdateException e) {
                Log.e(ParticipantViewBinder.class.getSimpleName(), "Could not get LiveUpdates in order to check if " + result.getEventCode() + " is Pre or Main Event");
            }

            if (inPreDecision) {
                _holder.country.setVisibility(View.GONE);
                _holder.flag.setVisibility(View.GONE);
            }

            // Get Points
            Integer points = result.getPoints();
            // Without points the row hides points, icon and place number.
            if (points == null) {
                _holder.points.setVisibility(View.GONE);
                _holder.icon.setVisibility(View.GONE);
                _holder.placeNumber.setVisibility(View.GONE);
            } else {
                _holder.icon.setVisibility(View.VISIBLE);
                _holder.placeNumber.setVisibility(View.VISIBLE);

                // Set points
                if (points >= 100)
                    _holder.points.setText(String.format("%03d", points)
                            .trim());
                else
                    _holder.points.setText(String.format(" %02d", points)
                            .trim());
                _holder.points.setVisibility(View.VISIBLE);

                // Set icon
                if (result.showIcons()) {
                    // With national or final detail votes the row shows the list icon, otherwise
                    // the other icon.
                    if (result.hasNationalVotes() || result.hasFinDetailVotes()) {
                        _holder.icon
                                .setImageResource(R.drawable.abc_actionbar_view_list_knockout_background);
                    } else {

                        _holder.icon
                        .setImageResource(R.drawable.abc_ic_commit_search_api_mtrl_alpha);
                    }

                } else {
                    _holder.icon.setVisibility(View.GONE);
                    _holder.placeNumber.setVisibility(View.GONE);
                }
                // A value of -1 marks points that are not shown; INVISIBLE keeps the layout space,
                // unlike GONE.
                if (points == -1) {
                    _holder.points.setVisibility(View.INVISIBLE);
                    _holder.placeNumber.setVisibility(View.INVISIBLE);

                }
            }

            // Place number visibility: show anyway
            if (result.isOverridePlaceVisibility()) {
                _holder.placeNumber.setVisibility(View.VISIBLE);
                _holder.placeNumber.setText(String.format("%1d.", position));
            }

            _postInflationView = _inflatedView;
            break;
        }

        case PARTICIPANT: {
            Participant concreteObject = (Participant) _object;
            View _inflatedView = inflateIfNeeded(_view, _inflater, R.layout.list_entry_participant);
            ParticipantViewHolder _holder;
            // Same holder pattern as stories: look up once, then store in the tag below.
            if (_inflatedView.getTag() == null) {
                _holder = new ParticipantViewHolder();
                _holder.image = (ImageView) _inflatedView.findViewById(R.id.participantOverviewImage);
                _holder.flag = (ImageView) _inflatedView.findViewById(R.id.participantOverviewFlag);
                _holder.country = (TextView) _inflatedView.findViewById(R.id.participantOverviewCountry);
                _holder.artist = (TextView) _inflatedView.findViewById(R.id.participantOverviewArtist);
                _holder.song = (TextView) _inflatedView.findViewById(R.id.participantOverviewSong);
            } else {
                _holder = (ParticipantViewHolder) _inflatedView.getTag();
            }

            ParticipantImageLoader.loadFlag(
                    concreteObject.mActCode,
                    _holder.flag,
                    _holder.country,
                    translations, FlagSize.SMALL_WHITE);

            _holder.artist.setText(Html.fromHtml(concreteObject.mArtist));
            _holder.song.setText(Html.fromHtml(concreteObject.mSong));

            Log.d(TAG, "Participant Image with event code = " + concreteObject.getEventCode());
            // The portrait is requested with the Overview image type and the participant's event
            // code.
            imageLoader.loadImage(concreteObject.mActCode,
                    LiveUpdateLoader.ImageType.Overview,
                    _holder.image,
                    concreteObject.getEventCode());

            _inflatedView.setTag(_holder);

            _postInflationView = _inflatedView;
            break;
        }

        case VOTING: {
            Vote voting = (Vote) _object;

            // Get Event Type
            boolean inPreDecision = false;
            // The pre-decision check decides the layout, so it runs before inflation; if the live
            // update fails, the full layout is used.
            try {
                inPreDecision = AppInfo.EventType.PRE_DECISION.equals(ESCApplication.getLoader().createLiveUpdate().getAppInfo().mEvents.get(voting.getEventCode()));
                Log.d(ParticipantViewBinder.class.getSimpleName(), "inPreDecision = " + inPreDecision);
            } catch (LiveUpdateException e) {
                Log.e(ParticipantViewBinder.class.getSimpleName(), "Could not get LiveUpdatesImpl, in order to check if event " + voting.getEventCode() + " is a predecision or main event.\n" + e.getMessage());
            }

            View _inflatedView = inflateIfNeeded(_view, _inflater, inPreDecision ? R.layout.list_entry_vote_minify : R.layout.list_entry_vote);

            String _artist, _song, _ddi;
            // In pre-decision the DDI goes in front of the artist; otherwise the artist stands
            // alone and the DDI appears only in its own field.
            _artist = inPreDecision ? String.format("%s %s", voting.getDDI(), voting.getArtist()) : voting.getArtist();
            _song = voting.getSong();
            _ddi = String.format("%s", voting.getDDI());

            // Set artist
            ((TextView) _inflatedView.findViewById(R.id.voteTitle))
                    .setText(_artist);

            // Set song
            ((TextView) _inflatedView.findViewById(R.id.voteSong))
                    .setText(_song);

            // Set DDI
            ((TextView) _inflatedView.findViewById(R.id.DDI))
                    .setText(_ddi);

            ImageView bookmarkView = (ImageView) _inflatedView.findViewById(R.id.bookmark);

            // Set bookmark state
            bookmarkView.setImageResource(ESCApplication.getStorage().isFavorite(voting.getActCode()) ? R.drawable.ic_bookmark_black_48dp : R.drawable.ic_bookmark_outline_black_48dp);

            // Set flag
            ParticipantImageLoader.loadFlag(
                    voting.getActCode(),
                    (ImageView) _inflatedView.findViewById(R.id.flag),
                    (TextView) _inflatedView.findViewById(R.id.country),
                    translations, FlagSize.SMALL_BLACK);

            // Set country
            ((TextView) _inflatedView.findViewById(R.id.country))
                    .setText(String.format("%s %s", voting.getDDI(), translations.get(voting.getActCode())));

            Button voteButton = (Button) _inflatedView.findViewById(R.id.vote);

            // Set Vote button
            voteButton.setText(translations.get(Translations.KEYS.voting_table_vote_button_title));
            // Both the button and the whole row follow the vote's enabled flag.
            voteButton.setEnabled(voting.isEnabled());
            _inflatedView.setEnabled(voting.isEnabled());

            _postInflationView = _inflatedView;
            break;
        }

        default: {
            throw new IllegalArgumentException(
                    "Something is missing: " + type);
        }
        }

        return _postInflationView;
    }

    /**
     * Picks a page image by position (pages 0 to 2 have their own images, later pages a fallback)
     * and returns null for types other than the two tutorial kinds.
     */
    public static final <T extends Pojo> View inflateTutorial(T _object,
            View _view, LayoutInflater _inflater, int position) {

        // Get Type of Pojo
        final PojoType type = PojoTypes.typeOf(_object);

        // Switch type of object
        switch (type) {
        // General tutorial pages fall back to the white logo after the third page.
        case TUTORIAL: {
            int imageRes;
            switch (position) {
                case 0:
                    imageRes = R.drawable.phone_01;
                    break;
                case 1:
                    imageRes = R.drawable.phone_02;
                    break;
                case 2:
                    imageRes = R.drawable.phone_03;
                    break;
                default:
                    imageRes = R.drawable.logo_white_360px;

            }

            Tutorial tutorialPage = (Tutorial) _object;
            _view = inflateIfNeeded(_view, _inflater,
                    R.layout.view_entry_tutorial);

            ((TextView) _view.findViewById(R.id.tutorialTitle)).setText(tutorialPage.mTitle);
            ((ImageView) _view.findViewById(R.id.tutorialImage)).setImageResource(imageRes);
            ((TextView) _view.findViewById(R.id.tutorialDescription)).setText(Html.fromHtml(tutorialPage.mDescription));
            break;
        }

        // Mood barometer pages fall back to the first screen image after the third page.
        case MOODBAROMETER_TUTORIAL: {
            int imageRes;
            switch (position) {
                case 0:
                    imageRes = R.drawable.screen_01;
                    break;
                case 1:
                    imageRes = R.drawable.screen_02;
                    break;
                case 2:
                    imageRes = R.drawable.screen_03;
                    break;
                default:
                    imageRes = R.drawable.screen_01;

            }

            MoodBarometerTutorial tutorialPage = (MoodBarometerTutorial) _object;
            _view = inflateIfNeeded(_view, _inflater,
                    R.layout.view_entry_tutorial);

            ((TextView) _view.findViewById(R.id.tutorialTitle)).setText(tutorialPage.mTitle);
            ((ImageView) _view.findViewById(R.id.tutorialImage)).setImageResource(imageRes);
            ((TextView) _view.findViewById(R.id.tutorialDescription)).setText(Html.fromHtml(tutorialPage.mDescription));
            break;
        }

        default: {
            _view = null;
            break;
        }
        }

        return _view;
    }

    /**
     * Inflates with a null root, so the new view has no parent when it is returned.
     */
    private static final View inflateIfNeeded(View _view,
            LayoutInflater _inflater, int _res) {
        if (_view == null) {
            _view = _inflater.inflate(_res, null);
        }

        return _view;
    }
}
