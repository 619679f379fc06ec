/*
 * Caches images for campus point-of-interest categories: setCategories replaces the pending URL
 * set and requests a sync, while collectUrls, also called by the base class after an interrupted
 * run, sends a copy of that set. When downloads change the cache, the chat cache is cleared.
 */
package app.content;

import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;

import app.data.StateManager;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LocationImageCache extends UrlFileCache {
	private final Set pendingUrls = new TreeSet();
	
	LocationImageCache(MainActivityController controller, StateManager env) {
		super(controller, env);
	}
	
	/**
	 * Cache subdirectory name
	 */
	protected String getCacheSubdir() { return "LocationCategoriesImages"; }
	
	
	void onFilesUpdated() {
		environment.clearChatCache();
	}
	
	private Set collectImageUrls(List categories) {
		TreeSet urls = new TreeSet();
		for (Iterator i = categories.iterator(); i.hasNext();) {
			CampusPOICategory t = (CampusPOICategory) i.next();
			urls.add(t.img_url);
		}
		return urls;
	}
	
	protected void collectUrls() { 
		TreeSet urls;
		synchronized(pendingUrls) {
			// A snapshot is taken under the lock so the sync works on a fixed set while
			// setCategories may replace the pending one.
			urls = new TreeSet(pendingUrls);
		}		
		requestSync(urls);
	}
	
	void setCategories(List categories) {
		// A null list leaves the previous URLs in place and starts no sync.
		if (categories == null)
			return;
		synchronized(pendingUrls) {
			pendingUrls.clear();
			pendingUrls.addAll(collectImageUrls(categories));
		}
		collectUrls();
	}
}
