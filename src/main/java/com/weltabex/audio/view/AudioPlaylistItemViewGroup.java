/*
 * Slidable playlist row that reduces its parent's view-switch callbacks to a single item-slided
 * notification. The constructor registers a private listener whose only active callback is
 * onSwitched, which calls the registered ItemSlidedListener for every state except 1. All touch
 * and in-progress switching events are ignored.
 */
package com.weltabex.audio.view;

import android.content.Context;
import android.util.AttributeSet;

public class AudioPlaylistItemViewGroup extends SlideViewGroup {
	private ItemSlidedListener itemSlidedListener;

	public AudioPlaylistItemViewGroup(Context context, AttributeSet attr) {
		super(context, attr);
		// viewSwitchListener is already non-null here, because field initializers run after
		// super() and before the rest of the constructor body.
		setOnViewSwitchedListener(viewSwitchListener);
	}

	private final ViewSwitchListener viewSwitchListener = new ViewSwitchListener()
	{
		
		@Override
		public void onBackSwitched() {}

		@Override
		public void onTouchClick() {}

		@Override
		public void onTouchUp() {}

		@Override
		public void onSwitched(int state) {
			// With no listener set, the event is dropped.
			if ((itemSlidedListener != null) && (state != 1))
				itemSlidedListener.onItemSlided();
		}

		@Override
		public void onSwitching(float percentage) {}

		@Override
		public void onTouchDown() {}
	};

	public void setOnItemSlidedListener(ItemSlidedListener listener)
	{
		this.itemSlidedListener = listener;
	}

	public static abstract interface ItemSlidedListener
	{
		public abstract void onItemSlided();
	}
}
