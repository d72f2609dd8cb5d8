/*
 * Gson adapter that reads a LatLngBounds from a JSON array of four numbers, or a JSON null.
 * Reading orders the corners itself, so either corner may come first; writing only supports a null
 * value.
 */
package com.welbetix.android.data.api.model.adapter;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class LatLngBoundsAdapter extends TypeAdapter<LatLngBounds> {

    @Override
    public LatLngBounds read(JsonReader jsonReader) throws IOException {

        // A JSON null is consumed and yields null rather than an error.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }

        // The order is longitude then latitude, twice. Any other token shape makes the reader
        // throw.
        jsonReader.beginArray();
        double southWestLng = jsonReader.nextDouble();
        double southWestLat = jsonReader.nextDouble();
        double northEastLng = jsonReader.nextDouble();
        double northEastLat = jsonReader.nextDouble();
        jsonReader.endArray();

        // Min and max per axis build the corners. For example, [10, 50, 5, 40] gives southwest
        // (40, 5) and northeast (50, 10).
        LatLng southWest = new LatLng(Math.min(southWestLat, northEastLat), Math.min(southWestLng, northEastLng));
        LatLng northEast = new LatLng(Math.max(northEastLat, southWestLat), Math.max(northEastLng, southWestLng));
        return new LatLngBounds(southWest, northEast);
    }

    @Override
    public void write(JsonWriter jsonWriter, LatLngBounds value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
            return;
        }

        // Any non-null value throws, so this adapter reads only.
        throw new UnsupportedOperationException("Serializing a LatLngBounds has not been tested yet.");
    }
}
