package de.mivoro.esc.model.deserializer;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import de.mivoro.esc.model.pojos.liveupdates.ActCode;

import java.io.IOException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used for transforming {@link ActCode}s and their serializations back and forth in JSON.
 *
 * @see ActCode
 */
public class ActTypeAdapter extends TypeAdapter<ActCode> {

    final Logger LOG = LoggerFactory.getLogger(ActTypeAdapter.class);

    @Override
    public void write(JsonWriter out, ActCode value) throws IOException {
        // Null is written as JSON null. Names are upper-cased with Locale.US.
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.name().toUpperCase(Locale.US));
        }
    }

    @Override
    public ActCode read(JsonReader in) throws IOException {
        ActCode result = null;
        // JSON null must be consumed so the reader moves past it, and it gives null.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            try {
                String asString = in.nextString();
                // Unlike the other adapters this does not trim, so a padded or unknown code yields
                // null instead of failing the whole parse.
                result = ActCode.valueOf(asString.toUpperCase(Locale.US));
            } catch (Exception e) {
                // swallow exception for json serialization, just return a "null" value
            }
        }
        return result;
    }
}
