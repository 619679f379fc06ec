/*
 * Keeps local copies of the school logo and tile images named in the app configuration. It
 * rebuilds the URL set when constructed, on each resume, error or sync notification from the state
 * manager, and on each login, and passes it to requestSync in UrlFileCache. When a sync changes
 * files or a lookup missed during it, the posts in the state manager are cleared.
 */
package app.content;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;

import app.account.AccountListener;
import app.account.AccountListenerAdapter;
import app.data.StateManager;
import app.events2.SocialEventAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class CustomTileImageCache extends UrlFileCache {
    private final AccountListener configListener;
    private final SocialEventAdapter tileListener = new SocialEventAdapter() {
        @Override public void onResume() {
            collectUrls();
        }
        @Override public void onError() {
            collectUrls();
        }
        @Override public void onSync() {
            collectUrls();
        }};

	CustomTileImageCache(MainActivityController controller, StateManager env) {
		super(controller, env);
		
        env.addListener(tileListener);
        configListener = new AccountListenerAdapter() {
            public void onLoginChanged(boolean loggedIn) {
                if (loggedIn)
                    collectUrls();
            }};
        controller.getActivity().addAccountListener(configListener);

        collectUrls();
	}
	

	@Override
	void setActive(boolean active) {
		super.setActive(active);
	
		// Both listeners are removed whatever the flag; the base call is what marks the cache
		// closed.
		environment.removeListener(tileListener);
        app.getActivity().removeAccountListener(configListener);
	}

	/**
	 * Cache subdirectory name
	 */
	protected String getCacheSubdir() { return "CustomTilesImages"; }

	
	void onFilesUpdated() { 
		environment.clearPosts();
	}
	
	protected void collectUrls() {
		AppConfiguration config = environment.getSchoolConfig().getAppConfiguration();
		// A sorted set drops duplicates, so an image used as both logo and tile is fetched once.
		TreeSet urls = new TreeSet();
		// With no configuration the set stays empty, and the sync still runs, only pruning old
		// files.
		if (config != null) {
			if (config.school_name_logo_url != null)
				urls.add(config.school_name_logo_url);
			List tiles = config.getTilesList();
			for(Iterator i = tiles.iterator(); i.hasNext();) {
				CalveVexTile t = (CalveVexTile) i.next();
				if (t.img_url != null)
					urls.add(t.img_url);
			}
		}
		requestSync(urls);
	}	
}
