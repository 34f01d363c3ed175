/*
 * Holds two value types for picking places: a coordinate pair, and a place with a name, an address
 * and coordinates. All fields are final and set only in the constructors, so an item never changes
 * after it is built and a PoiItem keeps the LatLng it was given.
 */
package com.sk.weichat.map;

/**
 * Map data of the place picker: a place (PoiItem) and its coordinates (LatLng).
 */
public class MapHelper {

    public static class LatLng {
        private final double latitude;
        private final double longitude;

        public LatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    public static class PoiItem {
        private final String name;
        private final String address;
        private final LatLng latLng;

        public PoiItem(String name, String address, LatLng latLng) {
            this.name = name;
            this.address = address;
            this.latLng = latLng;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public LatLng getLatLng() {
            return latLng;
        }
    }
}
