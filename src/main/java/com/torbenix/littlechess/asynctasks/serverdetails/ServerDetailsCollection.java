/*
 * Wraps the Gson-mapped "list" array of server entries, allowing iteration and lookup of the entry
 * whose key matches ServerDetails.DEFAULT_KEY ignoring case.
 */
package com.torbenix.littlechess.asynctasks.serverdetails;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

public class ServerDetailsCollection implements Iterable<ServerDetails> {

    private static final String TAG = ServerDetailsCollection.class.getSimpleName();

    @SerializedName("list")
    private List<ServerDetails> list;


    @Override
    public Iterator<ServerDetails> iterator() {
        // Returns null rather than an empty iterator when no list was mapped, so callers must
        // null-check before iterating.
        return list == null ? null : list.iterator();
    }

    @Nullable
    public ServerDetails getDefault() {
        // The first match wins; a missing list returns null silently, while a list without a match
        // logs a warning first.
        if(list != null) {
            for(ServerDetails serverDetails : list) {
                if(serverDetails.getKey().equalsIgnoreCase(ServerDetails.DEFAULT_KEY)) {
                    return serverDetails;
                }
            }

            Log.w(TAG, "There's no default ServerDetails object with key \"" + ServerDetails.DEFAULT_KEY + "\".");
        }

        return null;
    }

}
