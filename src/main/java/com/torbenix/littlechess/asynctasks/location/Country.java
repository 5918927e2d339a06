/*
 * Immutable value pairing a country code with its name; equality and hash both use the two fields
 * together, so two addresses that report the same code and name yield Country objects that compare
 * equal.
 */
package com.torbenix.littlechess.asynctasks.location;

import android.support.annotation.NonNull;

import java.util.Objects;

public class Country {

    @NonNull
    private final String CODE;

    @NonNull
    private final String NAME;

    public Country(@NonNull String code, @NonNull String name) {
        this.CODE = code;
        this.NAME = name;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.CODE, this.NAME);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null && obj instanceof Country) {
            Country comparee = (Country)obj;
            if (this.CODE.equals(comparee.CODE) && this.NAME.equals(comparee.NAME)) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public String toString() {
        // Name first, code in parentheses, e.g. name "Chile" and code "CL" give "Chile(CL)".
        return this.NAME + "(" + this.CODE + ")";
    }

    public String getCode() {
        return this.CODE;
    }

    public String getName() {
        return this.NAME;
    }

}
