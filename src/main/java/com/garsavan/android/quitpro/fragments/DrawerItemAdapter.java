/*
 * Supplies the five navigation drawer rows for NavigationDrawerFragment, taking titles from
 * MainActivity and the selection and count text straight from the fragment's fields. Each row is
 * inflated fresh with a title and an ic_nav_<position> icon, and is highlighted when its position
 * equals fragment.currentPosition; row 2 may also get a trailing count label. Because each row's
 * look depends on those fields, the fragment must refresh the adapter after changing them.
 */
package com.garsavan.android.quitpro.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.MainActivity;

class DrawerItemAdapter extends BaseAdapter {
    final NavigationDrawerFragment fragment;

    DrawerItemAdapter(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    public String getTitle(int position) {
        return MainActivity.getTabTitle(fragment.getActivity(), position);
    }

    @Override
    public int getCount() {
        // Fixed at five rows, positions 0 to 4, matching the ic_nav_0 to ic_nav_4 drawables looked
        // up in getView.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return getTitle(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout l = (LinearLayout) LayoutInflater.from(fragment.getActivity()).inflate(R.layout.navigation_drawer_item, null);
        TextView tv = (TextView) l.findViewById(R.id.title);
        tv.setText(getTitle(position));
        if (position == 2) {
            // The count label is added only when the fragment's countText is non-empty; it is
            // solid black on the selected row and black at 138/255 alpha otherwise, the same 0x8a
            // alpha given to unselected icons.
            if (fragment.countText.length() > 0) {
                TextView rtv = new TextView(fragment.getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );

                rtv.setLayoutParams(params);
                rtv.setGravity(Gravity.CENTER_VERTICAL);
                rtv.setText(fragment.countText);
                int c = fragment.currentPosition == 2 ? Color.BLACK : Color.argb(138, 0, 0, 0);
                rtv.setTextColor(c);
                rtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                rtv.setTypeface(Typeface.create(fragment.getString(R.string.font_family_medium), Typeface.NORMAL));
                l.addView(rtv);
            }
        }

        // Resolves the icon by name at runtime, so position 3 loads the drawable named ic_nav_3.
        int resId = fragment.getResources().getIdentifier("ic_nav_" + position, "drawable", fragment.getActivity().getPackageName());
        Drawable iconDrawable = fragment.getResources().getDrawable(resId);
        if (position == fragment.currentPosition) {
            l.setBackgroundColor(fragment.getResources().getColor(R.color.list_background_selected));
            iconDrawable.setAlpha(0xff);
        } else {
            l.setBackgroundColor(Color.TRANSPARENT);
            iconDrawable.setAlpha(0x8a);
        }

        ImageView iv = (ImageView) l.findViewById(R.id.icon);
        iv.setImageDrawable(iconDrawable);
        return l;
    }
}
