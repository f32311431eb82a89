/*
 * Resolves act codes to bundled flag drawables, classifies the screen density, and loads remote
 * images into ImageViews. Flag lookup is static and reads FLAG_RESOURCES, which the static
 * initializer fills once. The instance owns a Picasso built on an OkHttp3 downloader and measures
 * the screen width and profile image height at construction. For participant images, it asks
 * LiveUpdateLoader for a URL and routes it by image type to either unscaled or resized loading. A
 * missing URL or a failed request setup hides the view or shows a placeholder.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import de.mivoro.esc.model.pojos.Density;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.ScreenType;

import java.util.EnumMap;
import java.util.Map;

public final class ParticipantImageLoader {

    /**
     * Each listed act maps to three drawables: small white, small black and big white. Acts
     * without an entry make getFlagResource return -1 for Act_Template codes.
     */
    public static final EnumMap<ActCode, FlagResources> FLAG_RESOURCES = new EnumMap<ActCode, FlagResources>(ActCode.class);

    public static final String TAG = ParticipantImageLoader.class.getSimpleName();

    public final LiveUpdateLoader liveUpdateLoader;
    public final Picasso picasso;
    /**
     * Default display width in pixels, measured once in the constructor.
     */
    private final int screenWidth;
    /**
     * Profile image height in pixels from the dimension resource; used with screenWidth as the
     * target size for resized loading.
     */
    private final int imageHeight;

    static {
        FLAG_RESOURCES.put(ActCode.AL, new FlagResources(R.drawable.al_white_s, R.drawable.al_black_s, R.drawable.al_white_xl));
        FLAG_RESOURCES.put(ActCode.AM, new FlagResources(R.drawable.am_white_s, R.drawable.am_black_s, R.drawable.am_white_xl));
        FLAG_RESOURCES.put(ActCode.AU, new FlagResources(R.drawable.au_white_s, R.drawable.au_black_s, R.drawable.au_white_xl));
        FLAG_RESOURCES.put(ActCode.AT, new FlagResources(R.drawable.at_white_s, R.drawable.at_black_s, R.drawable.at_white_xl));
        FLAG_RESOURCES.put(ActCode.AZ, new FlagResources(R.drawable.az_white_s, R.drawable.az_black_s, R.drawable.az_white_xl));
        FLAG_RESOURCES.put(ActCode.BA, new FlagResources(R.drawable.ba_white_s, R.drawable.ba_black_s, R.drawable.ba_white_xl));
        FLAG_RESOURCES.put(ActCode.BE, new FlagResources(R.drawable.be_white_s, R.drawable.be_black_s, R.drawable.be_white_xl));
        FLAG_RESOURCES.put(ActCode.BY, new FlagResources(R.drawable.by_white_s, R.drawable.by_black_s, R.drawable.by_white_xl));
        FLAG_RESOURCES.put(ActCode.CH, new FlagResources(R.drawable.ch_white_s, R.drawable.ch_black_s, R.drawable.ch_white_xl));
        FLAG_RESOURCES.put(ActCode.CY, new FlagResources(R.drawable.cy_white_s, R.drawable.cy_black_s, R.drawable.cy_white_xl));
        FLAG_RESOURCES.put(ActCode.CZ, new FlagResources(R.drawable.cz_white_s, R.drawable.cz_black_s, R.drawable.cz_white_xl));
        FLAG_RESOURCES.put(ActCode.DE, new FlagResources(R.drawable.de_white_s, R.drawable.de_black_s, R.drawable.de_white_xl));
        FLAG_RESOURCES.put(ActCode.DK, new FlagResources(R.drawable.dk_white_s, R.drawable.dk_black_s, R.drawable.dk_white_xl));
        FLAG_RESOURCES.put(ActCode.EE, new FlagResources(R.drawable.ee_white_s, R.drawable.ee_black_s, R.drawable.ee_white_xl));
        FLAG_RESOURCES.put(ActCode.ES, new FlagResources(R.drawable.es_white_s, R.drawable.es_black_s, R.drawable.es_white_xl));
        FLAG_RESOURCES.put(ActCode.FI, new FlagResources(R.drawable.fi_white_s, R.drawable.fi_black_s, R.drawable.fi_white_xl));
        FLAG_RESOURCES.put(ActCode.FR, new FlagResources(R.drawable.fr_white_s, R.drawable.fr_black_s, R.drawable.fr_white_xl));
        FLAG_RESOURCES.put(ActCode.GB, new FlagResources(R.drawable.gb_white_s, R.drawable.gb_black_s, R.drawable.gb_white_xl));
        FLAG_RESOURCES.put(ActCode.GE, new FlagResources(R.drawable.ge_white_s, R.drawable.ge_black_s, R.drawable.ge_white_xl));
        FLAG_RESOURCES.put(ActCode.GR, new FlagResources(R.drawable.gr_white_s, R.drawable.gr_black_s, R.drawable.gr_white_xl));
        FLAG_RESOURCES.put(ActCode.HR, new FlagResources(R.drawable.hr_white_s, R.drawable.hr_black_s, R.drawable.hr_white_xl));
        FLAG_RESOURCES.put(ActCode.HU, new FlagResources(R.drawable.hu_white_s, R.drawable.hu_black_s, R.drawable.hu_white_xl));
        FLAG_RESOURCES.put(ActCode.IE, new FlagResources(R.drawable.ie_white_s, R.drawable.ie_black_s, R.drawable.ie_white_xl));
        FLAG_RESOURCES.put(ActCode.IL, new FlagResources(R.drawable.il_white_s, R.drawable.il_black_s, R.drawable.il_white_xl));
        FLAG_RESOURCES.put(ActCode.IS, new FlagResources(R.drawable.is_white_s, R.drawable.is_black_s, R.drawable.is_white_xl));
        FLAG_RESOURCES.put(ActCode.IT, new FlagResources(R.drawable.it_white_s, R.drawable.it_black_s, R.drawable.it_white_xl));
        FLAG_RESOURCES.put(ActCode.LT, new FlagResources(R.drawable.lt_white_s, R.drawable.lt_black_s, R.drawable.lt_white_xl));
        FLAG_RESOURCES.put(ActCode.LV, new FlagResources(R.drawable.lv_white_s, R.drawable.lv_black_s, R.drawable.lv_white_xl));
        FLAG_RESOURCES.put(ActCode.MC, new FlagResources(R.drawable.mc_white_s, R.drawable.mc_black_s, R.drawable.mc_white_xl));
        FLAG_RESOURCES.put(ActCode.MD, new FlagResources(R.drawable.md_white_s, R.drawable.md_black_s, R.drawable.md_white_xl));
        FLAG_RESOURCES.put(ActCode.ME, new FlagResources(R.drawable.me_white_s, R.drawable.me_black_s, R.drawable.me_white_xl));
        FLAG_RESOURCES.put(ActCode.MK, new FlagResources(R.drawable.mk_white_s, R.drawable.mk_black_s, R.drawable.mk_white_xl));
        FLAG_RESOURCES.put(ActCode.MT, new FlagResources(R.drawable.mt_white_s, R.drawable.mt_black_s, R.drawable.mt_white_xl));
        FLAG_RESOURCES.put(ActCode.NL, new FlagResources(R.drawable.nl_white_s, R.drawable.nl_black_s, R.drawable.nl_white_xl));
        FLAG_RESOURCES.put(ActCode.NO, new FlagResources(R.drawable.no_white_s, R.drawable.no_black_s, R.drawable.no_white_xl));
        FLAG_RESOURCES.put(ActCode.PL, new FlagResources(R.drawable.pl_white_s, R.drawable.pl_black_s, R.drawable.pl_white_xl));
        FLAG_RESOURCES.put(ActCode.PT, new FlagResources(R.drawable.pt_white_s, R.drawable.pt_black_s, R.drawable.pt_white_xl));
        FLAG_RESOURCES.put(ActCode.RS, new FlagResources(R.drawable.rs_white_s, R.drawable.rs_black_s, R.drawable.rs_white_xl));
        FLAG_RESOURCES.put(ActCode.RO, new FlagResources(R.drawable.ro_white_s, R.drawable.ro_black_s, R.drawable.ro_white_xl));
        FLAG_RESOURCES.put(ActCode.RU, new FlagResources(R.drawable.ru_white_s, R.drawable.ru_black_s, R.drawable.ru_white_xl));
        FLAG_RESOURCES.put(ActCode.SE, new FlagResources(R.drawable.se_white_s, R.drawable.se_black_s, R.drawable.se_white_xl));
        FLAG_RESOURCES.put(ActCode.SI, new FlagResources(R.drawable.si_white_s, R.drawable.si_black_s, R.drawable.si_white_xl));
        FLAG_RESOURCES.put(ActCode.SK, new FlagResources(R.drawable.sk_white_s, R.drawable.sk_black_s, R.drawable.sk_white_xl));
        FLAG_RESOURCES.put(ActCode.SM, new FlagResources(R.drawable.sm_white_s, R.drawable.sm_black_s, R.drawable.sm_white_xl));
        FLAG_RESOURCES.put(ActCode.TR, new FlagResources(R.drawable.tr_white_s, R.drawable.tr_black_s, R.drawable.tr_white_xl));
    }

    public ParticipantImageLoader(Context context, LiveUpdateLoader liveUpdateLoader) {
        this.liveUpdateLoader = liveUpdateLoader;
        // The second argument is the disk cache limit in bytes, so Integer.MAX_VALUE effectively
        // leaves the cache size unbounded.
        OkHttp3Downloader downloader = new OkHttp3Downloader(context, Integer.MAX_VALUE);
        // Logging and the debug source indicators are both turned off for this Picasso instance.
        picasso = new Picasso.Builder(context).downloader(downloader).loggingEnabled(false).build();
        picasso.setIndicatorsEnabled(false);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.imageHeight = context.getResources().getDimensionPixelSize(R.dimen.profile_image_height);
    }

    /**
     * Tablet and phone buckets use different boundaries. A density of 320 gives xhdpi_tablet on a
     * tablet but hdpi on a phone, and 400 gives xxhdpi_tablet versus xhdpi. Phones have no xxxhdpi
     * bucket. Each chain covers every integer value, so the final null is not reached.
     */
    public static Density getDensity(Context context) {
        final boolean tablet = context.getResources().getBoolean(R.bool.isTablet);
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (tablet) {
            if (metrics.densityDpi < 240) {
                return Density.mdpi_tablet;
            } else if ((metrics.densityDpi >= 240) && (metrics.densityDpi < 320)) {
                return Density.hdpi_tablet;
            } else if ((metrics.densityDpi >= 320) && (metrics.densityDpi < 400)) {
                return Density.xhdpi_tablet;
            } else if ((metrics.densityDpi >= 400) && (metrics.densityDpi < 640)) {
                return Density.xxhdpi_tablet;
            } else if (metrics.densityDpi >= 640) {
                return Density.xxxhdpi_tablet;
            }
        } else {
            if (metrics.densityDpi < 240) {
                return Density.mdpi;
            } else if ((metrics.densityDpi >= 240) && (metrics.densityDpi <= 320)) {
                return Density.hdpi;
            } else if ((metrics.densityDpi > 320) && (metrics.densityDpi <= 400)) {
                return Density.xhdpi;
            } else if (metrics.densityDpi > 400) {
                return Density.xxhdpi;
            }
        }
        return null;
    }

    /**
     * Returns -1 for null arguments and for Show_Template codes. Any other non-Act screen type
     * gets a generic flag whatever size is requested. Act_Template codes use the table, and -1 is
     * returned when the act or the requested size is absent.
     */
    public static int getFlagResource(ActCode actCode, FlagSize size) {
        if (actCode != null && size != null && actCode.getScreenType() != ScreenType.Show_Template) {
            if(actCode.getScreenType() != ScreenType.Act_Template) {
                // Names beginning with "RESULT" get the xxxl generic flag; all other non-Act codes
                // get xl.
                return actCode.name().startsWith("RESULT") ? R.drawable.generic_flag_black_xxxl : R.drawable.generic_flag_black_xl;
            }
            else if (FLAG_RESOURCES.get(actCode) != null) {
                Integer resource = FLAG_RESOURCES.get(actCode).flags.get(size);
                return resource != null ? resource : -1;
            }
        }
        return -1;
    }

    /**
     * When there is no flag, the image is made INVISIBLE, so it still takes up layout space. A
     * missing translation leaves the text view as it was. translations must be non-null whenever
     * actCode is non-null.
     */
    public static void loadFlag(ActCode actCode, ImageView imageView, TextView textView, Translations translations, FlagSize flagSize) {
        if (actCode != null) {
            final int flagResource = getFlagResource(actCode, flagSize);
            if (flagResource != -1) {
                imageView.setImageResource(flagResource);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            final String countryName = translations.get(actCode);
            if (countryName != null) {
                // toUpperCase() uses the default locale.
                textView.setText(countryName.toUpperCase());
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads at the image's own size. The catch only sees exceptions thrown while the request is
     * set up, because Picasso runs the download itself later. A null or empty URL hides the view.
     */
    public final void loadImage(String url, ImageView imageView) {
        if (url != null && !url.isEmpty()) {
            try {
                picasso.load(url).into(imageView);
            } catch (Exception e) {
                setImageOrHide(imageView, null);
                Log.e(TAG, "Picasso Exception: " + e.getMessage());
            }
        } else {
            setImageOrHide(imageView, null);
        }
    }

    /**
     * Requests 80% of the target size, truncated to int. For example, 1081×600 becomes 864×480.
     * centerCrop then fills those bounds and trims the overflow. A missing URL or a setup
     * exception shows the placeholder, or hides the view when the placeholder is null.
     */
    public final void loadResizedImage(String url, int width, int height, ImageView imageView, Integer placeholder) {
        if (url == null || url.isEmpty()) {
            setImageOrHide(imageView, placeholder);
            return;
        }

        try {
            picasso
                    .load(url)
                    .resize((int) (width * 0.8), (int) (height * 0.8))
                    .centerCrop()
                    .into(imageView);
        } catch (Exception e) {
            setImageOrHide(imageView, placeholder);
            Log.e(TAG, "Picasso Exception:" + e.getMessage());
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the view's layout space.
     */
    private static void setImageOrHide(ImageView imageView, Integer resource) {
        if(resource != null) {
            imageView.setImageResource(resource);
            imageView.setVisibility(View.VISIBLE);
            return;
        }
        imageView.setVisibility(View.INVISIBLE);
    }

    public final void loadFullWidthImage(String url, ImageView imageView) {
        // Targets the screen width by the profile height, which loadResizedImage then scales to
        // 80%.
        loadResizedImage(url, screenWidth, imageHeight, imageView, null);
    }

    /**
     * If getUrl throws, url stays null and the chosen loader hides the view.
     */
    public final void loadImage(ActCode actCode, LiveUpdateLoader.ImageType imageType, ImageView imageView, String eventCode) {
        // Starts as null so that a LiveUpdateException leaves no URL, and the loader chosen below
        // hides the view.
        String url = null;
        try {
            Log.d(TAG, "loadParticipantImage: eventCode = " + eventCode);
            url = liveUpdateLoader.getUrl(actCode, imageType, eventCode).toString();
            Log.d(TAG, "loadParticipantImage: url = " + url);
        } catch (LiveUpdateException e) {
            Log.e(TAG, e.getMessage());
        }
        // The listed types load unscaled. Every other type is resized to the screen-width by
        // profile-height target.
        switch (imageType) {
            case LiveUpdateBio:
            case LiveUpdateOpeningInterval:
            case LiveUpdateWinner:
            case ParticipantDetail1:
            case ParticipantDetail2:
            case ParticipantDetail3:
            case Mood_Barometer:
                loadImage(url, imageView);
                return;
            default:
                loadResizedImage(url, this.screenWidth, this.imageHeight, imageView, null);
                return;
        }
    }

    /**
     * Used as keys inside FlagResources and as the requested size in getFlagResource.
     */
    public enum FlagSize {
        SMALL_WHITE, SMALL_BLACK, BIG_WHITE
    }

    /**
     * Null arguments leave that size out of the map, so a lookup for it yields -1.
     */
    static final class FlagResources {

        final Map<FlagSize, Integer> flags = new EnumMap<FlagSize, Integer>(FlagSize.class);

        public FlagResources(Integer smallWhite, Integer smallBlack, Integer bigWhite) {
            if (null != smallWhite) flags.put(FlagSize.SMALL_WHITE, smallWhite);
            if (null != smallBlack) flags.put(FlagSize.SMALL_BLACK, smallBlack);
            if (null != bigWhite) flags.put(FlagSize.BIG_WHITE, bigWhite);
        }
    }
}
