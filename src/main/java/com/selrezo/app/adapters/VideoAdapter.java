/*
 * Lists a property's videos as thumbnail tiles in a RecyclerView. A null entry stands for a video
 * still loading and shows a dimmed tile with a loader. Tapping a ready tile or its play button
 * resolves a video path and opens VideoViewActivity. The delete button opens AppUtilities2's
 * confirm dialog and passes it the ActionListener2. Both actions take the property id from the
 * AppController singleton rather than from this adapter.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.VideoViewActivity;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.ArrayList;

import callbacks2.ActionListener2;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private ArrayList<PropertyVideoData> videos;
    private Context context;
    private ActionListener2 listener;


    public VideoAdapter(Context context, ArrayList<PropertyVideoData> videos, ActionListener2 listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; setVideos replaces the reference.
        return videos.size();
    }


    // A null entry is rendered as a loading tile.
    public void addLoadingPlaceholder() {
        videos.add(null);
        // Refreshes every row, not just the appended one.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        final PropertyVideoData video = videos.get(position);
        // Reset on each bind because holders are reused between loading and ready rows.
        holder.container.setVisibility(View.VISIBLE);
        holder.thumbnail.setVisibility(View.VISIBLE);
        if (video == null) {
            holder.loader.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
            // setImageAlpha takes 0 to 255, so 150 dims the placeholder to about 59%, and 255
            // below restores full opacity.
            holder.thumbnail.setImageAlpha(150);
            Glide.with(context)
                    .setDefaultRequestOptions(new RequestOptions().error(R.drawable.dummy_square).placeholder(R.drawable.dummy_square))
                    .load(R.drawable.dummy_square)
                    .into(holder.thumbnail);
        } else {
            holder.loader.setVisibility(View.GONE);
            // Delete appears only for videos that have an id.
            holder.deleteButton.setVisibility(video.getId() != null ? View.VISIBLE : View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
            holder.thumbnail.setImageAlpha(255);
            String videoStoreUrl = video.getThumbnail();

            // For example, a thumbnail of NO_MEDIA with an original of p/v1 loads the asset host
            // prefix followed by p/v1.
            if (TextUtils.isEmpty(videoStoreUrl) || videoStoreUrl.equals("NO_MEDIA")) {
                videoStoreUrl = video.getOriginal();
            }
            videoStoreUrl = "http://media-cdn.example/" + videoStoreUrl;
            Glide.with(context)
                    .setDefaultRequestOptions(new RequestOptions().error(R.drawable.dummy_square).placeholder(R.drawable.dummy_square))
                    .load(videoStoreUrl)
                    .into(holder.thumbnail);
        }
        // The click listeners capture the bind-time position and re-read the list when tapped. A
        // tap is ignored while the loader shows or the entry is null. The thumbnail and the play
        // button act the same.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PropertyVideoData video = videos.get(position);
                    if (holder.loader.getVisibility() == View.VISIBLE || video == null) {
                        return;
                    }
                    // Uses the high-resolution path and falls back to the original when it is
                    // empty or NO_MEDIA.
                    String videoUrl = video.getHigh();
                    if (TextUtils.isEmpty(videoUrl) || videoUrl.equals("NO_MEDIA")) {
                        videoUrl = video.getOriginal();
                    }
                    launchVideo(videoUrl, AppController.getInstance().propertyId, video.getId());
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                }
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PropertyVideoData video = videos.get(position);
                    if (holder.loader.getVisibility() == View.VISIBLE || video == null) {
                        return;
                    }
                    String videoUrl = video.getHigh();
                    if (TextUtils.isEmpty(videoUrl) || videoUrl.equals("NO_MEDIA")) {
                        videoUrl = video.getOriginal();
                    }
                    launchVideo(videoUrl, AppController.getInstance().propertyId, video.getId());
                } catch (Exception ex) {
                    CrashLogger.logException(ex);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PropertyVideoData video = videos.get(position);
                // The confirm dialog opens only for a loaded entry with an id.
                if (video != null && video.getId() != null) {
                    AppUtilities2.getInstance().showConfirmDialog(context, AppController.getInstance().propertyId, video.getId(), listener);
                }
            }
        });


    }

    /**
     * Always prefixes the asset host, with no .mp4 check, and always sends isOwnerProperty as
     * true. A failure to start the activity is logged.
     */
    private void launchVideo(String videoUrl, String propertyId, String videoId) {
        try {
            Intent intent = new Intent(context, VideoViewActivity.class);
            intent.putExtra("url", "http://media-cdn.example/" + videoUrl);
            intent.putExtra("propertyId", propertyId);
            intent.putExtra("videoId", videoId);
            intent.putExtra("isOwnerProperty", true);
            context.startActivity(intent);
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(v);
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setVideos(ArrayList<PropertyVideoData> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private ImageView thumbnail;
        private ProgressBar loader;
        private ImageView deleteButton;
        private ImageView playButton;


        public VideoViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            thumbnail = v.findViewById(R.id.thumbnail);
            loader = v.findViewById(R.id.loader);
            deleteButton = v.findViewById(R.id.deleteBtn);
            playButton = v.findViewById(R.id.playBtn);
        }
    }
}
