/*
 * Supplies the 22 cells of the trigger grid on the track screen. Each cell gets a label from
 * triggers_array and an icon looked up by name, which is swapped for a disabled variant when the
 * trigger is locked. A cell also shows a check mark when its bit in TrackActivity.selectedTriggers
 * is set. Taps go to a TriggerClickListener, which flips that bit.
 */
package com.garsavan.android.quitpro.activities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;

class TriggerGridAdapter extends BaseAdapter {

	Context context;

	final TrackActivity activity;

	public TriggerGridAdapter(TrackActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * The item is its position, which also serves as the trigger's bit index.
	 */
	public Integer getItemAt(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// Each position is one bit of selectedTriggers, and 22 bits fit in an int.
		return 22;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.activity_track_trigger_item, null);
		TextView triggerTV = (TextView) layout.findViewById(R.id.triggerImageTV);
		ImageView checkView = (ImageView) layout.findViewById(R.id.triggerCheckView);
		String[] triggers = this.context.getResources().getStringArray(R.array.triggers_array);
		String triggerName = triggers[position];
		// Drawable names are 1-based: position 0 loads trigger_1, and position 7 without premium
		// loads trigger_8_disabled.
		String triggerDrawableName = "trigger_" + (position + 1);
		if (!PremiumActivity.isPremium(this.context) && position > 5) {
			triggerDrawableName += "_disabled";
		}
		int triggerDrawableId = this.context.getResources().getIdentifier(triggerDrawableName, "drawable",
				this.context.getPackageName());

		triggerTV.setText(triggerName);
		triggerTV.setTypeface(null, Typeface.BOLD);
		Drawable triggerDrawable = this.context.getResources().getDrawable(triggerDrawableId);
		LayerDrawable pressedStateDrawable = new LayerDrawable(new Drawable[] { triggerDrawable,
				this.context.getResources().getDrawable(R.drawable.button_pressed) });
		
		StateListDrawable drawable = new StateListDrawable();
		// Only unlocked triggers get the pressed overlay, so locked cells show no press feedback.
		if (PremiumActivity.isPremium(this.context) || position <= 5) {
			drawable.addState(new int[] { android.R.attr.state_pressed }, pressedStateDrawable);
		}
		// The empty state set matches every state, so it must come after the pressed entry, since
		// a StateListDrawable uses the first match.
		drawable.addState(new int[0], triggerDrawable);
		try {
			triggerTV.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		// Tests the bit for this position; with selectedTriggers 5 (binary 101), positions 0 and 2
		// show their check.
		if ((this.activity.selectedTriggers & 1 << position) == 1 << position) {
			checkView.setVisibility(View.VISIBLE);
		}
		triggerTV.setOnClickListener(new TriggerClickListener(this,position,checkView,triggerName));
		
		return layout;
	}
}
