/*
 * Builds an achartengine bar chart that shows resisted and smoked counts side by side for each
 * label. The chart is wrapped in an inflated layout with a title looked up by page index.
 * createView must run before startAnimation, because it creates the dataset and chart view that
 * the animation and BarChartAnimListener use. The animation animates a float from 0 to the tallest
 * bar and lets the listener redraw the series.
 */
package com.garsavan.android.quitpro.e;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavan.android.quitpro.R;
import com.garsavan.android.quitpro.activities.MainActivity;
import com.nineoldandroids.animation.ValueAnimator;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChartPage extends ChartPage {
	
	/**
	 * Package-visible so BarChartAnimListener can repaint it; replaced on each createView call.
	 */
	GraphicalView chartView;
	
	/**
	 * Target bar heights, one per label, read by the animation listener.
	 */
	int[] resistedCounts, smokedCounts;
	
	private XYMultipleSeriesDataset dataset;
	private int resistedColor, smokedColor;

	public BarChartPage(Context context,int pageIndex,String[] labels,int[] smokedCounts,int[] resistedCounts) {
		super(context,pageIndex,labels);

		this.smokedCounts = smokedCounts;
		this.resistedCounts = resistedCounts;
		
		this.smokedColor = context.getResources().getColor(R.color.theme_red);
		this.resistedColor = context.getResources().getColor(R.color.material_green);
		// 12 dp converted to pixels for axis label text.
		this.textSize = MainActivity.dpToPx(12);
	}

	public View createView() {
		int maxResisted = 0,maxSmoked = 0;

		CategorySeries resistedSeries = new CategorySeries(context.getString(R.string.resisted));
		CategorySeries smokedSeries = new CategorySeries(context.getString(R.string.smoked));
		
		for(int resisted : resistedCounts) {
			resistedSeries.add(resisted);
			maxResisted = resisted > maxResisted ? resisted : maxResisted;
		}

		for(int smoked : smokedCounts) {
			smokedSeries.add(smoked);
			maxSmoked = smoked > maxSmoked ? smoked : maxSmoked;
		}

		int max = Math.max(maxSmoked,maxResisted);
		// Rounds the y axis up to the next multiple of 5 that lies strictly above the data: a max
		// of 7 gives 10, 10 gives 15 and 0 gives 5.
		int yMax = (max / 5 + 1) * 5;

		// On later calls the dataset is reused. Removing and re-adding at index 0 and then index 1
		// keeps resisted at 0 and smoked at 1, the order the renderers and startAnimation rely on.
		if(dataset == null) {
			dataset = new XYMultipleSeriesDataset();
			dataset.addSeries(resistedSeries.toXYSeries());
			dataset.addSeries(smokedSeries.toXYSeries());
		}
		else {
			dataset.removeSeries(0);
			dataset.addSeries(0,resistedSeries.toXYSeries());
			dataset.removeSeries(1);
			dataset.addSeries(1,smokedSeries.toXYSeries());
		}

		XYSeriesRenderer resistedRenderer = new XYSeriesRenderer();
		resistedRenderer.setColor(resistedColor);

		XYSeriesRenderer smokedRenderer = new XYSeriesRenderer();
		smokedRenderer.setColor(smokedColor);
		
		int margin = MainActivity.dpToPx(15);

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		// Renderers are matched to series by position, so this order must mirror the dataset.
		renderer.addSeriesRenderer(resistedRenderer);
		renderer.addSeriesRenderer(smokedRenderer);
		renderer.setAntialiasing(true);
		renderer.setAxesColor(Color.BLACK);
		// Narrower 7 dp bars when there are more than 15 labels, otherwise 20 dp.
		renderer.setBarWidth(MainActivity.dpToPx(labels.length > 15 ? 7 : 20));
		renderer.setClickEnabled(false);
		renderer.setGridColor(Color.LTGRAY);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setLabelsTextSize(textSize);
		renderer.setXLabelsPadding(MainActivity.dpToPx(30));
		renderer.setPanEnabled(false, false);
		renderer.setMargins(new int[] {margin, margin, 0, 0});
		// Alpha 0 makes the margin area fully transparent.
		renderer.setMarginsColor(Color.argb(0, 1, 1, 1));
		renderer.setShowLegend(false);
		renderer.setShowGridX(true);
		renderer.setXAxisMax(labels.length);
		renderer.setXAxisMin(0);
		// Turns off numeric x labels so only the text labels added below appear.
		renderer.setXLabels(0);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYAxisMax(yMax);
		renderer.setYAxisMin(0);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setYLabelsPadding(MainActivity.dpToPx(10));
		renderer.setYLabelsVerticalPadding(-MainActivity.dpToPx(3));
		renderer.setZoomEnabled(false, false);

		for(int i = 0; i < labels.length; i++)
			renderer.addXTextLabel(i, labels[i]);

		View view = LayoutInflater.from(context).inflate(R.layout.layout_chart,null);

		TextView titleTextView = (TextView) view.findViewById(R.id.chartTitleTV);
		// Resource names are 1-based: page 0 uses "chart_header_1".
		int resId = context.getResources().getIdentifier("chart_header_" + (pageIndex + 1),"string",context.getPackageName());

		// Page 0 formats its title with labels.length - 1; for example, 8 labels give 7. Two
		// labels use the single-day string instead.
		if(pageIndex == 0) {
			if(labels.length - 1 == 1)
				titleTextView.setText(context.getString(R.string.chart_header_1_single_day));
			else 
				titleTextView.setText(context.getString(resId,labels.length - 1));
		}
		else 
			titleTextView.setText(context.getString(resId));

		titleTextView.setTypeface(null,Typeface.BOLD);
		
		chartView = ChartFactory.getBarChartView(context,dataset,renderer,Type.DEFAULT);
		((LinearLayout)view.findViewById(R.id.chartLayout)).addView(chartView); 
		
		return view;
	}

	/**
	 * Animates a single float from 0 up to the tallest bar over 500 ms.
	 */
	public void startAnimation() {
		final XYSeries resistedSeries = dataset.getSeriesAt(0);
		final XYSeries smokedSeries = dataset.getSeriesAt(1);

		double maxY = Math.max(resistedSeries.getMaxY(), smokedSeries.getMaxY());

		ValueAnimator animator = ValueAnimator.ofFloat((float) maxY);
		// A static setting, so the 5 ms frame delay applies to every animator, not just this one.
		ValueAnimator.setFrameDelay(5);

		animator.addUpdateListener(new BarChartAnimListener(this,resistedSeries,smokedSeries));
		animator.setDuration(500);
		animator.start();
	}
}
