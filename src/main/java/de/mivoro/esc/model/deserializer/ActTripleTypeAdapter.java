package de.mivoro.esc.model.deserializer;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.ActTriple;

import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used for (de)serializing {@link ActTriple}.
 */
public class ActTripleTypeAdapter extends TypeAdapter<ActTriple> {

    final Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public void write(JsonWriter out, ActTriple value) throws IOException {
        // Writes the same three names that read() looks for. A null code is left out, so read()
        // leaves it null again.
        out.beginObject();
        out.name("pos").value(value.getPosition());
        if (value.getActcode() != null) {
            out.name("actCode").value(value.getActcode().name());
        }
        out.name("points").value(value.getPoints());
        out.endObject();
    }

    @Override
    public ActTriple read(JsonReader in) throws IOException {
        ActCode actcode = null;
        Integer position = null, points = null;
        in.beginObject();
        // Member order does not matter, and other members are skipped. A member that never
        // appears leaves its field null.
        while (in.hasNext()) {
            String name = in.nextName();
            if ("pos".equals(name)) {
                position = in.nextInt();
            } else if ("actCode".equals(name)) {
                String s = in.nextString();
                if (s != null) {
                    try {
                        // An unknown code is logged and leaves actcode null. Position and points
                        // are still returned.
                        actcode = ActCode.valueOf(s.trim().toUpperCase(Locale.US));
                    } catch (IllegalArgumentException e) {
                        LOG.error("", e);
                    }
                }
            } else if ("points".equals(name)) {
                points = in.nextInt();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
        return new ActTriple(position, actcode, points);
    }
}
