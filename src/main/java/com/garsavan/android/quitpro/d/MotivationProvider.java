/*
 * Serves motivation texts from a JSON array parsed from the app asset "motivation.json". Each
 * public accessor loads the array into a static field on first use, and every later call in the
 * process reuses it. Entries are objects read by index through the keys "ShortDescription",
 * "LongDescription" and "Source". Premium status from PremiumActivity.isPremium widens the range
 * of indexes that are counted, searched and drawn at random.
 */
package com.garsavan.android.quitpro.d;

import android.content.Context;
import android.content.res.AssetManager;

import com.garsavan.android.quitpro.activities.PremiumActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MotivationProvider {

	/**
	 * Parsed asset array, null until the first accessor call; once set it is never reset here.
	 */
	private static JSONArray motivations;
	
	/**
	 * Reports 170 entries for premium users and 16 otherwise, without loading or reading the
	 * array.
	 */
	public static int getCount(Context context) {
		if(PremiumActivity.isPremium(context))
			return 170;
		else
			return 16;
	}
	
	/**
	 * Scans indexes 0 to maxIndex-1 for an exact ShortDescription match and returns the first hit,
	 * or -1 if there is none; for example, a non-premium search checks indexes 0 to 14.
	 */
	public static int indexOf(Context context,String shortDescription) throws IOException, JSONException {
		if(motivations == null)
			loadMotivations(context);

		int maxIndex = 15;
		if(PremiumActivity.isPremium(context))
			maxIndex = 170;

		for(int i = 0; i < maxIndex; i++) {
			if(motivations.getJSONObject(i).getString("ShortDescription").equals(shortDescription))
				return i;
		}
		
		return -1;
	}
	
	public static String getDescription(Context context,int index) throws IOException, JSONException {
		if(motivations == null)
			loadMotivations(context);
		
		JSONObject motivation = motivations.getJSONObject(index);

		String longDescription = motivation.getString("LongDescription");
		// An empty LongDescription makes the short text the displayed description.
		return longDescription.length() == 0 ? motivation.getString("ShortDescription") : longDescription;
	}
	
	public static String getRandomMotivation(Context context) throws IOException, JSONException {
		if(motivations == null)
			loadMotivations(context);
		
		// A new Random on each call; a premium draw picks an index in 0..169, and any other draw
		// picks one in 0..14.
		Random rand = new Random();
		
		if(PremiumActivity.isPremium(context))
			return motivations.getJSONObject(rand.nextInt(170)).getString("ShortDescription");
		else
			return motivations.getJSONObject(rand.nextInt(15)).getString("ShortDescription");
	}
	
	public static String getShortDescription(Context context,int index) throws IOException, JSONException {
		if(motivations == null)
			loadMotivations(context);
		
		return motivations.getJSONObject(index).getString("ShortDescription");
	}
	
	public static String getSource(Context context,int index) throws IOException, JSONException {
		if(motivations == null)
			loadMotivations(context);
		
		return motivations.getJSONObject(index).getString("Source");
	}
	
	/**
	 * Reads the whole asset into a buffer sized by available(), decodes it with the platform
	 * default charset and parses it as a JSON array; an unreadable asset or invalid JSON
	 * propagates to the calling accessor.
	 */
	private static void loadMotivations(Context context) throws IOException, JSONException {
		AssetManager assets = context.getAssets();
		InputStream stream = assets.open("motivation.json");
		
		byte[] bytes = new byte[stream.available()];
		stream.read(bytes);
		stream.close();
		
		motivations = new JSONArray(new String(bytes));
	}
}
