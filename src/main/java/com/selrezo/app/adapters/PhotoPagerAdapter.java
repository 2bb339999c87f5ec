/*
 * Feeds a ViewPager with one zoomable page per media item, listing the property's videos first and
 * its photos after them. The constructor and both update methods rebuild the same combined list,
 * mediaItems, from the stored videos and photos by one rule. instantiateItem reads that list by
 * position to pick a thumbnail URL and, on video pages, wires a play button that opens
 * VideoViewActivity. getItemPosition answers POSITION_NONE, so once the caller notifies the pager,
 * every page is rebuilt from the new list. The update methods do not notify the pager themselves.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.activities.VideoViewActivity;
import com.selrezo.app.models.Photos;
import com.selrezo.app.models.PropertyMediaModel;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ZoomableImageView;
import com.zendesk.util.BooleanUtils;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {

    ArrayList<PropertyVideoData> videos = new ArrayList<>();
    ArrayList<Photos> photos;
    Context context;
    LayoutInflater inflater;
    int placeholderRes;
    /**
     * Holds the pages in order: kept videos in input order, then all photos in input order.
     * getCount, instantiateItem, isVideoAt and the play buttons all index into it.
     */
    private ArrayList<PropertyMediaModel> mediaItems = new ArrayList<>();
    private String referenceId = "";
    private boolean isOwnerProperty = false;
    private String propertyId = "";

    public PhotoPagerAdapter(Context context, int placeholderRes, ArrayList<PropertyVideoData> videos, boolean isOwnerProperty, String referenceId, String propertyId, ArrayList<Photos> photos) {
        this.context = context;
        this.videos = videos;
        this.photos = photos;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.placeholderRes = placeholderRes;
        this.propertyId = propertyId;
        this.isOwnerProperty = isOwnerProperty;
        this.referenceId = referenceId;
        this.mediaItems = new ArrayList<>();

        // Videos come first; an .mp4 video uses the first photo as its thumbnail.
        if (videos != null && videos.size() > 0) {
            // If a video id contains .mp4 and photos exist, the video becomes a page with the
            // first photo's medium image as its thumbnail. Otherwise it is kept only if its state
            // is APPROVED, compared ignoring case. For example, videos a.mp4, v2 APPROVED and v3
            // in another state, plus three photos, give five pages: a.mp4, v2, then the three
            // photos.
            for (PropertyVideoData video : videos) {
                if (video.getId().contains(".mp4") && photos != null && photos.size() > 0) {
                    mediaItems.add(new PropertyMediaModel(video.getId(), photos.get(0).getMedium(), true, true));
                } else if (PropertyVideoData.State.APPROVED.toString().equalsIgnoreCase(video.getState())) {
                    mediaItems.add(new PropertyMediaModel(video.getId(), video.getOriginal(), video.getLow(), video.getHigh(), video.getThumbnail(), true));
                }
            }
        }

        if (photos != null && photos.size() > 0) {
            for (Photos img : photos) {
                // Every photo is appended with its four sizes and its landscape flag.
                mediaItems.add(new PropertyMediaModel(img.getOriginal(), img.getLarge(), img.getMedium(), img.getThumbnail(), false, img.getLandscape()));
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Returns 0 when mediaItems is null.
        return mediaItems != null ? mediaItems.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // The ViewPager then destroys and recreates every page on notifyDataSetChanged, which
        // matters because indices shift whenever the list is rebuilt.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.item_zoomable_image_view, container, false);
        try {

            ZoomableImageView image = view.findViewById(R.id.zoomableImage);
            final ImageView playButton = view.findViewById(R.id.playBtn);
            PropertyMediaModel mediaModel = mediaItems.get(position);
            String mediaUrl = null;
            // Videos flagged to use the first photo take the image thumbnail URL; other videos
            // prefix the asset host to their thumbnail path; photos use the medium image.
            if (mediaModel.isVideo()) {
                if (BooleanUtils.isTrue(mediaModel.getIsFirstPhotoAsThumbnailInVideo())) {
                    mediaUrl = mediaModel.getImageThumbnailResolutionUrl();
                } else {
                    mediaUrl = "http://media-cdn.example/" + mediaModel.getVideoThumbnailUrl();
                }
            } else if (!mediaModel.isVideo()) {
                mediaUrl = mediaModel.getImageMediumResolutionUrl();
            }

            // An empty URL skips both the image load and the play-button wiring, leaving the
            // button as the layout defines it.
            if (!TextUtils.isEmpty(mediaUrl)) {
                // Logs every URL loaded into a page, under the delete_photo tag.
                CrashLogger.logError("delete_photo", "from imageAdapter: NBPropertiesPhotosAdapter" + mediaUrl);
                if (context != null) {
                    Glide.with(context)
                            .setDefaultRequestOptions(new RequestOptions().error(placeholderRes).placeholder(placeholderRes).centerInside())
                            .load(mediaUrl)
                            .into(image);
                }
                playButton.setVisibility(mediaModel.isVideo() ? View.VISIBLE : View.GONE);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Re-reads the list when tapped, using the position given when the
                            // page was created.
                            PropertyMediaModel mediaModel = mediaItems.get(position);
                            if (mediaModel == null) {
                                return;
                            }

                            // Uses the high-resolution URL and falls back to the original when it
                            // is empty or NO_MEDIA.
                            String videoUrl = mediaModel.getVideoHightResolutionUrl();
                            if (TextUtils.isEmpty(videoUrl) || videoUrl.equals("NO_MEDIA")) {
                                videoUrl = mediaModel.getVideoOriginalResolutionUrl();
                            }
                            Intent intent = new Intent(context, VideoViewActivity.class);
                            // .mp4 ids are already full URLs; others are paths on the asset host.
                            if (videoUrl.contains(".mp4")) {
                                intent.putExtra("url", videoUrl);
                            } else {
                                intent.putExtra("url", "http://media-cdn.example/" + videoUrl);
                            }
                            // VideoViewActivity receives the property id, the media item's id as
                            // videoId, and the owner flag.
                            intent.putExtra("propertyId", propertyId);
                            intent.putExtra("videoId", mediaModel.getId());
                            intent.putExtra("isOwnerProperty", isOwnerProperty);
                            context.startActivity(intent);

                        } catch (Exception ex) {
                            // Any failure during the tap is logged, and no activity starts.
                            CrashLogger.logException(ex);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // A failure while filling the page is logged and the view is still added, so the pager
            // keeps one view per position.
            CrashLogger.logException(ex);
        }

        // The inflated view is both added to the container and returned as the page key;
        // isViewFromObject and destroyItem rely on it being that same View.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public ArrayList<PropertyMediaModel> getMediaItems() {
        return mediaItems;
    }

    /**
     * An empty list answers false for any position; otherwise the position must be in range or get
     * throws.
     */
    public boolean isVideoAt(int position) {
        if (mediaItems != null && mediaItems.size() > 0) {
            return mediaItems.get(position).isVideo();
        }
        return false;
    }

    /**
     * Stores the new photos and rebuilds mediaItems by the constructor's rule against the stored
     * videos. This version calls getState() on each video, so a null state throws. Any exception
     * is logged and leaves only the items added before it.
     */
    public void updatePhotos(ArrayList<Photos> photos) {
        try {
            this.photos = photos;
            mediaItems = new ArrayList<>();
            if (this.videos != null && this.videos.size() > 0) {
                for (PropertyVideoData video : this.videos) {
                    if (video.getId().contains(".mp4") && photos != null && photos.size() > 0) {
                        mediaItems.add(new PropertyMediaModel(video.getId(), photos.get(0).getMedium(), true, true));
                    } else if (video.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                        mediaItems.add(new PropertyMediaModel(video.getId(), video.getOriginal(), video.getLow(), video.getHigh(), video.getThumbnail(), true));
                    }
                }
            }

            if (photos != null && photos.size() > 0) {
                for (Photos img : photos) {
                    mediaItems.add(new PropertyMediaModel(img.getOriginal(), img.getLarge(), img.getMedium(), img.getThumbnail(), false, img.getLandscape()));
                }
            }
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }

    /**
     * Stores the new videos and rebuilds mediaItems by the constructor's rule, keeping the current
     * photos. Failures behave as in updatePhotos.
     */
    public void updateVideos(ArrayList<PropertyVideoData> videos) {
        try {
            mediaItems = new ArrayList<>();
            this.videos = videos;
            if (videos != null && videos.size() > 0) {
                for (PropertyVideoData video : videos) {
                    if (video.getId().contains(".mp4") && this.photos != null && this.photos.size() > 0) {
                        mediaItems.add(new PropertyMediaModel(video.getId(), this.photos.get(0).getMedium(), true, true));
                    } else if (video.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                        mediaItems.add(new PropertyMediaModel(video.getId(), video.getOriginal(), video.getLow(), video.getHigh(), video.getThumbnail(), true));
                    }
                }
            }

            if (this.photos != null && this.photos.size() > 0) {
                for (Photos img : this.photos) {
                    mediaItems.add(new PropertyMediaModel(img.getOriginal(), img.getLarge(), img.getMedium(), img.getThumbnail(), false, img.getLandscape()));
                }
            }
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }
}
