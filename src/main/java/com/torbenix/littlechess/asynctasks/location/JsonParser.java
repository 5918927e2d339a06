/*
 * Converts a reverse-geocoding JSON reply into an AddressCollection for JsonLoader. The status
 * field is checked first: "OK" leads to a walk over results, building one Address per entry with
 * its components, formatted address and whichever optional geometry, place id and type fields are
 * present; any other status becomes a thrown Exception with a readable detail. Required keys are
 * read with getters that throw when absent or mistyped, so one malformed result aborts the whole
 * parse rather than being skipped.
 */
package com.torbenix.littlechess.asynctasks.location;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>The public static method in this class will give you a more convenient data type with which you can use to get information about your country.</p>
 */
public class JsonParser {


    /**
     * <p>This is a static method. It allows you to convert the Google Reverse GeoEncoding Result, JSON, to the POJOs in this package.</p>
     *
     * @param reverseGeoEncodingResult The Google JSON response. MUST NOT BE NULL!
     * @return A collection of address POJOs that has all the information as you need including longitude, latitude and address components.
     * @throws Exception If the JSON response from the Google Reverse GeoEncoding API has non-OK status.
     */
    public static AddressCollection parse(String reverseGeoEncodingResult) throws Exception {
        JSONObject json = new JSONObject(reverseGeoEncodingResult);
        // getString throws if "status" is missing, so a reply without it fails before any result
        // is read.
        String status = json.getString("status");

        // The comparison is exact and case-sensitive; "ok" falls through to the error branch.
        if (status.equals("OK")) {

            AddressCollection addressCollection = new AddressCollection();

            JSONArray jsonAddressArray = json.getJSONArray("results");
            for (int i = 0; i < jsonAddressArray.length(); i++) {
                Address address = new Address();

                // The cast assumes every results entry is an object; any other element throws
                // ClassCastException.
                JSONObject jsonAddress = (JSONObject)jsonAddressArray.get(i);

                // Each result holds an array of address components.
                JSONArray jsonAddrCompArray = jsonAddress.getJSONArray("address_components");

                // So we iterate all the addressComponents in the jsonAddrCompArray!
                for (int j = 0; j < jsonAddrCompArray.length(); j++) {
                    JSONObject jsonAddrComp = (JSONObject)jsonAddrCompArray.get(j);

                    // long_name, short_name and types are all mandatory per component; types is
                    // copied into a plain List so AddressCollection can test it with contains.
                    String longName = jsonAddrComp.getString("long_name");
                    String shortName = jsonAddrComp.getString("short_name");
                    JSONArray jsonTypeArray = jsonAddrComp.getJSONArray("types");

                    List<String> types = new ArrayList<>();
                    for (int k = 0; k < jsonTypeArray.length(); k++) {
                        String type = jsonTypeArray.getString(k);
                        types.add(type);
                    }

                    Address.AddressComponent addressComponent = new Address.AddressComponent(longName, shortName, types);
                    address.addAddressComponent(addressComponent);
                }

                // Unlike the members below, formatted_address is required and read without a has
                // check.
                String formattedAddress = jsonAddress.getString("formatted_address");
                address.setFormattedAddress(formattedAddress);


                // IF THERE IS A "geometry" member inside the jsonAddress object...
                if (jsonAddress.has("geometry")) {
                    JSONObject jsonGeo = jsonAddress.getJSONObject("geometry");

                    Address.Geometry geometry = new Address.Geometry();

                    if (jsonGeo.has("bounds")) {
                        // Once bounds exists, both corners and all four coordinates must be
                        // present, otherwise getJSONObject or getDouble throws.
                        JSONObject jsonBounds = jsonGeo.getJSONObject("bounds");

                        JSONObject jsonNortheastBound = jsonBounds.getJSONObject("northeast");
                        double northeastLat = jsonNortheastBound.getDouble("lat");
                        double northeastLng = jsonNortheastBound.getDouble("lng");

                        JSONObject jsonSouthwestBound = jsonBounds.getJSONObject("southwest");
                        double southwestLat = jsonSouthwestBound.getDouble("lat");
                        double southwestLng = jsonSouthwestBound.getDouble("lng");

                        Address.Geometry.Bounds bounds = new Address.Geometry.Bounds(new Address.Geometry.Bounds.Northeast(northeastLat, northeastLng),
                                new Address.Geometry.Bounds.Southwest(southwestLat, southwestLng));
                        geometry.setBounds(bounds);
                    }

                    if (jsonGeo.has("location")) {
                        JSONObject jsonLoc = jsonGeo.getJSONObject("location");
                        double lat = jsonLoc.getDouble("lat");
                        double lng = jsonLoc.getDouble("lng");

                        Address.Geometry.Location location = new Address.Geometry.Location(lat, lng);
                        geometry.setLocation(location);
                    }

                    if (jsonGeo.has("location_type")) {
                        String locationType = jsonGeo.getString("location_type");
                        geometry.setLocationType(locationType);
                    }

                    if (jsonGeo.has("viewport")) {
                        // Viewport follows the same rule as bounds: optional as a whole, complete
                        // once present.
                        JSONObject jsonViewport = jsonGeo.getJSONObject("viewport");

                        JSONObject jsonNortheast = jsonViewport.getJSONObject("northeast");
                        double northeastLat = jsonNortheast.getDouble("lat");
                        double northeastLng = jsonNortheast.getDouble("lng");

                        JSONObject jsonSouthwest = jsonViewport.getJSONObject("southwest");
                        double southwestLat = jsonSouthwest.getDouble("lat");
                        double southwestLng = jsonSouthwest.getDouble("lng");

                        Address.Geometry.Viewport viewport = new Address.Geometry.Viewport(new Address.Geometry.Viewport.Northeast(northeastLat, northeastLng),
                                new Address.Geometry.Viewport.Southwest(southwestLat, southwestLng));

                        geometry.setViewport(viewport);
                    }

                    address.setGeometry(geometry);
                }

                // IF THERE IS A "place_id" member in the "jsonAddress" object...
                if (jsonAddress.has("place_id")) {
                    String placeId = jsonAddress.getString("place_id");
                    address.setPlaceId(placeId);
                }

                // IF THERE IS A "types" member in the "jsonAddress" object...
                if (jsonAddress.has("types")) {
                    // These are the result-level types, separate from each component's types list
                    // filled above.
                    JSONArray jsonTypeArray = jsonAddress.getJSONArray("types");
                    List<String> types = new ArrayList<>();
                    for (int j = 0; j < jsonTypeArray.length(); j++) {
                        String type = jsonTypeArray.getString(j);
                        types.add(type);
                    }
                    address.setTypes(types);
                }

                // Results are added in reply order, so the country JsonLoader sets comes from the
                // earliest result that has a country component.
                addressCollection.add(address);
            }

            return addressCollection;
        }
        else {

            String detail;
            // Every non-OK status, known or not, maps to a detail string and ends in the same
            // throw; ZERO_RESULTS is treated as failure too, so an empty answer reaches JsonLoader
            // as an exception rather than an empty collection.
            switch (status) {
                case "ZERO_RESULTS": {
                    detail = "Geocode was successful but returned no results. This may occur if the geocoder was passed a non-existent address.";
                    break;
                }
                case "OVER_QUERY_LIMIT": {
                    detail = "You are over your quota.";
                    break;
                }
                case "REQUEST_DENIED": {
                    detail = "Your request was denied.";
                    break;
                }
                case "INVALID_REQUEST": {
                    detail = "The query(address, components or latlng) is missing.";
                    break;
                }
                case "UNKNOWN_ERROR": {
                    detail = "The request could not be processed due to a server error. The request may succeed if you try again.";
                    break;
                }
                default: {
                    detail = "Unspecified by google. :(";
                    break;
                }
            }

            // The message joins a fixed prefix, a newline and tab, and the detail; JsonLoader logs
            // it and sets the country to null.
            throw new Exception("The api call failed!\n\tDETAIL: " + detail);
        }
    }

}
