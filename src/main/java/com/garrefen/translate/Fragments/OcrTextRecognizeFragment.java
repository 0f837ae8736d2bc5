/*
 * Takes a photo with the device camera app, recognizes text in it on the device, and lets the user
 * edit that text before handing it to FreeTranslationFragment. The camera writes into a file made
 * by createImageFile and exposed through a FileProvider URI. onActivityResult then decodes that
 * file downsampled and rotated per its EXIF orientation, and the recognizer's result fills the
 * EditText. mCurrentPhotoPath is the shared state: createImageFile sets it, and onActivityResult,
 * settingBitmap and getRotation read it. Done stores the text under ocr_txt and replaces this
 * fragment; back clears everything and retakes; a cancelled capture leaves through the host's back
 * handling.
 */
package com.garrefen.translate.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.util.SPUser;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.text.FirebaseVisionText;
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OcrTextRecognizeFragment extends DTFragment implements View.OnClickListener {

    private Activity activity;
    /**
     * Accumulates recognized words. It is reset at the start of each recognition result.
     */
    private String textField = "";
    private String sourceLang = "";
    private String targetLang = "";
    private TextView sourceAndTargetLanguage,btnDone;
    private LinearLayout txtMoreLinearl, imageViewLinearl,btnBack;
    private RelativeLayout imageOverlyRelativel;
    private EditText tvCaptureTxt;
    private ImageView previewImage;
    Bitmap imageBitmap;
    /**
     * Absolute path of the latest capture file. It is set before the camera starts and read when
     * the result comes back.
     */
    String mCurrentPhotoPath;
    /**
     * The two request codes tell the capture result and the permission result apart in their
     * callbacks.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 200;
    AVLoadingIndicatorView progress;
    /**
     * Authority passed to FileProvider.getUriForFile. It must match a provider authority declared
     * for the app, or getUriForFile throws IllegalArgumentException.
     */
    String APPLICATION_TAG = "com.garrefen.translate.provider";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_ocr, container, false);
        activity = getActivity();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // The permission request does not block. The camera is launched from initComponents when
        // the permission is already held, otherwise once it is granted.
        checkPermissionRunTime();
        // Arguments are read before initComponents, because initComponents writes the source -
        // target label from them.
        getDataFromPreviousActivity();
        initComponents(rootView);
        return rootView;
    }

    private void initComponents(View rootView) {
        try {
            progress =  rootView.findViewById(R.id.progress);
            sourceAndTargetLanguage = rootView.findViewById(R.id.tv_source_target_language);
            btnBack = rootView.findViewById(R.id.btn_back);
            txtMoreLinearl = rootView.findViewById(R.id.txt_more_ll);
            tvCaptureTxt = rootView.findViewById(R.id.capture_txt);
            btnDone = rootView.findViewById(R.id.btn_done);
            imageViewLinearl = rootView.findViewById(R.id.imageViewLinearl);
            imageOverlyRelativel = rootView.findViewById(R.id.image_overly_rl);
            previewImage = rootView.findViewById(R.id.image);
            btnDone.setOnClickListener(this);
            btnBack.setOnClickListener(this);
            sourceAndTargetLanguage.setText(sourceLang + " - " + targetLang);
            // Capture starts here only when permission is already held; otherwise
            // onRequestPermissionsResult starts it after a grant.
            if (checkPermission()) {
                captureImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the fragment to have been created with an arguments bundle. A missing key yields
     * null, which the label then shows as "null".
     */
    private void getDataFromPreviousActivity() {
        sourceLang = getArguments().getString("source");
        targetLang = getArguments().getString("target");

    }

    private void showToast(String message) {
        // The toast uses the application context rather than the fragment's activity.
        Toast.makeText(FacebookSdk.getApplicationContext(), message,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back: {
                // Retake: the stored text, the edit field and the preview are cleared, and the
                // text area is hidden, before the camera opens again.
                SPUser.clearOcrText(getActivity(), "ocr_txt");
                tvCaptureTxt.setText("");
                txtMoreLinearl.setVisibility(View.GONE);
                previewImage.setImageBitmap(null);
                captureImage();
                break;
            }

            case R.id.btn_done: {
                // The text is saved from the EditText, so any edits the user made to the
                // recognized text are kept.
                SPUser.saveOcrText(FacebookSdk.getApplicationContext(), "ocr_txt", tvCaptureTxt.getText().toString());
                setBtnBack("done");
                break;
            }
        }
    }

    /**
     * Only "done" moves forward to FreeTranslationFragment, passing that same string. Any other
     * value behaves like the system back action on the host.
     */
    private void setBtnBack(String val) {

        if (val.equals("done")) {
            ((HomeActivity) getActivity()).replaceFragment(FreeTranslationFragment.newInstance(val));
        }
        else {
            activity.onBackPressed();
        }
    }

    /**
     * Nothing happens, and the user gets no message, when no camera app resolves the intent or the
     * file cannot be created.
     */
    private void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        APPLICATION_TAG,
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Every other outcome, whether a cancelled capture or an unknown request code, leaves the
     * screen through setBtnBack.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            File file = new File(mCurrentPhotoPath);
            try {
                startAnim();
                imageViewLinearl.setVisibility(View.VISIBLE);
                // This full-resolution read only decides whether to continue. settingBitmap
                // decodes the file again at a smaller size and overwrites imageBitmap.
                imageBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), Uri.fromFile(file));
                if (imageBitmap != null) {
                    settingBitmap();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            setBtnBack("empty");
        }
    }

    private void settingBitmap() {
        int targetW = previewImage.getWidth();
        int targetH = previewImage.getHeight();
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first decode reads only the photo dimensions and allocates no pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;
        int scaleFactor = 2;
        // Before layout the view size is 0, and the default factor of 2 is used instead. For
        // example, a 4000x3000 photo in a 1000x1000 view gives max(4, 3) = 4. A photo smaller than
        // the view gives 0, which the decoder treats as 1.
        if (targetW > 0 && targetH > 0) {
            scaleFactor = Math.max(photoW / targetW, photoH / targetH);
        }
        bmOptions.inJustDecodeBounds = false;
        // The decoder rounds inSampleSize down to a power of two, so a factor of 3 decodes at half
        // size.
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        Matrix matrix = new Matrix();
        matrix.postRotate(getRotation());

        Bitmap decodedBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        // The rotation is applied while copying. For 90 and 270 degrees, the copy's width and
        // height are swapped relative to the decoded bitmap.
        imageBitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), matrix, false);

        previewImage.setImageBitmap(imageBitmap);

        detectTextFromImage();

    }

    /**
     * Maps the EXIF orientation tag to degrees. Any other value, including the mirrored ones, and
     * any read error give 0.
     */
    private float getRotation() {
        try {
            ExifInterface ei = new ExifInterface(mCurrentPhotoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180f;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90f;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270f;
            }
        } catch (Exception ex) {
            Log.e("Add Recipe", "getRotation", ex);
        }
        return 0f;
    }

    /**
     * Recognition runs asynchronously. The loading indicator started in onActivityResult is
     * stopped in both the success path and the failure path.
     */
    private void detectTextFromImage() {
        FirebaseVisionImage firebaseVisionImage = FirebaseVisionImage.fromBitmap(imageBitmap);
        FirebaseVisionTextRecognizer firebaseVisionTextRecognizer = FirebaseVision.getInstance()
                .getOnDeviceTextRecognizer();
        firebaseVisionTextRecognizer.processImage(firebaseVisionImage).addOnSuccessListener(new OnSuccessListener<FirebaseVisionText>() {
            @Override
            public void onSuccess(FirebaseVisionText firebaseVisionText) {
                displayTextFromImage(firebaseVisionText);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                stopAnim();
                showToast("No text found");
                e.printStackTrace();
            }
        });
    }

    private void displayTextFromImage(FirebaseVisionText result) {
        // The field, the edit text and the stored ocr_txt are reset first, so text from an earlier
        // capture never mixes into this result.
        textField = "";
        tvCaptureTxt.setText("");
        SPUser.clearOcrText(getActivity(), "ocr_txt");
        List<FirebaseVisionText.TextBlock> blockList = result.getTextBlocks();
        if (blockList.size() == 0) {
            stopAnim();
            showToast("No text found");
        } else {
            for (int i = 0; i < blockList.size(); i++) {
                List<FirebaseVisionText.Line> lines = blockList.get(i).getLines();
                for (int j = 0; j < lines.size(); j++) {
                    List<FirebaseVisionText.Element> elements = lines.get(j).getElements();
                    for (int k = 0; k < elements.size(); k++) {
                            // Every word gets a leading space, and line and block breaks become
                            // single spaces. For example, two lines "Hello" and "world" give "
                            // Hello world", with a leading space.
                            textField = textField + " " + elements.get(k).getText();
                    }
                }
            }

            stopAnim();
            tvCaptureTxt.setText("" + textField);
            txtMoreLinearl.setVisibility(View.VISIBLE);
        }
    }

    private void checkPermissionRunTime() {
        if (!checkPermission()) {
            requestPermission();
        }
    }

    private boolean checkPermission() {
        // The check uses the application context, so it works before this fragment's views exist.
        int result = ContextCompat.checkSelfPermission(FacebookSdk.getApplicationContext(), Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array is ignored; this happens when the request was interrupted.
            if (grantResults.length > 0) {
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted) {
                    showToast("Permission Granted");
                    captureImage();
                }
                else {
                    // After a denial, the explaining dialog appears only when the system advises a
                    // rationale; otherwise nothing follows. Both dialog buttons share the
                    // listener, so OK and Cancel each ask for the permission again.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

                        showMessageOKCancel(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void showMessageOKCancel(DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getActivity())
                .setMessage("To access all functionality please allow all permissions.")
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .create()
                .show();
    }

    void startAnim() {
        progress.setVisibility(View.VISIBLE);
        progress.show();
    }

    void stopAnim() {
        progress.setVisibility(View.GONE);
        progress.hide();
    }
}
