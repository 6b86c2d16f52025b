/*
 * Process-wide map from a picture's path to the path or URL of its full-size original, shared
 * through one eagerly created singleton and usable from any thread. Lookups by path feed the
 * downloaded check, which tests the file system.
 */
package basic.common.util;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers, for a picture, where its original (full-size) picture is, and whether that has been
 * downloaded to a local file.
 */
public class OriginalPictureManager {

    private static final OriginalPictureManager INSTANCE = new OriginalPictureManager();

    private final Map<String, String> originalPaths = new ConcurrentHashMap<>();

    public static OriginalPictureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Records the original of a picture: a URL, or a local file once downloaded.
     */
    public void saveOriginalPicturePath(String path, String originalPath) {
        // ConcurrentHashMap rejects null keys and values, and empty strings are skipped as well. A
        // later save for the same path replaces the earlier original.
        if (StrUtil.isNotEmpty(path) && StrUtil.isNotEmpty(originalPath)) {
            originalPaths.put(path, originalPath);
        }
    }

    /**
     * The original of the picture, or null when none is known.
     */
    public String getOriginalPicturePath(String path) {
        // The null check matters because ConcurrentHashMap.get(null) throws.
        return path == null ? null : originalPaths.get(path);
    }

    /**
     * True when the original is a local file that exists.
     */
    public boolean isOriginalPictureDownloaded(String path) {
        String original = getOriginalPicturePath(path);
        if (StrUtil.isEmpty(original)) {
            return false;
        }
        // A recorded URL is also tested as a path, so it counts as not downloaded unless a file by
        // that name exists.
        return new File(original.replace("file://", "")).exists();
    }

    public void clearSavedData() {
        originalPaths.clear();
    }
}
