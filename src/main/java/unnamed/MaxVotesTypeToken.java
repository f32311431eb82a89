/*
 * Carries the generic HashMap<String, Integer> type that Gson needs to decode AppPreferences'
 * stored max-votes JSON.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class MaxVotesTypeToken extends TypeToken<HashMap<String, Integer>> {

    final AppPreferences appPreferences;

    MaxVotesTypeToken(AppPreferences appPreferences) {
        this.appPreferences = appPreferences;
    }
}
