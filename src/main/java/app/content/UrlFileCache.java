package app.content;

import android.webkit.URLUtil;

import app.data.StateManager;
import app.json.CommonUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

// downloads remote URL resources into file cache
abstract class UrlFileCache extends ComponentBase {
    /**
     * Set when a request arrives during a run; makes the run stop early and start again.
     */
    private boolean rerunPending;
    /**
     * dirty means a file was downloaded; refreshPending means a lookup missed during a run.
     */
    private boolean dirty, refreshPending;
    private boolean syncing;
    /**
     * Null until the folder is created on the first sync.
     */
    private String cacheDir;
    private boolean closed;

    UrlFileCache(MainActivityController controller, StateManager env) {
        super(controller, env);
    }

    private void createCacheDir() {
        try {
            File root = app.getActivity().getCacheDir();
            // No folder is made if the activity has no usable cache root.
            File dir = (root == null || !root.isDirectory()) ? null : new File(root.getAbsolutePath() + File.separator + getCacheSubdir());
            if (dir != null)
                dir.mkdirs();
            cacheDir = (dir==null || !dir.exists() || !dir.isDirectory()) ? null : dir.getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    private String cachePathFor(String url) {
        return cacheDir + File.separator + CommonUtils.md5Hex(url);
    }

    // worker: download files
    private void syncFiles(final Set urls) {
        // The folder is created lazily; if that fails the run ends without downloading.
        if (cacheDir == null) {
            createCacheDir();
            if (cacheDir == null) {
                finishSync();
                return;
            }
        }

        // Hashed names of the wanted URLs, compared with the files already on disk.
        TreeSet<String> names = new TreeSet<String>();
        for (Iterator i = urls.iterator(); i.hasNext();)
            names.add(CommonUtils.md5Hex((String) i.next()));
        File[] files = (new File(cacheDir)).listFiles();
        if (files != null) {
            // touch new files, delete files that weren't touched for a while (15 days)
            long now = System.currentTimeMillis(), tooLongInCache = now - 1000L*60*60*24*15;
            for (int z = 0; z < files.length; z++) {
                if (names.contains(files[z].getName()))
                    files[z].setLastModified(now);
                else if (files[z].lastModified() < tooLongInCache)
                    files[z].delete();
            }
        }

        for (Iterator i = urls.iterator(); i.hasNext();) {
            // Checked before each file, so a close or new request stops the run between downloads,
            // not during one.
            if (closed || rerunPending)
                break;
            String url = (String) i.next(),
                    cacheFile = cachePathFor(url);
            if (!(new File(cacheFile)).exists()) {
                // Downloading to a .tmp name and renaming means getCachedUrl never sees a
                // half-written file.
                File tmp = CommonUtils.downloadFile(url, cacheFile + ".tmp");
                if (tmp != null && tmp.renameTo(new File(cacheFile)))
                    dirty = true;
            }
        }
        finishSync();
    }

    /**
     * A rerun takes precedence; dirty and refreshPending then stay set, so the update fires after
     * a later run.
     */
    private synchronized void finishSync() {
        syncing = false;
        if (rerunPending) {
            rerunPending = false;
            collectUrls();
        } else if (dirty || refreshPending) {
            dirty = refreshPending = false;
            onFilesUpdated();
        }
    }

    private static Set validUrls(Set urls) {
        TreeSet s = new TreeSet();
        if (urls != null)
            for (Iterator i = urls.iterator(); i.hasNext();) {
                String url = (String) i.next();
                // Invalid URLs are dropped before the background run starts.
                if (URLUtil.isValidUrl(url)) s.add(url);
            }
        return s;
    }

    @Override
    void setActive(boolean active) {
        // The flag is ignored; once called, the cache never syncs again.
        closed = true;
    }

    /**
     * On a miss it returns the empty string, and if a run is in progress it asks for
     * onFilesUpdated at its end so callers can look again.
     */
    public synchronized String getCachedUrl(String url) {
        String cacheFile = cachePathFor(url);
        if ((new File(cacheFile)).exists())
            return "file://" + cacheFile;
        if (syncing)
            refreshPending = true;
        return "";
    }

    // getCachedUrl under the names its callers use.

    public String getImageUrl(String url) {
        return getCachedUrl(url);
    }

    public String resolveImageUrl(String url) {
        return getCachedUrl(url);
    }

    public String resolveUrl(String url) {
        return getCachedUrl(url);
    }

    protected abstract void collectUrls();
    protected abstract String getCacheSubdir();

    synchronized void requestSync(final Set urls) {
        if (closed)
            return;

        if (syncing) {
            rerunPending = true;
        } else {
            syncing = true;
            // Only the download runs on the background thread; syncFiles itself is not
            // synchronized.
            app.runOnBackground(new Runnable() {
                public void run() {
                    syncFiles(validUrls(urls));
                }});
        }
    }

    abstract void onFilesUpdated();
}
