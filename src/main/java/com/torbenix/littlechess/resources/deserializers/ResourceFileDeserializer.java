/*
 * Turns a resource list into a ResourceFile array of the same length as the JSON array. Each entry
 * goes through the (path, size) constructor, which also registers the file with the unit parsed
 * from its path. An entry whose path contains "audiolist.json" additionally starts a
 * ResourceListGettingTask for that list's URL. When an entry fails, the error is logged and its
 * slot stays null, so callers can receive null elements. Both accepted input shapes run the same
 * per-entry steps.
 */
package com.torbenix.littlechess.resources.deserializers;

import android.util.Log;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.asynctasks.ResourceListGettingTask;
import com.torbenix.littlechess.resources.resourcefiles.ResourceFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Accepts either a bare array of file entries or an object whose "files" array holds them. Any
 * other JSON, including an object without "files", is logged and yields null.
 */
@SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
public class ResourceFileDeserializer implements JsonDeserializer<ResourceFile[]> {
    private static final String TAG = ResourceFileDeserializer.class.getSimpleName();

    @SuppressWarnings("NullableProblems")
    @Override
    public ResourceFile[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ResourceFile[] files;

        if (json instanceof JsonArray) {
            final JsonArray jsonArray = (JsonArray) json;
            files = new ResourceFile[jsonArray.size()];

            for(int i=0; i<files.length; i++) {
                // The cast sits outside the try, so a non-object entry throws ClassCastException
                // out of deserialize.
                final JsonObject file = (JsonObject) jsonArray.get(i);

                try {
                    final JsonElement pathObject = file.get(ResourceFile.NAME_FOR_PATH);
                    String path;

                    // The path comes from "path", falling back to "name"; if both are missing,
                    // getAsString on null throws and the entry is skipped.
                    if(pathObject == null) {
                        path = file.get(ResourceFile.NAME_FOR_PATH_ALTERNATIVE).getAsString();
                    }
                    else {
                        path = file.get(ResourceFile.NAME_FOR_PATH).getAsString();
                    }

                    long size = file.get(ResourceFile.NAME_FOR_SIZE).getAsLong();
                    // Lower-casing lets "AudioList.json" match as well.
                    String FILE_NAME_IN_LOWERCASE = path.toLowerCase();
                    // This can throw FormatException for a ".." segment. It throws
                    // NumberFormatException for non-numeric level or unit segments, as in
                    // "/a/2/x/y". If the unit already holds an equal path, the unit keeps its
                    // existing object and only the array holds this one.
                    ResourceFile resourceFile = new ResourceFile(path, size);

                    files[i] = resourceFile;

                    // An audio list file triggers fetching of its own resource list
                    if (FILE_NAME_IN_LOWERCASE.contains("audiolist.json")) {
                        // getPath adds a leading slash when the path lacks one, so
                        // "1/2/audiolist.json" is appended as "/1/2/audiolist.json".
                        final String url = Global.urlToFiles + resourceFile.getPath();
                        ResourceListGettingTask resourceListGettingTask = new ResourceListGettingTask(null, url);

                        resourceListGettingTask.execute();
                    }
                }
                catch(Exception exception) {
                    // The entry's slot in the array stays null.
                    Log.e(TAG, "Exception caught parsing " + file);
                    Log.e(TAG, exception.getMessage(), exception);
                }
            }
        }
        else if (json instanceof JsonObject && ((JsonObject) json).has(ResourceFile.NAME_FOR_FILES)) {
            // If "files" is present but not an array, the cast inside getAsJsonArray throws and
            // nothing catches it.
            final JsonArray jsonArray = ((JsonObject) json).getAsJsonArray(ResourceFile.NAME_FOR_FILES);
            files = new ResourceFile[jsonArray.size()];

            for(int i=0; i<files.length; i++) {
                final JsonObject file = (JsonObject) jsonArray.get(i);

                try {
                    final JsonElement pathObject = file.get(ResourceFile.NAME_FOR_PATH);
                    String path;

                    if(pathObject == null) {
                        path = file.get(ResourceFile.NAME_FOR_PATH_ALTERNATIVE).getAsString();
                    }
                    else {
                        path = file.get(ResourceFile.NAME_FOR_PATH).getAsString();
                    }

                    long size = file.get(ResourceFile.NAME_FOR_SIZE).getAsLong();
                    String FILE_NAME_IN_LOWERCASE = path.toLowerCase();
                    ResourceFile resourceFile = new ResourceFile(path, size);

                    files[i] = resourceFile;

                    // An audio list file triggers fetching of its own resource list
                    if (FILE_NAME_IN_LOWERCASE.contains("audiolist.json")) {
                        String url = Global.urlToFiles + resourceFile.getPath();
                        ResourceListGettingTask resourceListGettingTask = new ResourceListGettingTask(null, url);

                        resourceListGettingTask.execute();
                    }
                }
                catch(Exception exception) {
                    Log.e(TAG, "Exception caught parsing " + file);
                    Log.e(TAG, exception.getMessage(), exception);
                }
            }
        }
        else {
            // This also covers a JSON null and an object without "files".
            Log.e(TAG, "Json isn't an instance of " + JsonArray.class.getSimpleName() + ":\n" + json);
            files = null;
        }

        return files;
    }
}
