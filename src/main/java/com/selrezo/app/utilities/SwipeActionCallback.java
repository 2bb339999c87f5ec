/*
 * Lets the user swipe list rows left or right to trigger one of two PairListener actions. While
 * the row moves, its foreground slides over a like or dislike background.
 */
package com.selrezo.app.utilities;

import android.graphics.Canvas;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;

import callbacks2.PairListener;

public class SwipeActionCallback extends ItemTouchHelper.SimpleCallback {

	PairListener listener;
	public SwipeActionCallback(PairListener listener) {
		// Dragging is disabled (0), and both horizontal swipe directions are enabled.
		super(0,ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT);
		this.listener = listener;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

		// 8 is ItemTouchHelper.RIGHT, so a right swipe calls onSecondaryIndex and a left swipe
		// calls onPrimaryIndex.
		if(i== 8){
			listener.onSecondaryIndex(viewHolder.getAdapterPosition());
		}else{
			listener.onPrimaryIndex(viewHolder.getAdapterPosition());
		}

	}

	@Override
	public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
			float v, float v1, int i, boolean b) {

		if (i == ItemTouchHelper.ACTION_STATE_SWIPE) {

			RelativeLayout foreground = (RelativeLayout)viewHolder.itemView
					.findViewById(R.id.chatList_viewForeground_rl);
			RelativeLayout likeLayout = (RelativeLayout)viewHolder.itemView
					.findViewById(R.id.like_layout);
			RelativeLayout dislikeLayout = (RelativeLayout)viewHolder.itemView
					.findViewById(R.id.dislike_layout);
			// Positive dX is a rightward drag and reveals the like layout; zero or negative shows
			// the dislike layout.
			if(v>0){
				if(likeLayout!=null){likeLayout.setVisibility(View.VISIBLE);}
				if(dislikeLayout!=null){dislikeLayout.setVisibility(View.GONE);}
			}else{
				if(likeLayout!=null){likeLayout.setVisibility(View.GONE);}
				if(dislikeLayout!=null){dislikeLayout.setVisibility(View.VISIBLE);}
			}

			// Only the foreground moves, uncovering the layout beneath it, and the default swipe
			// drawing is skipped.
			if(foreground!=null){foreground.setTranslationX(v);}

		}else{
			super.onChildDraw(canvas, recyclerView, viewHolder, v, v1, i, b);
		}

	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
			RecyclerView.ViewHolder viewHolder1) {
		return false;
	}

}
