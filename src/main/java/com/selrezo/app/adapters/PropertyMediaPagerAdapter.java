/*
 * Turns a property's videos and photos into one ordered list of carousel entries and serves one
 * inflated page per entry to a ViewPager. The constructor, setPhotos and setVideoData each rebuild
 * mediaItems in the same order: videos in APPROVED state, then one extra video entry when there is
 * at least one photo and getNbFlixVideoUrl() is non-empty, then every photo. instantiateItem reads
 * mediaItems by position, loads the right image with Glide, and passes play-button and image taps
 * to the ResultListener. getItemPosition returns POSITION_NONE, so a notified pager rebuilds its
 * pages from the current list.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.models.Photos;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyMediaModel;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.utilities.CrashLogger;
import com.zendesk.util.BooleanUtils;

import callbacks2.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for the property media carousel: approved videos first, then the NB Flix video and the photos.
 */
public class PropertyMediaPagerAdapter extends PagerAdapter {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Medium photo URLs taken once in the constructor; neither setter changes this list.
     */
    private List<String> photoUrls;
    private ResultListener mediaActionListener;
    private PropertyItem propertyItem;
    /**
     * The flattened page list that getCount and instantiateItem index into; each setter replaces
     * it with a new list rather than editing it.
     */
    private ArrayList<PropertyMediaModel> mediaItems;
    private ArrayList<PropertyVideoData> videoData;
    private ArrayList<Photos> photos;

    public PropertyMediaPagerAdapter(Context context, PropertyItem property, ResultListener optionListener) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        propertyItem = property;
        photoUrls = property.getPhotosAsList(PropertyItem.ImageType.MEDIUM);
        mediaActionListener = optionListener;
        mediaItems = new ArrayList<>();
        videoData = new ArrayList<>();
        photos = new ArrayList<>();
        // The empty lists created above are replaced by whatever the property returns, which may
        // be null, so both loops below check for null first.
        videoData = property.getVideoDataList();
        photos = property.getPhotosObjectAsList();

        if (videoData != null && videoData.size() > 0) {
            for (PropertyVideoData videoData : videoData) {
                // Only videos whose state equals APPROVED, ignoring case, become pages; videos in
                // any other state are skipped.
                if (videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    PropertyMediaModel pmm = new PropertyMediaModel(videoData.getId(), videoData.getOriginal(), videoData.getLow(), videoData.getHigh(), videoData.getThumbnail(), true);
                    mediaItems.add(pmm);
                }
            }
        }

        // The extra video entry depends on photos, because its thumbnail is
        // photos.get(0).getMedium(); with no photos it is not added even when the URL is set.
        // Example: 2 approved videos, 3 photos and a non-empty URL give 6 entries, with videos at
        // 0–1, this entry at 2 and photos at 3–5.
        if (photos != null && photos.size() > 0) {
            if (!TextUtils.isEmpty(property.getNbFlixVideoUrl())) {
                PropertyMediaModel pmm = new PropertyMediaModel(property.getNbFlixVideoUrl(), photos.get(0).getMedium(), true, true);
                mediaItems.add(pmm);
            }

            for (Photos photo : photos) {
                // Photos are added as non-video entries that carry their landscape flag, which
                // later chooses centerCrop or fitCenter.
                PropertyMediaModel pmm = new PropertyMediaModel(photo.getOriginal(), photo.getLarge(), photo.getMedium(), photo.getThumbnail(), false, photo.getLandscape());
                mediaItems.add(pmm);
            }
        }


    }

    /**
     * The cast relies on the root of property_carousel_image_item being a RelativeLayout, because
     * instantiateItem returns that inflated root as the page object.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the view at index position from the container
        container.removeView((RelativeLayout) object);
    }


    @Override
    public int getCount() {
        return mediaItems != null ? mediaItems.size() : 0;
    }


    @Override
    public int getItemPosition(Object object) {
        // Every page reports POSITION_NONE, so notifyDataSetChanged destroys and re-creates all
        // pages instead of keeping stale ones.
        return POSITION_NONE;
    }


    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated with attachToRoot false; the view is added to the container explicitly just
        // before it is returned.
        View view = inflater.inflate(R.layout.property_carousel_image_item, container, false);
        ImageView imageView = view.findViewById(R.id.carousel_image_view);
        ImageView playButton = view.findViewById(R.id.imgview_video);
        PropertyMediaModel itemToBind = mediaItems.get(position);
        String imageUrl = null;
        // A video page shows a thumbnail: the first-photo variant uses the image thumbnail URL,
        // and any other video appends its thumbnail path to a fixed host prefix. A photo page uses
        // the medium resolution URL.
        if (itemToBind.isVideo()) {
            if (BooleanUtils.isTrue(itemToBind.getIsFirstPhotoAsThumbnailInVideo())) {
                imageUrl = itemToBind.getImageThumbnailResolutionUrl();
            } else {
                imageUrl = "http://media-assets.example/" + itemToBind.getVideoThumbnailUrl();
            }
        } else if (!itemToBind.isVideo()) {
            imageUrl = itemToBind.getImageMediumResolutionUrl();
        }
        // With no URL, nothing is loaded and the play button keeps its layout visibility with no
        // listener; only the image tap below is still wired.
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                CrashLogger.logError("delete_photo", "from imageAdapter: " + itemToBind);
                // Without a context the Glide load is skipped, but the play button is still set
                // up.
                if (context != null) {
                    // Landscape images fill and crop the view, while others are scaled to fit
                    // whole; both show the property's type image as placeholder and on error.
                    if (itemToBind.isLandscape()) {
                        Glide
                                .with(context)
                                .setDefaultRequestOptions(new RequestOptions()
                                        .error(propertyItem.getTypeImage())
                                        .placeholder(propertyItem.getTypeImage()))
                                .load(imageUrl)
                                .centerCrop()
                                .into(imageView);
                    } else {
                        Glide
                                .with(context)
                                .setDefaultRequestOptions(new RequestOptions()
                                        .error(propertyItem.getTypeImage())
                                        .placeholder(propertyItem.getTypeImage()))
                                .load(imageUrl)
                                .fitCenter()
                                .into(imageView);
                    }


                }
                playButton.setVisibility(itemToBind.isVideo() ? View.VISIBLE : View.GONE);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The entry is read again from mediaItems when the tap happens, using
                            // the position this page was bound with.
                            PropertyMediaModel videoDataItem = mediaItems.get(position);
                            if (videoDataItem == null) {
                                return;
                            }
                            String videoHightResolutionUrl = videoDataItem.getVideoHightResolutionUrl();
                            // Falls back to the original-resolution URL when the high-resolution
                            // one is empty or is the literal NO_MEDIA marker.
                            if (TextUtils.isEmpty(videoHightResolutionUrl)
                                    || videoHightResolutionUrl.equals("NO_MEDIA")) {
                                videoHightResolutionUrl = videoDataItem.getVideoOriginalResolutionUrl();
                            }
                            mediaActionListener.onOptionChanged(position, videoHightResolutionUrl, videoDataItem.getId());
                        } catch (Exception e) {
                            // Exceptions in the tap path are logged instead of being thrown out of
                            // the click handler.
                            CrashLogger.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An image tap sends the property's full medium photo list, the page (whose
                // imagePreviousTransation is the shared element), its position and the title to the listener.
                mediaActionListener.onItemSelected(new ArrayList<String>(propertyItem.getPhotosAsList(PropertyItem.ImageType.MEDIUM)), view, position, propertyItem.getTitle(), R.drawable.car);
            }
        });
        // The returned view is also the page key, and isViewFromObject matches it by identity.
        container.addView(view);
        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public ArrayList<PropertyVideoData> getVideoData() {
        return videoData;
    }

    /**
     * Rebuilds mediaItems in the constructor's order from the stored videoData and the new photos.
     * Callers must call notifyDataSetChanged afterwards for the pager to show the new list.
     */
    public void setPhotos(ArrayList<Photos> photos) {
        this.photos = photos;
        mediaItems = new ArrayList<>();
        if (this.videoData != null && this.videoData.size() > 0) {
            for (PropertyVideoData videoData : videoData) {
                if (videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    PropertyMediaModel pmm = new PropertyMediaModel(videoData.getId(), videoData.getOriginal(), videoData.getLow(), videoData.getHigh(), videoData.getThumbnail(), true);
                    mediaItems.add(pmm);
                }
            }
        }

        if (photos != null && photos.size() > 0) {
            if (this.propertyItem != null &&
                    !TextUtils.isEmpty(this.propertyItem.getNbFlixVideoUrl())) {
                PropertyMediaModel pmm = new PropertyMediaModel(this.propertyItem.getNbFlixVideoUrl(), photos.get(0).getMedium(), true, true);
                mediaItems.add(pmm);
            }
            for (Photos photo : photos) {
                PropertyMediaModel pmm = new PropertyMediaModel(photo.getOriginal(), photo.getLarge(), photo.getMedium(), photo.getThumbnail(), false, photo.getLandscape());
                mediaItems.add(pmm);
            }
        }
    }

    /**
     * Counterpart of setPhotos: it stores the new videos and rebuilds mediaItems with the stored
     * photos, so either setter keeps the video-then-photo order.
     */
    public void setVideoData(ArrayList<PropertyVideoData> videoData) {
        this.videoData = videoData;
        mediaItems = new ArrayList<>();
        if (videoData != null && videoData.size() > 0) {
            for (PropertyVideoData videoDataItem : videoData) {
                if (videoDataItem.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    PropertyMediaModel pmm = new PropertyMediaModel(videoDataItem.getId(), videoDataItem.getOriginal(), videoDataItem.getLow(), videoDataItem.getHigh(), videoDataItem.getThumbnail(), true);
                    mediaItems.add(pmm);
                }
            }
        }

        if (this.photos != null && this.photos.size() > 0) {
            if (this.propertyItem != null
                    && !TextUtils.isEmpty(this.propertyItem.getNbFlixVideoUrl())) {
                PropertyMediaModel pmm = new PropertyMediaModel(this.propertyItem.getNbFlixVideoUrl(), photos.get(0).getMedium(), true, true);
                mediaItems.add(pmm);
            }
            for (Photos photosItem : photos) {
                PropertyMediaModel pmm = new PropertyMediaModel(photosItem.getOriginal(), photosItem.getLarge(), photosItem.getMedium(), photosItem.getThumbnail(), false, photosItem.getLandscape());
                mediaItems.add(pmm);
            }
        }
    }
}
