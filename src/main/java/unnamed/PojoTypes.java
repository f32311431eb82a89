/*
 * Maps each model class to a category enum. A static table is filled once when the class loads,
 * with the three story item classes sharing STORIES and every enum value given at least one class.
 * typeOf looks up the exact runtime class of the given object.
 */
package unnamed;

import de.mivoro.esc.model.pojos.config.Countdown;
import de.mivoro.esc.model.pojos.config.Menus;
import de.mivoro.esc.model.pojos.config.Music;
import de.mivoro.esc.model.pojos.config.Participant;
import de.mivoro.esc.model.pojos.config.Tutorial;
import de.mivoro.esc.model.pojos.interfaces.Pojo;
import de.mivoro.esc.model.pojos.liveupdates.ActResult;
import de.mivoro.esc.model.pojos.liveupdates.Vote;
import de.mivoro.esc.model.pojos.moodbarometer.MoodBarometerTutorial;
import de.mivoro.esc.model.pojos.updates.PhotoItem;
import de.mivoro.esc.model.pojos.updates.StoryItem;
import de.mivoro.esc.model.pojos.updates.VideoItem;

import java.util.HashMap;
import java.util.Map;

public final class PojoTypes {
	public enum PojoType {
		COUNTDOWN,
		MENU,
		STORIES,
		TUTORIAL,
		MOODBAROMETER_TUTORIAL,
		PARTICIPANT,
		SONG,
		APPENDIX,
		ACTRESULTS,
		VOTING
	}

	private static Map<Class<? extends Pojo>, PojoType> map = new HashMap<>();

	static {
		map.put(Countdown.class, PojoType.COUNTDOWN);

		map.put(Menus.class, PojoType.MENU);

		map.put(StoryItem.class, PojoType.STORIES);
		map.put(PhotoItem.class, PojoType.STORIES);
		map.put(VideoItem.class, PojoType.STORIES);

		map.put(Participant.class, PojoType.PARTICIPANT);
		map.put(Tutorial.class, PojoType.TUTORIAL);
		map.put(MoodBarometerTutorial.class, PojoType.MOODBAROMETER_TUTORIAL);
		map.put(Music.Song.class, PojoType.SONG);

		map.put(OverviewItem.class, PojoType.APPENDIX);
		map.put(ActResult.class, PojoType.ACTRESULTS);
		map.put(Vote.class, PojoType.VOTING);
	}

	public static PojoType typeOf(final Pojo pojo) {
		// The lookup uses getClass, so a subclass of a mapped class is not found and falls through
		// to the exception below. A null argument fails here with a NullPointerException.
		final PojoType type = map.get(pojo.getClass());
		// An unmapped class throws IllegalArgumentException naming that class instead of returning
		// null.
		if (type == null) {
			throw new IllegalArgumentException("Type unknown for class: " + pojo.getClass());
		}
		return type;
	}
}
