/*
 * Supplies a grid with one cell per achievement loaded by Achievement.loadAchievements, and finds
 * each position's achievement through a key array fixed at construction. Each cell shows the
 * achievement's icon and an indicator. The indicator is visible only for achievements that are
 * unlocked and not yet viewed. Recycled cells reuse the ViewHolder stored as their tag instead of
 * looking their child views up again.
 */
package com.garsavan.android.quitpro.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garsavan.android.quitpro.Achievement;
import com.garsavan.android.quitpro.R;

import java.util.HashMap;

/**
 * Adapter that goes through all achievements and creates views for them
 */
public class AchievementAdapter extends BaseAdapter {

    private Context context;
    private HashMap<String, Achievement> achievements;
    /**
     * Snapshot of the map's keys in HashMap iteration order; positions index into it, so it must
     * stay the same length as achievements.
     */
    private String[] keys;
    private ViewHolder holder;

    public AchievementAdapter(Context c) {
        context = c;
        achievements = Achievement.loadAchievements(context);
        keys = new String[achievements.size()];
        keys = achievements.keySet().toArray(keys);
    }

    public Achievement getAchievement(int pos) {
        return achievements.get(keys[pos]);
    }

    @Override
    public int getCount() {
        return achievements.size();
    }

    @Override
    public Object getItem(int position) {
        return getAchievement(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to one achievement only while the
        // key order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_achievement, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.achievementIcon);
            holder.indicator = convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Achievement curAchievement = getAchievement(position);
        holder.icon.setImageDrawable(curAchievement.getIcon());
        // Hide the indicator for locked or already viewed achievements, since a recycled cell may
        // still show it from an earlier position.
        if (!curAchievement.isUnlocked() || curAchievement.isViewed()) {
            if (holder.indicator.getVisibility() == View.VISIBLE) {
                holder.indicator.setVisibility(View.GONE);
            }
        } else {
            holder.indicator.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
