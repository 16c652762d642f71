/*
 * Binds a list of VideoBean records into RecyclerView rows that show name, length, size and, when
 * set, a rounded header image. Each row has five tap targets: the icon area, delete, share, cut
 * and edit. Each one passes the row's position to the single OnItemOnClick set through
 * setOnItemOnClick, so that listener must be set before any row is tapped. A separate helper pulls
 * one frame from a video file as a Bitmap.
 */
package com.minetra.recordscreennew.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minetra.recordscreennew.R;
import com.minetra.recordscreennew.bean.VideoBean;
import com.minetra.recordscreennew.utils.ImageUtils;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so edits the caller makes to this list appear once it
     * notifies the adapter.
     */
    private List<VideoBean> list;
    private Context mContext;

    public VideoListAdapter(Context context, List<VideoBean> list) {
        this.list = list;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: RecyclerView adds the row itself, while the parent still supplies
        // layout params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_video_list, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Every holder is a MyViewHolder, since onCreateViewHolder builds no other kind, so the casts
     * hold. The + "" below makes a String from whatever getTimeLengh returns, so setText always
     * receives text rather than a numeric resource id.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ((MyViewHolder) holder).tv_name.setText(list.get(position).getName());
        ((MyViewHolder) holder).tv_time_lengh.setText(list.get(position).getTimeLengh() + "");
        ((MyViewHolder) holder).tv_size.setText(list.get(position).getSize());

        // The icon loads only on API 16 and up, and only for a non-empty header; TextUtils.isEmpty
        // treats null as empty, so a null header also skips loading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!TextUtils.isEmpty(list.get(position).getHeader())) {
                ImageUtils.INSTANCE.setImageRoundCorner(mContext,list.get(position).getHeader(),((MyViewHolder) holder).iv_icon,1);
            }
        }
        ((MyViewHolder) holder).rl_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time; onItemOnClick is called without a
                // null check, so it must already be set.
                onItemOnClick.OnPlayClick(position);
            }
        });
        ((MyViewHolder) holder).iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemOnClick.OnDeleteOnClick(position);
            }
        });
        ((MyViewHolder) holder).iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemOnClick.OnShareClick(position);
            }
        });
        ((MyViewHolder) holder).iv_cut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemOnClick.OnCutClick(position);
            }
        });
        ((MyViewHolder) holder).iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemOnClick.OnEditOnClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // list must be non-null; its current size is the row count.
        return list.size();
    }

    /**
     * Looks up each row view once per holder, so rebinding does not repeat the findViewById
     * searches.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_time_lengh;
        public TextView tv_size;
        public ImageView iv_cut;
        public ImageView iv_delete;
        public ImageView iv_share;
        public RelativeLayout rl_icon;
        public ImageView iv_edit;
        public ImageView iv_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time_lengh = itemView.findViewById(R.id.tv_time_lengh);
            tv_size = itemView.findViewById(R.id.tv_size);
            iv_cut = itemView.findViewById(R.id.iv_cut);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            iv_share = itemView.findViewById(R.id.iv_share);
            rl_icon = itemView.findViewById(R.id.rl_icon);
            iv_edit = itemView.findViewById(R.id.iv_edit);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Single receiver for all five row actions; stays null until setOnItemOnClick is called.
     */
    private OnItemOnClick onItemOnClick;

    public void setOnItemOnClick(OnItemOnClick onItemOnClick) {
        this.onItemOnClick = onItemOnClick;
    }

    public interface OnItemOnClick {
        void OnPlayClick(int position);

        void OnDeleteOnClick(int position);

        void OnShareClick(int position);

        void OnCutClick(int position);

        void OnEditOnClick(int position);
    }

    /**
     * Returns one frame of the video at filePath, or null when the source can't be set or no frame
     * comes back; the no-argument getFrameAtTime lets the retriever choose which frame.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap b = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            b = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Release runs on every path, and its own failures are only logged, so they never
            // replace the frame being returned.
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }
}
