/*
 * Holds one reverse-geocoding result: an ordered list of address components, a formatted address
 * line, geometry, a place id and type tags. The fields are filled one by one through the setters
 * and addAddressComponent. getCountry scans the components in the order they were added. toString
 * joins the formatted line with the country that getCountry finds.
 */
package com.torbenix.littlechess.asynctasks.location;

import java.util.ArrayList;
import java.util.List;

/**
 * One result of a reverse-geocoding answer, as JsonParser reads it.
 */
public class Address {
    /**
     * Final and created here, so components can only be appended, in arrival order; that order
     * decides which "country" component getCountry finds first.
     */
    private final List<AddressComponent> addressComponents = new ArrayList<>();
    private String formattedAddress;
    private Geometry geometry;
    private String placeId;
    private List<String> types;

    public void addAddressComponent(AddressComponent addressComponent) {
        this.addressComponents.add(addressComponent);
    }

    /**
     * Returns the field itself rather than a copy, so a caller that changes this list changes the
     * address too.
     */
    public List<AddressComponent> getAddressComponents() {
        return this.addressComponents;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     * Keeps the list that was passed in, so a later change to that list shows up here.
     */
    public void setTypes(List<String> types) {
        this.types = types;
    }

    /**
     * The country is the first component typed "country": its short name is the ISO code and its
     * long name the country's name. Null when there is none.
     */
    public Country getCountry() {
        for (AddressComponent addressComponent : this.addressComponents) {
            // Each component's type list must be non-null, because contains is called on it
            // directly; a null list throws NullPointerException.
            if (addressComponent.getTypes().contains("country")) {
                // A new Country is built on every call, so two calls give separate objects made
                // from the same names.
                return new Country(addressComponent.getShortName(), addressComponent.getLongName());
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // String concatenation turns a null formatted address or a missing country into the text
        // "null", so an address with no country component ends in " null".
        return this.formattedAddress + " " + getCountry();
    }

    public static class AddressComponent {
        private final String LONG_NAME;
        private final String SHORT_NAME;
        private final List<String> TYPES;

        /**
         * Stores the three values as passed; nothing here checks them for null.
         */
        public AddressComponent(String longName, String shortName, List<String> types) {
            this.LONG_NAME = longName;
            this.SHORT_NAME = shortName;
            this.TYPES = types;
        }

        public String getLongName() {
            return this.LONG_NAME;
        }

        public String getShortName() {
            return this.SHORT_NAME;
        }

        public List<String> getTypes() {
            return this.TYPES;
        }
    }

    /**
     * Filled only through setters, so any part that is never set stays null.
     */
    public static class Geometry {
        private Bounds bounds;
        private Location location;
        private String locationType;
        private Viewport viewport;

        public void setBounds(Bounds bounds) {
            this.bounds = bounds;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public void setLocationType(String locationType) {
            this.locationType = locationType;
        }

        public void setViewport(Viewport viewport) {
            this.viewport = viewport;
        }

        /**
         * A latitude and longitude pair.
         */
        public static class Point {
            /**
             * Fixed at construction; the constructors here and in every subclass take latitude
             * first and longitude second.
             */
            private final double LAT;
            private final double LNG;

            public Point(double lat, double lng) {
                this.LAT = lat;
                this.LNG = lng;
            }
        }

        /**
         * Location, Northeast and Southwest add no fields, so each differs from Point only in its
         * type, which marks the point's role.
         */
        public static class Location extends Point {
            public Location(double lat, double lng) {
                super(lat, lng);
            }
        }

        public static class Bounds {
            private final Northeast NORTHEAST;
            private final Southwest SOUTHWEST;

            /**
             * Keeps both corners as passed, with no check that northeast really lies north-east of
             * southwest.
             */
            public Bounds(Northeast northeast, Southwest southwest) {
                this.NORTHEAST = northeast;
                this.SOUTHWEST = southwest;
            }

            public static class Northeast extends Point {
                public Northeast(double lat, double lng) {
                    super(lat, lng);
                }
            }

            public static class Southwest extends Point {
                public Southwest(double lat, double lng) {
                    super(lat, lng);
                }
            }
        }

        /**
         * A viewport has the shape of bounds, with the same two corners.
         */
        public static class Viewport extends Bounds {
            public Viewport(Northeast northeast, Southwest southwest) {
                super(northeast, southwest);
            }
        }
    }
}
