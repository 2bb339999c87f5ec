/*
 * Wraps a list of StoriesModel entries and answers two questions from their seen flags: whether
 * every story has been seen, and the index of the last story marked seen.
 */
package com.selrezo.app.models;

import java.util.List;

public class StoriesResponse extends Response {

    List<StoriesModel> data;

    /**
     * Returns true as soon as no entry is unseen, so a null or empty list also counts as all
     * visited.
     */
    public boolean areAllStoriesVisited(){

        if(data != null) {
            for (StoriesModel data : data) {

                if(!data.isSeen())
                    return false;
            }
        }
        return true;
    }

    public List<StoriesModel> getData() {
        return data;
    }

    /**
     * Scans the whole list and keeps the last seen index; seen flags [true, false, true] give 2,
     * and no seen story gives -1.
     */
    public int getLastVisited() {

        int position = -1;
        if(data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {

                if(data.get(i).isSeen())
                    position = i;
            }

        }
        return position;
    }


    public void setData(List<StoriesModel> data) {
        this.data = data;
    }

}
