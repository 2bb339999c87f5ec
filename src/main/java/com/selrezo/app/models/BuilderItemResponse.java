package com.selrezo.app.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The builder projects reply of a listing search: its "data" array of projects, read by Gson.
 */
public class BuilderItemResponse {

    private List<BuilderItem> data = new ArrayList<>();

    public List<BuilderItem> getData() {
        return data;
    }
}
