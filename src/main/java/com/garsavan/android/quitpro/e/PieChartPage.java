/*
 * Builds an achartengine pie chart of trigger counts. Each label gets one slice labelled with its
 * percentage and a random light colour distinct from earlier slices. startAnimation appends a
 * black filler slice and starts the animation, and the two listeners change the shared series,
 * renderer, chartView and maxCount fields. createView must run before startAnimation, because it
 * creates the series and renderer.
 */
package com.garsavan.android.quitpro.e;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.MainActivity;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChartPage extends ChartPage {
	
	DefaultRenderer renderer;
	
	CategorySeries series;
	
	GraphicalView chartView;
	
	/**
	 * The largest count seen; the animation runs to maxCount + 1 so the filler slice shrinks to
	 * zero.
	 */
	int maxCount;
	
	private Map<String,Integer> counts;

	public PieChartPage(Context context,int pageIndex,ArrayList<String> labels,Map<String,Integer> counts) {
		super(context,pageIndex,labels.toArray(new String[labels.size()]));

		this.counts = counts;

		// 10 sp converted to pixels for slice labels.
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,10, context.getResources().getDisplayMetrics());
	}

	public View createView() {
		Random rand = new Random();

		ArrayList<Integer> colors = new ArrayList<>();

		int total = 0,value,percent,color;

		renderer = new DefaultRenderer();

		series = new CategorySeries(context.getString(R.string.triggers));

		// Every label needs an entry in counts, or unboxing the null throws.
		for(String label : labels)
			total += counts.get(label);

		for(String label : labels) {
			value = counts.get(label);
			
			// Integer division truncates: 1 of 3 gives 33. If all counts are zero, the division
			// throws ArithmeticException.
			percent = value * 100 / total;

			// Slice text reads as the label followed by its percentage, for example "Stress 33%".
			series.add(String.format("%s %d%%",label,percent),value);

			maxCount = value > maxCount ? value : maxCount;

			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			
			int maxValue = 200;
			int minValue = 128;
			
			// Each channel falls in 128..199, which keeps slices light enough for black labels.
			color = Color.rgb(rand.nextInt(maxValue - minValue) + minValue, 
					rand.nextInt(maxValue - minValue) + minValue, 
					rand.nextInt(maxValue - minValue) + minValue);
			
			if(colors.size() > 0) {
				// Draws again until the colour differs from every earlier slice.
				while(colors.contains(color)) {
					color = Color.rgb(rand.nextInt(maxValue - minValue) + minValue, 
							rand.nextInt(maxValue - minValue) + minValue, 
							rand.nextInt(maxValue - minValue) + minValue);
				}
			}
			
			colors.add(color);
			
			r.setColor(color);

			renderer.addSeriesRenderer(r);
		}

		renderer.setLabelsColor(Color.BLACK);
		renderer.setClickEnabled(false);
		renderer.setLabelsTextSize(textSize);
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false);
		renderer.setShowLegend(false);
		// Rotates the start of the first slice by -90 degrees.
		renderer.setStartAngle(-90f);
		renderer.setAntialiasing(true);

		View view = LayoutInflater.from(context).inflate(R.layout.layout_chart,null);
		
		TextView titleTextView = (TextView) view.findViewById(R.id.chartTitleTV);
		// Page 0 uses the "pie_chart_header_1" resource.
		int resId = context.getResources().getIdentifier("pie_chart_header_" + (pageIndex + 1),"string",context.getPackageName());

		titleTextView.setText(context.getString(resId));
		titleTextView.setTypeface(null,Typeface.BOLD);
		
		PieChart pieChart = new PieChart(series,renderer);

		// Centres the pie horizontally on the screen and 107 dp from the top, both offset by 10
		// dp.
		pieChart.setCenterX((int)(MainActivity.screenWidthPx / 2.0f) - MainActivity.dpToPx(10));
		pieChart.setCenterY(MainActivity.dpToPx(117) - MainActivity.dpToPx(10));

		chartView = new GraphicalView(context,pieChart);

		((LinearLayout)view.findViewById(R.id.chartLayout)).addView(chartView);
		
		return view;
	}

	public void startAnimation() {
		// A single-value animator runs from 0 to maxCount + 1 over 500 ms.
		ValueAnimator animator = ValueAnimator.ofFloat(maxCount + 1);
		ValueAnimator.setFrameDelay(5);
		
		// The filler is added last with a black renderer; PieAnimListener removes both when the
		// animation ends.
		series.add(0.0);
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(Color.BLACK);
		renderer.addSeriesRenderer(r);
		
		// Snapshot of the targets before the listener starts changing the series, including the
		// filler's 0.
		double[] currentValues = new double[series.getItemCount()];
		for(int i = 0; i < series.getItemCount(); i++)
			currentValues[i] = series.getValue(i);
		
		animator.addUpdateListener(new PieAnimUpdateListener(this,currentValues));
		
		animator.addListener(new PieAnimListener(this));

		animator.setDuration(500);
		animator.start();
	}
}
