/*
 * Reads a JSON object whose "list" array holds audio entries and builds one AudioResourceFile per
 * entry, in array order, from its "src", "name" and "pos" values. Each constructor call also
 * registers the file with the unit parsed from its path. Any input that is not a JSON object
 * returns null.
 */
package com.torbenix.littlechess.resources.deserializers;

import com.torbenix.littlechess.resources.resourcefiles.AudioResourceFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class AudioResourceFileDeserializer implements JsonDeserializer<AudioResourceFile[]> {
    @SuppressWarnings("NullableProblems")
    @Override
    public AudioResourceFile[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        AudioResourceFile[] files;

        if (json instanceof JsonObject) {
            // If "list" is absent this is null, and the size call throws; nothing here catches it.
            final JsonArray jsonArray = ((JsonObject) json).getAsJsonArray(AudioResourceFile.NAME_FOR_LIST);
            files = new AudioResourceFile[jsonArray.size()];

            for(int i = 0; i< jsonArray.size(); i++) {
                // No try surrounds an entry, so one malformed entry aborts the whole array.
                final JsonObject jsonObject = (JsonObject) jsonArray.get(i);

                String path = jsonObject.get(AudioResourceFile.NAME_FOR_PATH).getAsString();
                String name = jsonObject.get(AudioResourceFile.NAME_FOR_NAME).getAsString();
                int index = jsonObject.get(AudioResourceFile.NAME_FOR_INDEX).getAsInt();

                files[i] = new AudioResourceFile(path, name, index);
            }
        } else {
            files = null;
        }

        return files;
    }
}
