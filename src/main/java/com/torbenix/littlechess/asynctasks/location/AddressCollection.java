/*
 * Holds parsed geocoding Address objects in insertion order and can narrow them to those that
 * carry a country component; JsonParser fills one and JsonLoader filters it before reading
 * countries.
 */
package com.torbenix.littlechess.asynctasks.location;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressCollection implements Iterable<Address> {

    @NonNull
    private List<Address> list;

    public AddressCollection() {
        this.list = new ArrayList<>();
    }

    @Override
    public String toString() {
        return list.toString();
    }

    @Override
    public Iterator<Address> iterator() {
        return this.list.iterator();
    }

    public int getSize() {
        return this.list.size();
    }

    public boolean add(Address address) {
        return this.list.add(address);
    }

    /**
     * Builds a new collection of the same Address references, in the same order, keeping each
     * address with at least one component whose types list contains exactly "country"; the break
     * adds an address once even if several of its components match.
     */
    public AddressCollection getSubcollectionWithCountryInformation() {
        AddressCollection subcollection = new AddressCollection();

        for (Address address : list) {
            List<Address.AddressComponent> addressComponents = address.getAddressComponents();

            for (Address.AddressComponent addressComponent : addressComponents) {
                if (addressComponent.getTypes().contains("country")) {
                    subcollection.add(address);
                    break;
                }
            }
        }

        return subcollection;
    }

}
