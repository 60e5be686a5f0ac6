/*
 * Checks two chart rules. Pie labels carry each category's share of the total as a truncated whole
 * percent. The heatmap overlay recolours density pixels into a smoked ramp and a resisted ramp.
 * The heatmap test attaches a real SupportMapFragment to an activity, so the overlay gets a map to
 * draw on and a marker whose bitmap gives the working size.
 */
package com.garsavan.android.quitpro.e;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {

    @Test
    public void pieLabelsShowTruncatedPercentages() {
        Map<String, Integer> counts = new HashMap<>();
        counts.put("Coffee", 2);
        counts.put("Stress", 1);
        counts.put("Alcohol", 3);
        // The total is 6. Coffee 2/6 = 33.3 shows 33%, Stress 1/6 = 16.7 shows 16% because the
        // value is truncated, not rounded to 17, and Alcohol 3/6 shows 50%. The series value keeps
        // the raw count 3.
        PieChartPage page = new PieChartPage(RuntimeEnvironment.getApplication(), 0,
                new ArrayList<>(Arrays.asList("Coffee", "Stress", "Alcohol")), counts);
        page.createView();
        assertEquals("Coffee 33%", page.series.getCategory(0));
        assertEquals("Stress 16%", page.series.getCategory(1));
        assertEquals("Alcohol 50%", page.series.getCategory(2));
        assertEquals(3, page.series.getValue(2), 0);
    }

    @Test
    public void heatmapRampColoursSmokedRedToYellowAndResistedGreenToCyan() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportMapFragment mapFragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mapFragment).commit();
        ShadowLooper.idleMainLooper();
        Map<Integer, ArrayList<String>> points = new HashMap<>();
        // Key 0 holds one point, written as "lat, lng" at 0, 0; key 1 holds none.
        points.put(0, new ArrayList<>(Arrays.asList("0, 0")));
        points.put(1, new ArrayList<String>());
        HeatmapOverlay overlay = new HeatmapOverlay(mapFragment.getMap(), points);
        // Drawing sizes the overlay to the map view.
        overlay.drawHeatmap(EventType.SMOKED);
        ShadowLooper.idleMainLooper();
        Bitmap marker = overlay.marker.getIcon().getBitmap();

        // A blank bitmap of the marker's size; only the first five pixels of row 0 are set.
        Bitmap bitmap = Bitmap.createBitmap(marker.getWidth(), marker.getHeight(), Bitmap.Config.ARGB_8888);
        // Smoked gradients are black, resisted ones red; denser (more opaque) pixels are hotter.
        int[] in = {Color.argb(200, 0, 0, 0), Color.argb(120, 0, 0, 0), Color.argb(200, 255, 0, 0),
                Color.argb(120, 255, 0, 0), Color.TRANSPARENT};
        for (int x = 0; x < in.length; x++) bitmap.setPixel(x, 0, in[x]);
        // Alpha is kept and drives the hue. Black input (smoked) maps to red 255, with green 110
        // at alpha 200 and 250 at alpha 120. Red input (resisted) maps to green 255, with blue 110
        // or 250 by the same alpha. Transparent pixels stay transparent.
        overlay.applyColors(bitmap);
        assertEquals(Color.argb(200, 255, 110, 0), bitmap.getPixel(0, 0));
        assertEquals(Color.argb(120, 255, 250, 0), bitmap.getPixel(1, 0));
        assertEquals(Color.argb(200, 0, 255, 110), bitmap.getPixel(2, 0));
        assertEquals(Color.argb(120, 0, 255, 250), bitmap.getPixel(3, 0));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(4, 0));
    }
}
