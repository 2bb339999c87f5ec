/*
 * Shows a property's photos and videos in a RecyclerView. updateMedia builds the media list from
 * approved videos, an extra video made from the property's separate video URL and the first photo,
 * and every photo, then moves landscape items and videos to the front; resetItems empties the
 * list. Binding picks a thumbnail URL, sizes the row from the item count and the image
 * orientation, and loads the image with Glide. A play button shown on videos opens
 * VideoViewActivity, and image taps go to the ItemClickListener with the bound position. The
 * layout used follows the "new_list_page" preference.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.VideoViewActivity;
import com.selrezo.app.models.Photos;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyMediaModel;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppPreferences;
import callbacks2.ItemClickListener;
import com.zendesk.util.BooleanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PropertyMediaAdapter2 extends RecyclerView.Adapter<PropertyMediaAdapter2.MediaViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private ItemClickListener clickListener;
    private PropertyItem propertyItem;
    /**
     * getItemViewType returns these under the new layout: 12 for landscape items and videos, 11
     * for other items.
     */
    public static int viewTypeImage = 11;
    public static int viewTypeVideo = 12 ;
    /**
     * The preference is read once, when the adapter is created; a later change does not affect an
     * existing adapter.
     */
    public boolean useNewListPage = AppPreferences.getBoolean2("new_list_page", true);
    private ArrayList<PropertyMediaModel> mediaList = new ArrayList<>();
    private ArrayList<Photos> photosList;
    private ArrayList<PropertyVideoData> videoDataList;
    int itemWidth, itemSpacing, itemHeight;
    /**
     * The list starts empty, so nothing shows until updateMedia runs.
     */
    PropertyMediaAdapter2(Context context, PropertyItem propertyItem, ItemClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.propertyItem = propertyItem;
        this.clickListener=clickListener;
    }
    /**
     * Swaps the property and empties the list, so the view is blank until updateMedia rebuilds it.
     */
    public void resetItems(PropertyItem propertyItem) {
        this.propertyItem = propertyItem;
        mediaList.clear();
        notifyDataSetChanged();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The old layout keeps the width from its XML.
        if (!useNewListPage) {
            view = inflater.inflate(R.layout.row_search_card_full_width, parent, false);
        } else{
            view = inflater.inflate(R.layout.row_property_media, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Width is set when the row is inflated and again on every bind. A lone item fills the
            // row and anything else gets itemWidth.
            if (mediaList.size() == 1) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = itemWidth;
            }
            view.setLayoutParams(layoutParams);
        }
        return new MediaViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MediaViewHolder holder, final int position) {
        if (useNewListPage) {
            ViewGroup.LayoutParams rowParams = holder.itemView.getLayoutParams();
            // The width is applied again on each bind, because a holder made while the list held
            // one item can be reused after the count changes.
            rowParams.width = mediaList.size() == 1 ? ViewGroup.LayoutParams.MATCH_PARENT : itemWidth;
            holder.itemView.setLayoutParams(rowParams);
        }
        String imageThumbnailResolutionUrl = null;
        PropertyMediaModel model = mediaList.get(position);
        // A video uses the first photo's thumbnail URL when flagged to; otherwise its thumbnail
        // path is joined to the CDN base. A photo uses its medium-resolution URL.
        if (model.isVideo()) {
            if (BooleanUtils.isTrue(model.getIsFirstPhotoAsThumbnailInVideo())) {
                imageThumbnailResolutionUrl = model.getImageThumbnailResolutionUrl();
            } else {
                imageThumbnailResolutionUrl = "http://cdn.example/" + model.getVideoThumbnailUrl();
            }

        } else if (!model.isVideo()) {
            imageThumbnailResolutionUrl = model.getImageMediumResolutionUrl();
        }
        // An empty URL clears the image, hides the play button and removes the click handlers.
        if (!TextUtils.isEmpty(imageThumbnailResolutionUrl)) {
            try {
                // Each bind with a non-empty URL writes a log entry with the model, URL and
                // orientation.
                CrashLogger.logError("delete_photo", "from imageAdapter: " + model + "  url: " + imageThumbnailResolutionUrl + " " + model.isLandscape());
                if (context != null) {
                    // Landscape items are center-cropped, and the row keeps the width set above.
                    if (model.isLandscape()) {
                        Glide.with(context)
                                .setDefaultRequestOptions(new RequestOptions().centerCrop().error(propertyItem.getTypeImage()).placeholder(propertyItem.getTypeImage()))
                                .load(imageThumbnailResolutionUrl)
                                .into(holder.photoImage);
                    }
                    else {
                        // With exactly two items, a portrait photo takes half the screen width:
                        // 540 px on a 1080 px screen.
                        if (mediaList.size() == 2 && !model.isVideo()) {
                            holder.itemView.getLayoutParams().width = AppController.getInstance().getResources().getDisplayMetrics().widthPixels / 2;
                            holder.photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.photoImage.invalidate();
                        }

                        else if (mediaList.size() > 1 && !model.isVideo()) {
                            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                            int width = 0;
                            if ((int) AppController.getInstance().getResources().getDisplayMetrics().density > 0) {
                                width = model.getWidth() / (int) AppController.getInstance().getResources().getDisplayMetrics().density;
                            }
                            if (width <= AppController.getInstance().getResources().getDisplayMetrics().widthPixels / 2) {
                                layoutParams.width = AppController.getInstance().getResources().getDisplayMetrics().widthPixels / 2;
                                holder.photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else {
                                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                            holder.itemView.setLayoutParams(layoutParams);
                            holder.photoImage.invalidate();
                        } else if (mediaList.size() == 1 && !model.isVideo()) {
                            holder.photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.photoImage.invalidate();
                        }
                        // Portrait items, videos included, load through a fitCenter request, with
                        // the property's type image as the placeholder and the error image.
                        Glide.with(context)
                                .setDefaultRequestOptions(new RequestOptions().fitCenter().error(propertyItem.getTypeImage()).placeholder(propertyItem.getTypeImage()))
                                .load(imageThumbnailResolutionUrl)
                                .into(holder.photoImage);
                    }
                }
                if (!model.isVideo()) {
                    holder.playButton.setVisibility(View.GONE);
                } else {
                    // Only videos show the play button.
                    holder.playButton.setVisibility(View.VISIBLE);
                }
                holder.playButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The click uses the position captured at bind time, so it reads
                            // whatever item is at that index when the tap happens.
                            PropertyMediaModel model = mediaList.get(position);
                            if (model == null) {
                                return;
                            }

                            String videoUrl = model.getVideoHightResolutionUrl();
                            // An empty or "NO_MEDIA" high-resolution URL falls back to the
                            // original-resolution URL. If that one is null too, contains throws
                            // below, the catch logs it, and nothing opens.
                            if (TextUtils.isEmpty(videoUrl) || videoUrl.equals("NO_MEDIA")) {
                                videoUrl = model.getVideoOriginalResolutionUrl();
                            }
                            Intent intent = new Intent(context, VideoViewActivity.class);
                            // A URL containing ".mp4" is used as is; any other URL is treated as a
                            // path and joined to the CDN base.
                            if (videoUrl.contains(".mp4")) {
                                intent.putExtra("url", videoUrl);
                            } else {
                                intent.putExtra("url", "http://cdn.example/" + videoUrl);
                            }
                            intent.putExtra("propertyId", propertyItem.getPropertyID());
                            intent.putExtra("videoId", model.getId());
                            intent.putExtra("from", "PropertyInDetailImagePagerAdapter");
                            intent.putExtra("isOwnerProperty", propertyItem.isOwnerProperty());
                            context.startActivity(intent);

                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }

                    }
                });
                holder.photoImage.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Image taps report the bind-time position to the click listener.
                        clickListener.onItemClick(view,position);
                    }
                });
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        } else {
            // Clearing the image stops a recycled holder from showing its previous item's picture.
            if (context != null) {
                Glide.with(context).clear(holder.photoImage);
            }
            holder.playButton.setVisibility(View.GONE);
            holder.playButton.setOnClickListener(null);
            holder.photoImage.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    public interface MediaItemCallback{
    }


    /**
     * Row clicks do nothing; image and play-button clicks are wired per bind in onBindViewHolder.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView photoImage, playButton;

        MediaViewHolder(View view) {
            super(view);
            photoImage = (ImageView) view.findViewById(R.id.image);
            playButton = (ImageView) view.findViewById(R.id.play_button);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Row clicks do nothing; image clicks are handled in onBindViewHolder.
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Under the old layout every item gets the default view type.
        if (useNewListPage) {
            PropertyMediaModel model = mediaList.get(position);
            if (model.isLandscape() || model.isVideo()) {
                return viewTypeVideo;
            } else {
                return viewTypeImage;
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * With a null propertyItem, the previous property's video and photo lists are reused to
     * rebuild the list.
     */
    public void updateMedia(PropertyItem propertyItem) {
        mediaList.clear();
        if (propertyItem != null) {
            this.propertyItem =  propertyItem;
            this.videoDataList = propertyItem.getVideoDataList();
            this.photosList = propertyItem.getPhotosObjectAsList();

        }
        if (videoDataList != null && videoDataList.size() > 0) {
            for (PropertyVideoData data : videoDataList) {
                // Only videos whose state equals APPROVED, ignoring case, are added; a null state
                // throws here.
                if (data.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    mediaList.add(new PropertyMediaModel(data.getId(), data.getOriginal(), data.getLow(), data.getHigh(), data.getThumbnail(), true));
                }
            }

        }
        if (photosList != null && photosList.size() > 0) {

            // The extra video is added only when the property has photos, after any approved
            // videos and before the photos, with the first photo's medium URL as its image.
            if (propertyItem != null && !TextUtils.isEmpty(propertyItem.getNbFlixVideoUrl())) {
                mediaList.add(new PropertyMediaModel(propertyItem.getNbFlixVideoUrl(), photosList.get(0).getMedium(), true, true));
            }

            for (Photos photos : photosList) {
                mediaList.add(new PropertyMediaModel(photos.getOriginal(), photos.getLarge(), photos.getMedium(), photos.getThumbnail(), false, photos.getLandscape(), photos.getH(), photos.getW()));
            }

            // Landscape photos and videos come first.
            Collections.sort(mediaList, new Comparator<PropertyMediaModel>() {
                @Override
                public int compare(PropertyMediaModel o1, PropertyMediaModel o2) {
                    // The arguments are reversed, so items that are landscape or video sort first.
                    // Collections.sort keeps equal items in order, so the result runs: approved
                    // videos, the extra video, landscape photos, then other photos, each group in
                    // its original order. This sort runs only when there are photos.
                    return Boolean.compare(o2.isLandscape() | o2.isVideo(), o1.isLandscape() | o1.isVideo());
                }
            });
        }
        notifyDataSetChanged();
    }
}
