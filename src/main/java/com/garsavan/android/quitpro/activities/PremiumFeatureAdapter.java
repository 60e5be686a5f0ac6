/*
 * Feeds a free-versus-premium comparison list: one row for each FreeFeature, then one for each
 * PremiumFeature except None. Every row gets a theme-tinted checkmark in the premium column. The
 * free column gets one only for free features. The label comes from a string resource named after
 * the enum value. Rows carry no item objects or ids.
 */
package com.garsavan.android.quitpro.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.ThemeHelper;

class PremiumFeatureAdapter extends BaseAdapter {

    private Context context;
    private Drawable checkmarkDrawable;

    public PremiumFeatureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // With 3 free and 5 premium values this gives 3 + 5 - 1 = 7 rows.
        return FreeFeature.values().length + PremiumFeature.values().length
                // The -1 skips the "None" value.
                - 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row.
        convertView = LayoutInflater.from(context).inflate(R.layout.row_premium_feature, null);

        Resources res = context.getResources();

        // One tinted drawable instance is shared by both ticks of the row; the field is replaced
        // on every call.
        checkmarkDrawable = res.getDrawable(R.drawable.features_checkmark);
        checkmarkDrawable.setColorFilter(
                ThemeHelper.getInstance(context).getIconColorFilter());

        ImageView cmPremium = (ImageView) convertView.findViewById(R.id.tick_premium);
        cmPremium.setImageDrawable(checkmarkDrawable);

        int stringId = 0;
        if (position < FreeFeature.values().length) {
            ImageView cmFree = (ImageView) convertView.findViewById(R.id.tick_free);
            cmFree.setImageDrawable(checkmarkDrawable);

            // For position 0 the resource name is FreeFeatureTrackProgress.
            String stId = "FreeFeature" + FreeFeature.values()[position];
            stringId = res.getIdentifier(stId, "string", context.getPackageName());
        } else {
            // Hide free tick as we have reached end of list of free features.
            View view = convertView.findViewById(R.id.tick_free);
            view.setVisibility(View.INVISIBLE);

            // +1 to skip "None" in the enum.
            String stId = "PremiumFeature" + PremiumFeature.values()[position - FreeFeature.values().length + 1];
            stringId = res.getIdentifier(stId, "string", context.getPackageName());
        }

        // getIdentifier returns 0 when no resource matches, which leaves the layout's own text.
        if (stringId > 0) {
            String str = context.getString(stringId);
            // Upper-cases only the first character; the rest stays as in the resource.
            str = Character.toUpperCase(str.charAt(0)) + str.substring(1);

            TextView tv = (TextView) convertView.findViewById(R.id.featureTextView);
            tv.setText(str);
        }

        return convertView;
    }
}
