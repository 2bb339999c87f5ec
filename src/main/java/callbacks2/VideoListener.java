/*
 * Delivers a loaded list of property videos, or a single video URL.
 */
package callbacks2;

import com.selrezo.app.models.PropertyVideoData;

import java.util.ArrayList;

public interface VideoListener {
	void onVideosLoaded(ArrayList<PropertyVideoData> videos);
	void onVideoUrl(String url);
}
