/*
 * Converts a single ActPair to and from JSON. A pair with points becomes a one-member object
 * {CODE: points}, and one without points becomes a bare code string. Reading accepts either form
 * and trims and upper-cases the name. A name that matches no ActCode gives a null code.
 */
package de.mivoro.esc.model.deserializer;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import de.mivoro.esc.model.pojos.liveupdates.ActCode;
import de.mivoro.esc.model.pojos.liveupdates.ActPair;

import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used for transforming {@link ActPair}s and their serializations back and forth in JSON.
 */
public class ActPairTypeAdapter extends TypeAdapter<ActPair> {

    final Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public void write(JsonWriter out, ActPair value) throws IOException {
        // Both branches call name() on the code, so the pair must carry a non-null code.
        if (value.getRight() == null) {
            out.value(value.getLeft().name().toUpperCase(Locale.US));
        } else {
            out.beginObject();
            out.name(value.getLeft().name().toUpperCase(Locale.US))
                    .value(value.getRight())
            ;
            out.endObject();
        }
    }

    @Override
    public ActPair read(JsonReader in) throws IOException {
        ActPair result;
        // The object form is expected to hold exactly one member; a second member makes endObject
        // throw.
        if (in.peek() == JsonToken.BEGIN_OBJECT) {
            in.beginObject();
            ActCode actCode;
            Integer points;
            try {
                actCode = ActCode.valueOf(in.nextName().trim().toUpperCase(Locale.US));
            } catch (Exception e) {
                actCode = null;
            }
            // A JSON null value is allowed and gives a pair with null points, e.g. {"X": null}.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                points = null;
                result = new ActPair(actCode, points);
            } else {
                points = in.nextInt();
                result = new ActPair(actCode, points);
            }
            in.endObject();
        } else {
            // Any non-object token is read as a string name; on a failed lookup the code becomes
            // null and the points stay null.
            ActCode actCode;
            try {
                String actAsString = in.nextString().trim();
                actCode = ActCode.valueOf(actAsString.toUpperCase(Locale.US));
            } catch (Exception e) {
                actCode = null;
            }
            Integer points = null;
            result = new ActPair(actCode, points);
        }
        return result;
    }
}
