/*
 * Keeps only the most recent FittedText and returns it while width, height and text all match;
 * otherwise it runs a new TextFitter and replaces the kept result.
 */
package app.textfit;

import app.json.CommonUtils;

class TextFitCache {
	private FittedText cached = null;
	
	private FittedText fit(int width, int height, String text) {
		return new TextFitter(width, height, text).fitToSize();
	}
	
	FittedText get(int width, int height, String text) {
		if (cached == null
			|| cached.width != width
			|| cached.height != height
			|| !CommonUtils.areEqual(cached.text, text)) {
			
			cached = fit(width, height, text);
		}
		
		return cached;
	}
}
