/*
 * Describes one advertising image given by an HTTP URL and manages a single cached copy of it in
 * the app's private files directory. The constructor takes the URL's last path segment as the file
 * name and splits it into a base name and an extension. needToShowIt allows display only when the
 * server flag is set and more than 24 hours have passed since the last recorded showing.
 * loadImageAndSaveLocallyIfNeeded reuses a file named with the prefix plus the full name.
 * Otherwise it deletes every prefixed file and downloads the image with blocking I/O on the
 * calling thread, leaving the file path in localSavedPath.
 */
package com.evrania.sdk.r2api.ad;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class R2AdImage {

    /**
     * Marks the files this class owns: the cleanup step deletes any file in the files directory
     * whose name starts with this prefix.
     */
    public static final String AD_IMAGE_PREFIX = "rtsdkadigdv_";
    /**
     * 86400 = 24 × 60 × 60, so the timestamps from R2AdUtils are compared as seconds.
     */
    public static final int AD_IMAGE_BETWEEN_TIMESTAMP = 86400;

    private Context mContext = null;
    /**
     * Null until a load finds or writes the file; reset to null at the start of every load.
     */
    public String localSavedPath = null;

    public String imageHttpPath = null;
    public String linkUrl = null;

    public String originalImageFullName = null;
    public String originalImageName = null;
    public String imageType = null;
    public int width = 1000;
    public int height = 1000;

    /**
     * False by default, so needToShowIt returns false until a caller sets it.
     */
    public boolean showingIt = false;

    public R2AdImage(Context context, String httpPath) {

        mContext = context;

        if (null != httpPath && httpPath.length() > 0) {
            imageHttpPath = httpPath;

            Log.i("r2_sdk", "ad image http path -> " + imageHttpPath);

            try {

                String fullName = getImageFullName();
                if (isImageNameValid(fullName)) {
                    originalImageFullName = fullName;
                    Log.i("r2_sdk", "ad image full name -> " + originalImageFullName);
                    int dotIndex = fullName.lastIndexOf(".");
                    // The split is at the last dot, so "a.b.png" gives name "a.b" and type "png".
                    originalImageName = fullName.substring(0, dotIndex);
                    imageType = fullName.substring(dotIndex + 1);
                    Log.i("r2_sdk", "ad image name -> " + originalImageName);
                    Log.i("r2_sdk", "ad image type -> " + imageType);
                }

            } catch (Exception e) {
                originalImageName = null;
                imageType = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * a valid name has a dot that is neither the first nor the last character
     */
    private boolean isImageNameValid(String name) {
        boolean isValid = false;

        if (null != name && name.length() > 0) {
            int len = name.length();
            int lastIndex = len - 1;
            int dotIndex = name.lastIndexOf(".");

            // Examples: "a.png" passes (dot at 1); ".png" fails (dot at 0); "a." fails (dot is
            // last); "a" fails (no dot, so -1).
            if (dotIndex > 0 && dotIndex != lastIndex) {
                isValid = true;
            }
        }
        return isValid;
    }

    private String getImageFullName() {
        String imageName = null;
        try {
            if (null != imageHttpPath && imageHttpPath.length() > 0) {
                int slashIndex = imageHttpPath.lastIndexOf("/");
                if (slashIndex > 0) {
                    if (slashIndex + 1 < imageHttpPath.length()) {
                        imageName = imageHttpPath.substring(slashIndex + 1);
                    }
                }
            }

        } catch (Exception e) {
            imageName = null;
            e.printStackTrace();
        }
        return imageName;
    }

    public boolean needToShowIt() {

        Log.e("r2_sdk", "needToShowIt is called, showintIt = " + this.showingIt);

        // The server flag is checked first, so no timestamp is read when it is off.
        if (!this.showingIt) {
            Log.e("r2_sdk", "sdk server do not let the ad image show");
            return false;
        }

        boolean needToDisplay = true;
        long nowTimestamp = R2AdUtils.getNowTimestamp();
        // Keyed by the base name without extension, so "banner.png" and "banner.jpg" share one
        // last-shown time.
        long latestShowingTimestamp = R2AdUtils.getLatestTimestampForShowingAdImage(mContext, originalImageName);

        // Strictly greater: with now = 100000, last = 13600 gives a gap of exactly 86400, which
        // blocks display; last = 13599 allows it.
        if ((nowTimestamp - latestShowingTimestamp) > AD_IMAGE_BETWEEN_TIMESTAMP) {
            needToDisplay = true;
        } else {
            Log.e("r2_sdk", "palyer decided that the ad image is showed once in the last 24 hours");
            needToDisplay = false;
        }

        return needToDisplay;
    }

    /**
     * Only checks whether the file exists, not its size or content.
     */
    public boolean isCached() {
        if (null == originalImageFullName || "".equals(originalImageFullName)) {
            return false;
        }

        // Uses the same naming rule as the load, so both look at the same file.
        String fileName = AD_IMAGE_PREFIX + originalImageFullName;
        File filesDir = mContext.getFilesDir();
        File f = new File(filesDir, fileName);
        if (f.exists()) {
            return true;
        } else {
            return false;
        }
    }

    public void loadImageAndSaveLocallyIfNeeded() {

        localSavedPath = null;

        if (null == originalImageFullName || "".equals(originalImageFullName)) {
            return;
        }

        String fileName = AD_IMAGE_PREFIX + originalImageFullName;
        File filesDir = mContext.getFilesDir();
        File f = new File(filesDir, fileName);
        // An existing file is reused without a download, so a new image served under the same file
        // name is never fetched while the old copy remains.
        if (f.exists()) {

            localSavedPath = f.getAbsolutePath();
            Log.i("r2_sdk", "found locally saved image at " + localSavedPath);

        } else {

            // Runs before the download, so every older prefixed file is gone even if the download
            // then fails; after a successful save only this image is cached.
            clearCacheAdImagesIfNeeded();

            byte[] imageDataInBytes = getImageInBytes();

            if (null != imageDataInBytes && imageDataInBytes.length > 0) {
                FileOutputStream out = null;
                try {

                    // openFileOutput writes into getFilesDir(), the same directory as f, so f's
                    // absolute path names the written file.
                    out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
                    out.write(imageDataInBytes);
                    out.flush();
                    out.close();

                    localSavedPath = f.getAbsolutePath();
                    Log.i("r2_sdk", "image is saved to " + localSavedPath);

                } catch (Exception e) {
                    localSavedPath = null;
                    e.printStackTrace();
                } finally {
                    try {
                        if (null != out) out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An empty or failed download leaves no saved path.
                localSavedPath = null;
            }
        }
    }

    /**
     * deletes every previously cached ad image in the files directory
     */
    private void clearCacheAdImagesIfNeeded() {

        File file = mContext.getFilesDir();

        try {
            if (file.isDirectory()) {
                File[] fileArray = file.listFiles();
                if (null != fileArray && 0 != fileArray.length) {

                    for (int i = 0; i < fileArray.length; i++) {

                        File tempFile = fileArray[i];
                        String fname = tempFile.getName();
                        // Only prefixed names are deleted; other files in the directory are left
                        // alone.
                        if (null != fname && fname.startsWith(AD_IMAGE_PREFIX)) {
                            Log.e("r2_sdk", "found r2 ad image name -> " + fname);
                            tempFile.delete();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole response body in memory, or null for a malformed URL, a failed connection,
     * a status other than 200 or a read error.
     */
    private byte[] getImageInBytes() {
        if (null == imageHttpPath) {
            return null;
        }

        URL url = null;
        try {
            url = new URL(imageHttpPath);
        } catch (MalformedURLException e) {
            url = null;
            Log.e("r2_sdk", "getImageInBytes exception - malformed image http path");
            e.printStackTrace();
        }

        if (null == url) {
            return null;
        }

        HttpURLConnection conn = null;
        InputStream inStream = null;
        try {

            conn = (HttpURLConnection) url.openConnection();
            // The 5000 ms limit covers only connecting; no read timeout is set here.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            // getInputStream sends the request, so connection and error-status failures end up in
            // the catch below.
            inStream = conn.getInputStream();

        } catch (Exception e) {

            if (null != inStream) {
                try {
                    inStream.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            if (null != conn) {

                try {
                    conn.disconnect();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            // Both are nulled so the download block below is skipped.
            conn = null;
            inStream = null;
            Log.e("r2_sdk", "getImageInBytes exception - failed to build the connection");
            e.printStackTrace();
        }

        if (null != conn && null != inStream) {
            try {
                final int buffer_size = 10240;
                // Any status other than 200, for example 204, returns null; the finally block
                // still closes the stream and disconnects.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return null;

                ByteArrayOutputStream outStream = new ByteArrayOutputStream();

                byte[] buffer = new byte[buffer_size];
                int len = 0;
                // Copies the body in chunks of 10240 bytes until read returns -1 at end of stream.
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                outStream.close();
                inStream.close();
                conn.disconnect();
                Log.e("r2_sdk", "successfully download the ad image...");
                // The finally block runs before this value is returned, closing the stream and
                // connection again.
                return outStream.toByteArray();
            } catch (IOException e) {
                Log.e("r2_sdk", "getImageInBytes exception - failed to load the image bytes");
                e.printStackTrace();
            } finally {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                conn.disconnect();
            }
        }

        return null;
    }
}
