/*
 * Merges a property's videos and photos into one list, with approved videos first and then all
 * photos, and binds each entry to a thumbnail cell. Video cells show a play icon. A tap reports
 * the cell's position in that merged list to a ViewIndexListener. setPhotos and setVideos each
 * replace one source and rebuild the whole merged list from both.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.models.Photos;
import com.selrezo.app.models.PropertyMediaModel;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.utilities.CrashLogger;

import callbacks2.ViewIndexListener;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class PropertyMediaAdapter extends RecyclerView.Adapter<PropertyMediaAdapter.MediaViewHolder> {
    private static final String TAG = "Q1";
    ViewIndexListener itemClickListener;
    Context context;
    List<String> urls;
    /**
     * Both sources are kept so that replacing one can rebuild the merged list with the other.
     */
    private ArrayList<PropertyVideoData> videos;
    private ArrayList<Photos> photos;
    /**
     * The list that binding and getItemCount actually use.
     */
    private ArrayList<PropertyMediaModel> mediaItems;

    /**
     * Builds the merged list in order, so listener positions count videos first. For example,
     * three videos with one not approved plus two photos give four items: positions 0–1 are videos
     * and 2–3 are photos.
     */
    public PropertyMediaAdapter(Context context, ArrayList<Photos> photos, ArrayList<PropertyVideoData> videos, ViewIndexListener listener) {
        urls = new ArrayList<>();
        this.context = context;
        this.itemClickListener = listener;
        this.videos = videos;
        this.photos = photos;
        mediaItems = new ArrayList<>();

        // add videos in the new arraylist
        if (videos != null && videos.size() > 0) {
            for (PropertyVideoData videoData : videos) {
                if (videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    // The final true argument marks the model as a video; photos pass false and
                    // their landscape flag.
                    PropertyMediaModel mediaModel = new PropertyMediaModel(videoData.getId(), videoData.getOriginal(), videoData.getLow(), videoData.getHigh(), videoData.getThumbnail(), true);
                    mediaItems.add(mediaModel);
                }
            }
        }
        // add images in the new arraylist
        if (photos != null && photos.size() > 0) {
            for (Photos photoItem : photos) {
                PropertyMediaModel mediaModel = new PropertyMediaModel(photoItem.getOriginal(), photoItem.getLarge(), photoItem.getMedium(), photoItem.getThumbnail(), false, photoItem.getLandscape());
                mediaItems.add(mediaModel);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        // Picks a URL for the cell. Videos use the thumbnail path, or the original path if there
        // is no thumbnail, appended to the media host. Photos use the medium-resolution URL as
        // given. Landscape items are center-cropped and others fit-centered. With no URL, the
        // no_preview drawable is shown with rounded corners.
        String url = null;
        CrashLogger.logVerbose(TAG, "image url : " + mediaItems.get(position));

        PropertyMediaModel mediaModel = mediaItems.get(position);
        if (mediaModel.isVideo()) {
            if (!TextUtils.isEmpty(mediaModel.getVideoThumbnailUrl())) {
                url = "http://media-assets.example/" + mediaModel.getVideoThumbnailUrl();
            } else {
                url = "http://media-assets.example/" + mediaModel.getVideoOriginalResolutionUrl();
            }
        } else if (!mediaModel.isVideo()) {
            url = mediaModel.getImageMediumResolutionUrl();
        }

        // Set on every bind because a recycled holder may have shown the other media type.
        holder.playIcon.setVisibility(mediaModel.isVideo() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(url)) {
            if (context != null) {
                if (mediaModel.isLandscape()) {
                    Glide.with(context)
                            .setDefaultRequestOptions(new RequestOptions().error(R.drawable.no_preview)
                                    .placeholder(R.drawable.no_preview))
                            .load(url)
                            .centerCrop()
                            .into(holder.imageView);
                } else {
                    Glide.with(context)
                            .setDefaultRequestOptions(new RequestOptions().error(R.drawable.no_preview)
                                    .placeholder(R.drawable.no_preview))
                            .load(url)
                            .fitCenter()
                            .into(holder.imageView);
                }
            }
        } else {
            // Without a URL, the no_preview drawable is center-cropped with 10-pixel rounded
            // corners.
            Glide.with(context)
                    .setDefaultRequestOptions(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10)))
                    .load(R.drawable.no_preview)
                    .into(holder.imageView);
        }
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.property_media_node, parent, false);
        MediaViewHolder holder = new MediaViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position indexes the merged list, not the caller's photos or videos list.
                itemClickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });

        return holder;
    }

    /**
     * Rebuilds the combined list, videos first. As in the constructor, only APPROVED videos
     * are added.
     */
    public void setPhotos(ArrayList<Photos> photos) {
        this.photos = photos;
        // Builds a new list from the stored videos and the new photos.
        this.mediaItems = new ArrayList<>();
        // add videos in the new arraylist
        if (this.videos != null && this.videos.size() > 0) {
            for (PropertyVideoData videoData : this.videos) {
                if (videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    PropertyMediaModel mediaModel = new PropertyMediaModel(videoData.getId(), videoData.getOriginal(), videoData.getLow(), videoData.getHigh(), videoData.getThumbnail(), true);
                    mediaItems.add(mediaModel);
                }
            }
        }
        // add images in the new arraylist
        if (photos != null && photos.size() > 0) {
            for (Photos photoItem : photos) {
                PropertyMediaModel mediaModel = new PropertyMediaModel(photoItem.getOriginal(), photoItem.getLarge(), photoItem.getMedium(), photoItem.getThumbnail(), false, photoItem.getLandscape());
                mediaItems.add(mediaModel);
            }
        }
        // The whole list is rebuilt and every position may have moved, so a full refresh is used.
        this.notifyDataSetChanged();
    }

    /**
     * Same rebuild as setPhotos, again adding only APPROVED videos.
     */
    public void setVideos(ArrayList<PropertyVideoData> videos) {
        this.videos = videos;
        this.mediaItems = new ArrayList<>();
        // add videos in the new arraylist
        if (this.videos != null && this.videos.size() > 0) {
            for (PropertyVideoData videoData : this.videos) {
                if (videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    PropertyMediaModel mediaModel = new PropertyMediaModel(videoData.getId(), videoData.getOriginal(), videoData.getLow(), videoData.getHigh(), videoData.getThumbnail(), true);
                    mediaItems.add(mediaModel);
                }
            }
        }
        // add images in the new arraylist
        if (this.photos != null && this.photos.size() > 0) {
            for (Photos photoItem : this.photos) {
                PropertyMediaModel mediaModel = new PropertyMediaModel(photoItem.getOriginal(), photoItem.getLarge(), photoItem.getMedium(), photoItem.getThumbnail(), false, photoItem.getLandscape());
                mediaItems.add(mediaModel);
            }
        }
        // A full refresh is needed because video count changes shift the position of every photo.
        this.notifyDataSetChanged();
    }

    /**
     * Holds the thumbnail image and the play-icon overlay of one media cell.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView playIcon;

        MediaViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.property_multimedia_node_image);
            playIcon = (ImageView) itemView.findViewById(R.id.property_media_play_icon);
        }

    }
}
