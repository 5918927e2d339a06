/*
 * Holds one server entry from the server-details JSON, mapped by Gson through the SerializedName
 * fields, plus a creation time stamped by the constructor. Equality and hashing depend only on the
 * key, so entries with the same key count as one in sets and maps.
 */
package com.torbenix.littlechess.asynctasks.serverdetails;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ServerDetails {

    public static final String DEFAULT_KEY = "GLOBAL";

    @SerializedName("key")
    private final String KEY;

    private final long CREATED_AT;

    @SerializedName("guideForAndroid")
    private String urlToGuide;

    @SerializedName("helpForAndroid")
    private String urlToHelp;

    @SerializedName("webAPIServer")
    private String urlToWebApiServer;

    @SerializedName("fileListing")
    private String urlToFileListing;

    @SerializedName("fileServer")
    private String urlToFileServer;

    @SerializedName("hash")
    private String hashMethod;


    ServerDetails(String key, String urlToGuide, String urlToHelp, String urlToWebApiServer, String urlToFileListing, String urlToFileServer, String hashMethod) {
        this.KEY = key;
        this.urlToGuide = urlToGuide;
        this.urlToHelp = urlToHelp;
        this.urlToWebApiServer = urlToWebApiServer;
        this.urlToFileListing = urlToFileListing;
        this.urlToFileServer = urlToFileServer;
        this.hashMethod = hashMethod;

        // Milliseconds since the epoch at the moment this constructor runs.
        this.CREATED_AT = System.currentTimeMillis();
    }


    /**
     * Consistent with equals: only the key is hashed, and a null key hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(KEY);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if(obj != null && obj instanceof ServerDetails) {
            ServerDetails comparee = (ServerDetails) obj;
            // Comparison is case-sensitive, unlike ServerDetailsCollection.getDefault, so keys
            // "global" and "GLOBAL" are unequal here; with a null key only the same instance is
            // equal.
            isEqual = KEY == null ? super.equals(obj) : KEY.equals(comparee.KEY);
        }

        return isEqual;
    }

    public String getKey() {
        return KEY;
    }

    public long getCreatedAt() {
        return CREATED_AT;
    }

    public String getUrlToGuide() {
        return urlToGuide;
    }

    public String getUrlToHelp() {
        return urlToHelp;
    }

    public String getUrlToWebApiServer() {
        return urlToWebApiServer;
    }

    public String getUrlToFileListing() {
        return urlToFileListing;
    }

    public String getUrlToFileServer() {
        return urlToFileServer;
    }

    public String getEncryptionHashMethod() {
        return hashMethod;
    }

}
