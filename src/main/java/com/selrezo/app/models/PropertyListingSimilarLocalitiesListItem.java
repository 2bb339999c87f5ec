package com.selrezo.app.models;

/**
 * A locality suggested beside a search's results, read with Gson from the similar-localities
 * reply: its place id, name ("Area, City") and centre.
 */
public class PropertyListingSimilarLocalitiesListItem {

    private String id;
    private String name;
    private Center center;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Center getCenter() {
        return center;
    }

    public static class Center {
        private double lat;
        private double lon;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}
