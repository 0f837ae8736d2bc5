package com.garrefen.translate.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses an image on a background thread and reports the resulting file path to the callback
 * on the UI thread.
 */
public class ImageCompressionAsyncTask extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final ImageLoadingUtils utils;
    private final CompressImage compressImage;
    private final String path;

    /**
     * imagePath may be a content URI string or a plain file path.
     */
    public ImageCompressionAsyncTask(Context context, String imagePath, CompressImage compressImage) {
        this.context = context;
        this.compressImage = compressImage;
        this.path = imagePath;
        utils = new ImageLoadingUtils(context);
    }

    @Override
    protected String doInBackground(Void... params) {
        return compressImage(path);
    }

    public String compressImage(String imagePath) {
        try {
            String filePath = getRealPathFromURI(imagePath);
            Bitmap scaledBitmap = null;

            BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.

            options.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 1024x1024

            float maxHeight = 1024.0f;
            float maxWidth = 1024.0f;
            float imgRatio = (float) actualWidth / actualHeight;

//      width and height values are set maintaining the aspect ratio of the image

            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < 1) {
                    actualWidth = (int) ((maxHeight / actualHeight) * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > 1) {
                    actualHeight = (int) ((maxWidth / actualWidth) * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;

                }
            }

//      setting inSampleSize value allows to load a scaled down version of the original image

            options.inSampleSize = utils.calculateInSampleSize(options, actualWidth, actualHeight);

//      inJustDecodeBounds set to false to load the actual bitmap
            options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];

            try {
//          load the bitmap from its path
                bmp = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
                // If decoding runs out of memory, the original path is returned unchanged.
                return imagePath;
            }
            try {
                scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError exception) {
                exception.printStackTrace();
            }

            // After a full decode, outWidth and outHeight hold the sampled size, so these ratios
            // scale the decoded bitmap to the target size. For example, 4000 wide decoded at 1/2
            // gives 2000, and 1024 / 2000 = 0.512.
            float ratioX = actualWidth / (float) options.outWidth;
            float ratioY = actualHeight / (float) options.outHeight;
            float middleX = actualWidth / 2.0f;
            float middleY = actualHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            // Scaling is about the centre, and the bitmap is drawn centred, so after scaling it
            // fills the target canvas.
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

            ExifInterface exif;
            try {
                exif = new ExifInterface(filePath);

                // EXIF orientation 6, 3 and 8 mean the pixels need 90, 180 and 270 degree
                // rotation. A missing tag reads as 0 and, like any other value, leaves the matrix
                // at identity. The rotation is baked into the pixels because the JPEG written
                // below carries no EXIF data.
                int newOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                Log.d("EXIF", "Exif: " + newOrientation);
                Matrix matrix = new Matrix();
                if (newOrientation == 6) {
                    matrix.postRotate(90);
                    Log.d("EXIF", "Exif: " + newOrientation);
                } else if (newOrientation == 3) {
                    matrix.postRotate(180);
                    Log.d("EXIF", "Exif: " + newOrientation);
                } else if (newOrientation == 8) {
                    matrix.postRotate(270);
                    Log.d("EXIF", "Exif: " + newOrientation);
                }

                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileOutputStream out;
            // Output goes to the app cache directory with a millisecond timestamp name.
            String filename = getFilename();
            try {
                out = new FileOutputStream(filename);

//          write the compressed bitmap at the destination specified by filename.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            return filename;


        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();

        }
        // Any Exception or Error ends here and yields the input path, so callers receive either
        // the compressed file or the original.
        return imagePath;
    }

    /**
     * When the resolver returns no cursor, the URI's own path component is used as the file path.
     */
    private String getRealPathFromURI(String contentURI) {
        Uri contentUri = Uri.parse(contentURI);
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(index);
            } finally {
                cursor.close();
            }
        }
    }


    public String getFilename() {
        File file = context.getCacheDir();
        if (!file.exists()) {
            file.mkdirs();
        }

//        return path is a unique path
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";

    }

    @Override
    protected void onPostExecute(String compressedFilePath) {
        super.onPostExecute(compressedFilePath);
        // compressImage returns a null path only when it was given a null path.
        if (compressedFilePath != null) {
            compressImage.onCompressionFinished(compressedFilePath);
        } else {
            compressImage.onCompressionFinished(null);
            Toast.makeText(context, "Low Memory", Toast.LENGTH_LONG).show();
        }
    }

    public interface CompressImage {
        void onCompressionFinished(String compressedFilePath);
    }

}
