/*
 * Builds the file, or its URI, where one captured image or video is saved on external storage. The
 * constructor fixes a timestamp name once, and getOutputMediaFile joins it with a folder and a
 * suffix picked by the type code; the URI method only wraps that file.
 */
package com.garrefen.translate.util;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AppUri {
    /**
     * Folder name under Pictures, also used as the log tag.
     */
    private final String IMAGE_DIRECTORY_NAME = "DT_Tool";

    String name ;
    public AppUri() {
        // Set once per instance, so each call on the same object with the same type yields the
        // same path; a fresh name needs a new instance.
        name = System.currentTimeMillis()+"";
    }

    /**
     * Creating file uri to store image/video
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image / video
     */
    public File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir;
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaStorageDir = new File(
                    Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    IMAGE_DIRECTORY_NAME);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                // When the folder can't be made, the method returns null, so callers must check
                // the result.
                if (!mediaStorageDir.mkdirs()) {
                    Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                            + IMAGE_DIRECTORY_NAME + " directory");
                    return mediaFile;
                }
            }


            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + name + "" + "IMG_DT" + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {

            // Videos go under the storage root in DT_Tool/Video, not under Pictures like images.
            mediaStorageDir = new File(
                    Environment.getExternalStorageDirectory() + "/DT_Tool/Video");

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                            + IMAGE_DIRECTORY_NAME + " directory");
                    return mediaFile;
                }
            }

            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + name+"" + "_video" + ".mp4");
        } else {
            // Any type code other than 2 or 5 also gives null.
            return null;
        }
        return mediaFile;
    }
    // Media Type Constants
    public static final int MEDIA_TYPE_IMAGE = 2;

    public static final int MEDIA_TYPE_VIDEO = 5;

}
