/*
 * A Gson type adapter for java.util.Date that uses Gson's ISO8601Utils in both directions.
 */
package de.mivoro.esc.model.deserializer;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import unnamed.AppConfig;

/**
 * Reads and writes {@link Date}s as ISO-8601 text, e.g. "2019-05-18T19:00:00Z" or
 * "2019-05-18T21:00:00.000+02:00". Dates are written in UTC with milliseconds, so a cached file
 * reads back to the same instant. JSON null stays null.
 */
public final class ISODateAdapter extends TypeAdapter<Date> {

    private final AppConfig.Platform platform;

    public ISODateAdapter(AppConfig.Platform platform) {
        this.platform = platform;
    }

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // The true flag adds milliseconds, and the written text always carries the UTC zone.
            out.value(ISO8601Utils.format(value, true));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        try {
            // Parsing starts at index 0 and applies any offset in the text, so
            // "...21:00:00.000+02:00" and "...19:00:00Z" give the same Date.
            return ISO8601Utils.parse(text, new ParsePosition(0));
        } catch (ParseException e) {
            // The platform appears only in the message, to name where the bad date came from; the
            // ParseException is kept as the cause.
            throw new JsonSyntaxException("Not an ISO-8601 date on " + platform + ": " + text, e);
        }
    }
}
