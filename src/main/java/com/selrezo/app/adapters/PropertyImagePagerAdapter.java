/*
 * Builds one ordered list of media pages for a property and shows each one as an image page in a
 * ViewPager. The constructor fills mediaList with approved videos, then one video page for
 * getNbFlixVideoUrl, then every photo. instantiateItem picks a thumbnail or photo URL for the
 * page, loads it with Glide and wires up taps. A video icon tap starts VideoViewActivity with a
 * resolved video URL; an image tap goes to the caller's ItemClickListener with the page position.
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
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyMediaModel;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CrashLogger;
import com.zendesk.util.BooleanUtils;

import java.util.ArrayList;
import java.util.List;

import callbacks2.ItemClickListener;

public class PropertyImagePagerAdapter extends PagerAdapter {
    /**
     * Read once per adapter from preferences, defaulting to true; when set, every page uses the
     * image_item2 layout.
     */
    public boolean newListPage = AppPreferences.getBoolean2("new_list_page", true);

    private Context context;
    private PropertyItem property;
    private LayoutInflater inflater;
    private List<String> photoUrls;
    private ItemClickListener imageClickListener;
    private ArrayList<PropertyMediaModel> mediaList;
    private ArrayList<PropertyVideoData> videoList;
    private ArrayList<Photos> photoList;

    /**
     * For example, two approved videos, an NbFlix URL and three photos give six pages: the videos
     * at 0 and 1, the NbFlix page at 2, and the photos at 3 to 5.
     */
    public PropertyImagePagerAdapter(Context context, PropertyItem property, ItemClickListener imageClickListener) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.property = property;
        this.imageClickListener = imageClickListener;
        photoUrls = property.getPhotosAsList(PropertyItem.ImageType.MEDIUM);
        mediaList = new ArrayList<>();
        videoList = new ArrayList<>();
        photoList = new ArrayList<>();
        videoList = property.getVideoDataList();
        photoList = property.getPhotosObjectAsList();
        // A video is added only when its state equals the APPROVED name, ignoring case; getState
        // must not return null.
        if (videoList != null && videoList.size() > 0) {
            for (PropertyVideoData data : videoList) {
                if (data.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    mediaList.add(new PropertyMediaModel(data.getId(), data.getOriginal(),
                        data.getLow(), data.getHigh(), data.getThumbnail(), true));
                }
            }
        }

        // The NbFlix page uses one URL for every resolution and borrows the first photo's
        // thumbnail, so it is added only when at least one photo exists.
        if (photoList != null && photoList.size() > 0 && !TextUtils.isEmpty(property.getNbFlixVideoUrl())) {
            Photos photo = photoList.get(0);
            mediaList.add(new PropertyMediaModel(property.getNbFlixVideoUrl(), property.getNbFlixVideoUrl(),
                    property.getNbFlixVideoUrl(), property.getNbFlixVideoUrl(), photo.getThumbnail(), true));
        }

        // Photos always follow the videos, and each carries its landscape flag for the crop choice
        // when the page is built.
        if (photoList != null) for (Photos photos : photoList) {
            mediaList.add(new PropertyMediaModel(photos.getOriginal(), photos.getLarge(),
                photos.getMedium(), photos.getThumbnail(),
                false, photos.getLandscape()));
        }
    }

    /**
     * instantiateItem returns the page view itself as its key, so an identity check is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mediaList != null ? mediaList.size() : 0;
    }

    /**
     * Every page is reported as changed, so notifyDataSetChanged rebuilds all of them.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.image_item, container, false);
        if (newListPage) view = inflater.inflate(R.layout.image_item2, container, false);
        ImageView imageView = view.findViewById(R.id.image);
        final ImageView videoIcon = view.findViewById(R.id.video_photo);

        String imageUrl = null;
        PropertyMediaModel model = mediaList.get(position);
        // Video pages use either the image thumbnail URL or the video thumbnail path prefixed with
        // the media host, depending on getIsFirstPhotoAsThumbnailInVideo; photo pages use the
        // medium URL.
        if (model.isVideo()) {
            if (BooleanUtils.isTrue(model.getIsFirstPhotoAsThumbnailInVideo())) {
                imageUrl = model.getImageThumbnailResolutionUrl();
            } else {
                imageUrl = "http://media-assets.example/" + model.getVideoThumbnailUrl();
            }
        } else if (!model.isVideo()) {
            imageUrl = model.getImageMediumResolutionUrl();
        }

        // With an empty URL the page is still added, but blank and without tap handlers.
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                CrashLogger.logError("delete_photo", "from imageAdapter: " + model);
                // Landscape items are center-cropped to fill the page and others fit inside it;
                // the property's type image serves as both placeholder and error image.
                if (context != null) {
                    if (model.isLandscape()) Glide.with(context).setDefaultRequestOptions(new RequestOptions().centerCrop().error(property.getTypeImage())
                            .placeholder(property.getTypeImage())).load(imageUrl).centerCrop().into(imageView);
                    else Glide.with(context).setDefaultRequestOptions(new RequestOptions().fitCenter().error(property.getTypeImage())
                            .placeholder(property.getTypeImage())).load(imageUrl).fitCenter().into(imageView);
                }

                // The icon is visible only on video pages, though its listener is attached on
                // every page with a URL.
                videoIcon.setVisibility(model.isVideo() ? View.VISIBLE : View.GONE);
                videoIcon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            PropertyMediaModel propertyMediaModel = mediaList.get(position);
                            if (propertyMediaModel == null)
                                return;

                            // Falls back to the original URL when the high one is empty or the
                            // NO_MEDIA marker. A URL containing .mp4 is passed as is; any other
                            // value is treated as a path and prefixed with the media host.
                            String videoUrl = propertyMediaModel.getVideoHightResolutionUrl();
                            if (android.text.TextUtils.isEmpty(videoUrl) || videoUrl.equals("NO_MEDIA")) {
                                videoUrl = propertyMediaModel.getVideoOriginalResolutionUrl();
                            }


                            Intent intent = new Intent(context, VideoViewActivity.class);
                            if (videoUrl.contains(".mp4")) {
                                intent.putExtra("url", videoUrl);
                            } else {
                                intent.putExtra("url", "http://media-assets.example/" + videoUrl);
                            }
                            intent.putExtra("propertyId", property.getPropertyID());
                            intent.putExtra("videoId", propertyMediaModel.getId());
                            intent.putExtra("from", "PropertyInDetailImagePagerAdapter");
                            intent.putExtra("isOwnerProperty", property.isOwnerProperty());
                            context.startActivity(intent);
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }
                });

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the page position, which indexes mediaList and so counts the
                        // video pages before the photos.
                        imageClickListener.onItemClick(v, position);
                    }
                });


            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
        container.addView(view);
        return (view);
    }
}
