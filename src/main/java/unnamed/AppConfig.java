/*
 * Holds app-wide settings that are fixed when the class loads: the enum of platforms, the locale,
 * the display density and the base URIs for each content and backend environment. It also provides
 * a Gson instance that is built once and then shared. The first call to createGson builds and
 * caches the instance, and every later caller gets that same object.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.mivoro.esc.model.deserializer.AbstractMapTypeAdapter;
import de.mivoro.esc.model.deserializer.ActListOrSetTypeAdapter;
import de.mivoro.esc.model.deserializer.ActPairTypeAdapter;
import de.mivoro.esc.model.deserializer.ActTripleTypeAdapter;
import de.mivoro.esc.model.deserializer.ActTypeAdapter;
import de.mivoro.esc.model.deserializer.ISODateAdapter;
import de.mivoro.esc.model.pojos.Density;
import de.mivoro.esc.model.pojos.Translations;
import de.mivoro.esc.model.pojos.Versions;
import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.ActListOrSet;
import de.mivoro.esc.model.pojos.liveupdates.ActPair;
import de.mivoro.esc.model.pojos.liveupdates.ActTriple;

import java.net.URI;
import java.util.Date;
import java.util.Locale;

/**
 * Application wide and utility configuration
 */
public final class AppConfig {
  public enum Platform {
    PC, ANDROID
  }

  public static final Locale locale;

  public static final Density density;

  public static final URI wacAppUri = URI
      .create("http://assets-cdn.example/content/app/");
  public static final URI wacUatUri = URI
      .create("http://assets-cdn.example/content/uat/");
  public static final URI wacProdUri = URI
      .create("http://assets-cdn.example/content/prod/");
  public static final URI backendD4Uri =
      URI.create("http://dev-backend.example/");
  public static final URI backendUatUri = URI
      .create("http://staging-backend.example/");
  public static final URI backendProdUri =
      URI.create("http://live-backend.example/");

  static {
    // The locale is the JVM default at class-load time, so a later change to the default locale
    // does not update it.
    locale = Locale.getDefault();
    density = Density.mdpi;
  }

  /**
   * This starts out null and is filled by the first createGson call; after that it is never
   * replaced.
   */
  private static Gson gson;

  /**
   * The platform argument reaches the Date adapter only on the first call, so later calls with a
   * different platform still get the instance built for the first one.
   */
  public static Gson createGson(Platform platform) {
    if (gson == null) {
      // Nulls are written out and HTML characters are not escaped, so the JSON keeps null fields
      // and literal characters such as angle brackets.
      gson = new GsonBuilder()
          .setPrettyPrinting().disableHtmlEscaping().serializeNulls()
          .registerTypeAdapter(Translations.class, new AbstractMapTypeAdapter<Translations>(Translations.class))
          .registerTypeAdapter(Versions.class, new AbstractMapTypeAdapter<Versions>(Versions.class))
          .registerTypeAdapter(ActPair.class, new ActPairTypeAdapter())
          .registerTypeAdapter(ActTriple.class, new ActTripleTypeAdapter())
          .registerTypeAdapter(ActListOrSet.class, new ActListOrSetTypeAdapter())
          .registerTypeAdapter(ActCode.class, new ActTypeAdapter())
          .registerTypeAdapter(Date.class, new ISODateAdapter(platform))
          .create();
    }
    return gson;
  }
}
