/*
 * Lets a signed-in user view and edit their profile. On creation it loads the profile from the
 * server into the form, lets the user take or pick a new picture, validates the form and uploads
 * it as a multipart request. After a successful update it passes the returned values to
 * SendDataToWatch. Picking a picture runs as a chain: a bottom sheet chooses camera or gallery, a
 * permission request may detour through onRequestPermissionsResult, and the result comes back in
 * onActivityResult, which leaves the file path in selectedImagePath for updateProfile to attach.
 * Both server calls share the progressDialog field and store returned values through SPUser under
 * keys that the header and picture loading read back.
 */
package com.garrefen.translate.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.Pojo.WatchData;
import com.garrefen.translate.R;
import com.garrefen.translate.SendDataToWatch;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.http_client.WsGetProjectData;
import com.garrefen.translate.util.AppUri;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.DTValidations;
import com.garrefen.translate.util.ImageCompressionAsyncTask;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.SPUser;
import com.facebook.FacebookSdk;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Needs a host activity whose layout holds a toolbar with R.id.toolbar, because initToolbar looks
 * it up there rather than in this fragment's view.
 */
public class EditProfileFragment extends DTFragment
{

    /**
     * The host activity, cached in onCreateView and used as the Context for dialogs, SPUser calls
     * and permission checks, including inside network callbacks.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private ImageLoader imageLoader;
    private ImageView imProfileCircle;
    private TextView tvUsername;
    private TextView tvUserEmail;
    private TextView tvChangePicture;
    private AppUri appUri;
    private Bitmap imageBitmap;
    /**
     * Shared by getProfile and updateProfile. Each call replaces it with a new dialog, and the
     * callbacks dismiss whichever dialog the field holds when they run.
     */
    private ProgressDialog progressDialog;
    // ******************* Capture photo Variables
    private Uri fileUri; // file url to store image
    /**
     * The only type getOutputMediaFile accepts; any other value makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 2;
    /**
     * Folder created under the external storage root for camera output; also used as the log tag
     * when that folder cannot be made.
     */
    private static final String IMAGE_DIRECTORY_NAME = "DT_Tool";
    /**
     * Request code used for both the gallery permission request and the gallery
     * startActivityForResult, so onRequestPermissionsResult and onActivityResult both branch on
     * it.
     */
    public final int SELECT_UPLOAD_PHOTO = 545;
    /**
     * Request code for the camera, used both for its permission request and for the capture
     * intent, matched in both result callbacks.
     */
    public final int CAPTURE_UPLOAD_PHOTO = 546;
    /**
     * Path of the picture to upload. Empty or null means no new picture, and updateProfile then
     * sends an empty placeholder part. After compression it is replaced with the compressed file's
     * path.
     */
    private String selectedImagePath = "";

    //Create view
    private EditText etName;
    private EditText etPhoneNumber;
    private EditText etEmailOne;
    private EditText etEmailTwo;
    private EditText etAddress;
    private EditText etCity;
    private EditText etState;
    private EditText etZipcode;
    private EditText etCountry;
    private TextView tvSave;

    private LinearLayout llEmail2Container;
    private LinearLayout llEmail1Container;

    /**
     * Target file of the pending camera capture. It is set as a side effect of getOutputMediaFile,
     * and onActivityResult moves it into selectedImagePath and clears it when the capture returns.
     */
    private String imagePath;
    // Android 13 and later give this app no storage access: pictures are read with READ_MEDIA_IMAGES there.
    private final String readImages = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    private int orientation;
    Context context;
   private EditText etLastName;
    /**
     * Created in onCreateView and used only in updateProfile's success callback.
     */
    SendDataToWatch sendDataToWatch;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initComponents must run before initListeners, because the listeners attach to views it
        // looks up. getProfile then fills those same fields asynchronously.
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        activity = getActivity();
        this.inflater = inflater;
        initComponents(view);
        initListeners();
        getProfile();
        // Creating it after getProfile starts is enough, since only a successful update uses it,
        // and that happens only after the user taps save.
        sendDataToWatch=new SendDataToWatch(getActivity());
        return view;
    }

    /**
     * Fetch Profile Data API
     */
    private void getProfile()
    {
        // Touching outside does not close the dialog. Both onResponse and onFailure dismiss it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        // The profile is requested for the stored user_id, the same key initComponents uses to
        // tell a guest from a signed-in user.
        Call<WsBasicResponse> call = dtsi.doGetProfile(SPUser.getValue(activity, "user_id"));

        call.enqueue(new Callback<WsBasicResponse>()
        {
            @Override
            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response)
            {
                // Dismissed before the body is checked, so the dialog closes for both success and
                // error replies.
                progressDialog.dismiss();

                WsBasicResponse basicResponse = response.body();
                // Retrofit leaves body() null for non-2xx responses, so a null body and a false
                // status both fall through to the error dialog.
                if (basicResponse != null && basicResponse.status)
                {
                    Gson gson = new Gson();
                    // Whatever object type basicResponse.data holds is turned back into JSON and
                    // parsed as WsGetProjectData, which gives typed fields such as first_name and
                    // zipCode.
                    WsGetProjectData data = gson.fromJson(gson.toJson(basicResponse.data), WsGetProjectData.class);
                    etName.setText(data.first_name);
                    etLastName.setText(data.last_name);
                    etEmailOne.setText(data.email1);
                    etEmailTwo.setText(data.email2);
                    etAddress.setText(data.address);
                    etCity.setText(data.city);
                    etState.setText(data.state);
                    etCountry.setText(data.country);
                    etZipcode.setText(data.zipCode);
                    // The phone field is set only when the server sends a non-empty number;
                    // otherwise it keeps its current text.
                    if (data.phoneNo.length()!=0)
                    {
                        etPhoneNumber.setText(data.phoneNo);
                    }
                    llEmail2Container.setVisibility(View.VISIBLE);

                    // These values are stored so that later screens and the next initComponents
                    // can show them without another request.
                    SPUser.setValue(activity, "user_email", data.email1);
                    SPUser.setValue(activity, "first_name", data.first_name);
                    SPUser.setValue(activity, "last_name", data.last_name);

                    SPUser.setValue(activity, "user_profile_pic", data.profilePic);

                    // The placeholder is set first, so it stays when no picture URL is stored and
                    // shows until Glide finishes loading.
                    imProfileCircle.setImageResource(R.mipmap.user_image_new);
                    // Reads back the URL just stored and loads it only when it is non-empty.
                    if (!SPUser.getValue(getActivity(), "user_profile_pic").equalsIgnoreCase(""))
                    {
                        String appUrl = SPUser.getValue(getActivity(), "user_profile_pic");

                        Glide.with(getActivity()).load(appUrl).into(imProfileCircle);
                    }
                }
                else
                {
                    // Uses the server's message when there is a body; otherwise the failure title
                    // is reused as the message.
                    String message = basicResponse != null ? basicResponse.message : getString(R.string.title_fetch_profile_failed);
                    singleActionAlertDialog(getString(R.string.title_fetch_profile_failed), message, getString(R.string.dialog_button_ok));
                }
            }

            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t)
            {
                // The connectivity check only chooses the dialog text: a server error when online,
                // a no-internet alert otherwise.
                if (DTUtils.isOnline(activity))
                {
                    singleActionAlertDialog(getString(R.string.title_fetch_profile_failed), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                }
                else
                {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection), getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                }
                call.cancel();
            }
        });
    }


    /**
     * Looks up the views, fills the hidden header and shows any stored picture. The form fields
     * themselves are filled later by getProfile.
     */
    private void initComponents(View view)
    {
        initToolbar();

        imageLoader = ImageLoader.getInstance();

        imProfileCircle = view.findViewById(R.id.im_profile_circle);
        tvUsername = view.findViewById(R.id.tv_username);
        tvUserEmail = view.findViewById(R.id.tv_user_email);
        tvChangePicture = view.findViewById(R.id.tv_change_picture);
        // The header name and email are hidden here, so the texts set below are not shown on this
        // screen. Only the change-picture link is visible.
        tvUsername.setVisibility(View.GONE);
        tvUserEmail.setVisibility(View.GONE);
        tvChangePicture.setVisibility(View.VISIBLE);

        // An empty user_id means a guest. The sign-in link then opens LoginActivity and finishes
        // the host activity.
        if (SPUser.getValue(activity, "user_id").length() == 0)
        {
            tvUsername.setText(getResources().getString(R.string.welcome_guest));
            tvUserEmail.setText(getResources().getString(R.string.sign_in_guest));
            tvUserEmail.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                }
            });
        }
        else
        {
            tvUsername.setText(SPUser.getValue(activity, "name"));
            tvUserEmail.setText(SPUser.getValue(activity, "user_email"));
        }

        // Shows the stored picture right away, before getProfile returns, using the same
        // placeholder-then-Glide steps as the response handler.
        imProfileCircle.setImageResource(R.mipmap.user_image_new);
        if (!SPUser.getValue(getActivity(), "user_profile_pic").equalsIgnoreCase(""))
        {

            String appUrl = SPUser.getValue(getActivity(), "user_profile_pic");

            Glide.with(getActivity()).load(appUrl).into(imProfileCircle);
        }


        etName = view.findViewById(R.id.et_name);
        etLastName= view.findViewById(R.id.et_last_name);

        etPhoneNumber = view.findViewById(R.id.et_phone_number);
        etEmailOne = view.findViewById(R.id.et_email_one);
        etEmailTwo = view.findViewById(R.id.et_email_two);
        etAddress = view.findViewById(R.id.et_address);
        etCity = view.findViewById(R.id.et_city);
        etState = view.findViewById(R.id.et_state);
        etZipcode = view.findViewById(R.id.et_zipcode);
        etCountry = view.findViewById(R.id.et_country);
        tvSave = view.findViewById(R.id.tv_save);
        llEmail2Container = view.findViewById(R.id.ll_email2_container);
        llEmail1Container = view.findViewById(R.id.ll_email1_container);
        // Formats the phone number as the user types, using the device's locale rules.
        etPhoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

    /**
     * The toolbar belongs to the host activity, so its title and back arrow are changed for as
     * long as this fragment is shown.
     */
    private void initToolbar()
    {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null)
            tvToolbarTitle = ((TextView) toolbar.findViewById(R.id.tv_home_title));

        tvToolbarTitle.setText(getString(R.string.edit_profile));
        toolbar.setNavigationIcon(R.drawable.ic_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Pops back to the previous fragment and removes the back arrow, so the previous
                // screen does not keep it.
                getFragmentManager().popBackStack();
                toolbar.setNavigationIcon(null);
            }
        });
    }

    /**
     * The picture and the change-picture link open the same camera/gallery sheet. The save button
     * uploads only after validation passes.
     */
    private void initListeners()
    {
        tvChangePicture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Both request codes are passed on so that the sheet's camera and gallery choices
                // each carry their own code through permissions and results.
                uploadMediaFiles(SELECT_UPLOAD_PHOTO, CAPTURE_UPLOAD_PHOTO);
            }
        });

        imProfileCircle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                uploadMediaFiles(SELECT_UPLOAD_PHOTO, CAPTURE_UPLOAD_PHOTO);
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // isValid shows its own message when it fails, so nothing more is needed here when
                // it returns false.
                if (isValid())
                {
                    updateProfile();
                }
            }
        });
    }
    /**
     * Upload Profile data to server API
     */
    private void updateProfile()
    {
        // Builds a multipart request from every form field plus an optional picture part, then
        // updates the form and stored values from the server's reply.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);

        MultipartBody.Part body2;
        if (selectedImagePath != null && selectedImagePath.length() != 0)
        {
            File file2 = new File(selectedImagePath);
            RequestBody mFile2 = RequestBody.create(MediaType.parse("image/*"), file2);
            body2 = MultipartBody.Part.createFormData("profile_pic", file2.getName(), mFile2);
        }
        else
        {
            // With no new picture, an empty form part named image with an empty filename takes the
            // picture's place in the argument list.
            RequestBody stringBody2 = RequestBody.create(MultipartBody.FORM, "");
            body2 = MultipartBody.Part.createFormData("image", "", stringBody2);
        }

        // The arguments are positional and must stay in the order doUpdateProfile declares them.
        // etName's text is sent in two positions, and etLastName's text is sent last.
        Call<WsBasicResponse> call = dtsi.doUpdateProfile(RequestBody.create(MediaType.parse("text/plain"), SPUser.getValue(activity, "user_id")),
                RequestBody.create(MediaType.parse("text/plain"), etName.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), etPhoneNumber.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), etCity.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), etState.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), etCountry.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), etZipcode.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), etEmailOne.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), etEmailTwo.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), etAddress.getText().toString()),
                body2,
                RequestBody.create(MediaType.parse("text/plain"), etName.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), etLastName.getText().toString()));


        call.enqueue(new Callback<WsBasicResponse>()
        {
            @Override
            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response)
            {
                progressDialog.dismiss();

                WsBasicResponse basicResponse = response.body();
                if (basicResponse != null && basicResponse.status)
                {
                    Gson gson = new Gson();
                    WsGetProjectData data = gson.fromJson(gson.toJson(basicResponse.data), WsGetProjectData.class);
                    // The reply's name field fills the first-name box. Unlike getProfile, this
                    // handler does not set the last-name box.
                    etName.setText(data.name);
                    etEmailOne.setText(data.email1);
                    etEmailTwo.setText(data.email2);
                    etAddress.setText(data.address);
                    etCity.setText(data.city);
                    etState.setText(data.state);
                    etCountry.setText(data.country);
                    etZipcode.setText(data.zipCode);
                    if (data.phoneNo.length()!=0)
                    {
                        etPhoneNumber.setText(data.phoneNo);
                    }
                    llEmail2Container.setVisibility(View.VISIBLE);

                    SPUser.setValue(activity, "user_email", data.email1);
                    // Stores name, the key initComponents reads for the header, rather than the
                    // first_name and last_name keys that getProfile writes.
                    SPUser.setValue(activity, "name", data.name);


                    SPUser.setValue(activity, "user_profile_pic", data.profilePic);

                    imProfileCircle.setImageResource(R.mipmap.user_image_new);
                    if (!SPUser.getValue(getActivity(), "user_profile_pic").equalsIgnoreCase(""))
                    {
                        String appUrl = SPUser.getValue(getActivity(), "user_profile_pic");

                        Glide.with(getActivity()).load(appUrl).into(imProfileCircle);
                    }

                    // Bundles the updated identity, picture URL and device id for SendDataToWatch;
                    // isLogin is set true because only a signed-in user reaches this point.
                    WatchData watchData=new WatchData();
                    watchData.emailName= data.email1;
                    watchData.userName=data.name;
                    watchData.firstName=data.first_name;
                    watchData.LastName=data.last_name;
                    watchData.deviceId=SPUser.getDeviceID(getActivity(),"device_id");
                    watchData.isLogin=true;

                    // userId is copied only when the server returns a non-empty one; otherwise
                    // WatchData keeps its own default.
                    if (!data.userId.isEmpty()) {
                        watchData.userId = data.userId;
                    }

                    watchData.pictureURl=data.profilePic;
                    // The second argument labels the message as a profile update for the receiver.
                    sendDataToWatch.sendData(watchData,"UpdateProfile");

                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(basicResponse.message).setTitle(R.string.title_update_profile_success);
                    // The dialog cannot be cancelled, so the user leaves the screen only through
                    // OK, which pops back to the previous fragment.
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            getFragmentManager().popBackStack();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else
                {
                    // Same message choice as in getProfile: the server's message when a body
                    // exists, otherwise the failure title.
                    String message = basicResponse != null ? basicResponse.message : getString(R.string.title_update_profile_failed);
                    singleActionAlertDialog(getString(R.string.title_update_profile_failed), message, getString(R.string.dialog_button_ok));
                }
            }

            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t)
            {
                if (DTUtils.isOnline(activity))
                {
                    singleActionAlertDialog(getString(R.string.title_update_profile_failed), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                }
                else
                {
                    singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection), getString(R.string.dialog_button_ok));
                    progressDialog.dismiss();
                }
                call.cancel();
            }
        });
    }



    /**
     * Profile data input validation
     *
     * @return boolean
     */



    private boolean isValid()
    {
        // Checks run in order, and the first failure shows its message and returns false. Both
        // names must be non-empty, measured without trimming.
        if (etName.getText().toString().length() == 0)
        {
            Message.show(getContext(), "Please enter first name");
            return false;
        }
        if (etLastName.getText().toString().length() == 0)
        {
            Message.show(getContext(), "Please enter last name");
            return false;
        }
        // An email field may be left empty. A non-empty one must pass DTValidations.isValidEmail
        // after trimming; the second email is checked only if the first passes.
        if ((etEmailOne.getText().toString().trim().length() != 0) && (!DTValidations.isValidEmail(etEmailOne.getText().toString().trim())))
        {
            Message.show(activity, "Please enter valid First Email address");
            return false;
        }
        else if ((etEmailTwo.getText().toString().trim().length() != 0) && (!DTValidations.isValidEmail(etEmailTwo.getText().toString().trim())))
        {
            Message.show(activity, "Please enter second valid Email address");
            return false;
        }
        return true;
    }

    /**
     * The parameters are the gallery and camera request codes, passed through to selectImage and
     * captureImage.
     */
    private void uploadMediaFiles(final int GALLARY, final int CAMERA)
    {
        // Inflated with no parent because the bottom sheet supplies the container when
        // setContentView is called.
        View sheetView = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_dialog, null);
        final BottomSheetDialog bottomDialog = new BottomSheetDialog(getContext());
        bottomDialog.setContentView(sheetView);

        // Looked up through the dialog, which only works after setContentView has attached
        // sheetView.
        TextView cameraOption = bottomDialog.findViewById(R.id.tv_open_camera);
        TextView galleryOption = bottomDialog.findViewById(R.id.tv_choose_from_gallery);

        bottomDialog.show();

        cameraOption.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The sheet is dismissed after the capture flow starts; the permission prompt or
                // camera then takes over the screen.
                captureImage(CAMERA);
                bottomDialog.dismiss();
            }
        });

        galleryOption.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectImage(GALLARY);
                bottomDialog.dismiss();
            }
        });
    }

    /**
     * Capturing Camera Image will lunch camera app request image capture
     */

    public void captureImage(int requestCode)
    {
        /**
         * Check Android version before trigger
         */
        if (Build.VERSION.SDK_INT > 21)
        {
            //check two or multiple permissions
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, readImages) != PackageManager.PERMISSION_GRANTED)
            {
                // Reached only when neither WRITE_EXTERNAL_STORAGE nor the read permission is
                // granted; if either one is granted, capture starts at once. From API 33 only
                // readImages is requested.
                if (Build.VERSION.SDK_INT >= 33)
                {
                    requestPermissions(new String[]{readImages}, requestCode);
                }
                else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    // The order of the permissions matters, because onRequestPermissionsResult
                    // checks only grantResults[0]. This branch puts READ first and the else branch
                    // puts WRITE first.
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, requestCode);
                }
                else
                {
                    requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, requestCode);
                }
            }
            else
            {// Finally if permission granted

                // Permission is already held, so the camera intent is built and started at once.
                processCaptureOfImage(requestCode);
            }

        }
        else
        {
            // On API 21 and below no runtime check is made and capture starts directly.
            processCaptureOfImage(requestCode);
        }
    }

    /**
     * Gallery image selection from phoneStorage or memory
     */
    public void processSelectionOfImage(int requestCode)
    {
        // Opens a picker for images only. The picked item comes back as a content URI in
        // onActivityResult, where getPath turns it into a file path.
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Calling getOutputMediaFile also overwrites imagePath. fileUri becomes null when the
        // folder cannot be created.
        File outputFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
        fileUri = outputFile != null ? Uri.fromFile(outputFile) : null;

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        try
        {
            intent.putExtra("return-data", true);
            // Any exception from starting the chooser is only printed, so the tap then has no
            // visible effect.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);

        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Capturing Camera Image will lunch camera app request image capture
     */

    public void processCaptureOfImage(int requestCode)
    {

        try
        {
            // Below API 24 the camera gets a plain file URI. From API 24 a file URI exposed to
            // another app throws FileUriExposedException, so a FileProvider content URI is used
            // instead.
            if (Build.VERSION.SDK_INT < 24)
            {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri(MEDIA_TYPE_IMAGE));
                intent.putExtra("return-data", true);
                startActivityForResult(intent, requestCode);
            }
            else
            {
                // getOutputMediaFileUri creates the target name and records it in imagePath; the
                // file path is taken back out of that URI.
                File newfile = new File(getOutputMediaFileUri(MEDIA_TYPE_IMAGE).getPath());
                // The authority is the application's package name plus .provider. FileProvider
                // accepts it only if the manifest declares a provider with that authority and a
                // path covering the DT_Tool/Pictures folder.
                Uri contentUri = FileProvider.getUriForFile(activity, FacebookSdk.getApplicationContext()
                        .getPackageName() + ".provider", newfile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no app can handle the capture intent, nothing is started and no message is
                // shown.
                if (intent.resolveActivity(activity.getPackageManager()) != null)
                {
                    startActivityForResult(intent, requestCode);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(activity, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returning image file uri
     */
    public Uri getOutputMediaFileUri(int type)
    {
        // No null check is made. When getOutputMediaFile returns null, Uri.fromFile throws, and
        // processCaptureOfImage's catch shows the failure toast.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Create a file for saving an image
     */
    private File getOutputMediaFile(int type)
    {
        // Returns a new, not yet written file in DT_Tool/Pictures under the external storage root,
        // creating the folder when needed. It returns null if the folder cannot be made or the
        // type is not MEDIA_TYPE_IMAGE.
        Log.e("before directory", "yes");
        // External sdcard location
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/" + IMAGE_DIRECTORY_NAME + "/Pictures");
        Log.e("before directory", "" + mediaStorageDir.getPath());
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists())
        {
            Log.e("storage directory", "yes");
            // mkdirs also returns false when it fails part-way, and then no file is returned.
            if (!mediaStorageDir.mkdirs())
            {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE)
        {
            // The name is IMG_ plus a yyyyMMdd_HHmmss timestamp plus .jpg. With one-second
            // resolution, two calls in the same second produce the same name.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
            // This side effect is how the camera result finds its file: onActivityResult reads
            // imagePath after the capture returns.
            imagePath = mediaFile.getAbsolutePath();
        }
        else
        {
            return null;
        }
        return mediaFile;

    }


    /**
     * Will lunch default   gallery app
     */

    public void selectImage(int requestCode)
    {
        /**
         * Check Android version before trigger
         */
        if (Build.VERSION.SDK_INT > 21)
        {

            // Only the single read permission is checked. Both rationale branches below make the
            // same request, and the answer arrives in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(activity, readImages) != PackageManager.PERMISSION_GRANTED)
            {

                if (shouldShowRequestPermissionRationale(readImages))
                {
                    requestPermissions(new String[]{readImages}, requestCode);

                }
                else
                {
                    requestPermissions(new String[]{readImages}, requestCode);
                }
            }
            else
            {// Finally if permission granted

                processSelectionOfImage(requestCode);
            }
        }
        else
        {
            // On API 21 and below no runtime check is made and the picker opens directly.
            processSelectionOfImage(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first grant result is checked. When the request is denied and the system will
        // no longer show its prompt, the settings dialog is offered; an ordinary denial does
        // nothing.
        if (requestCode == SELECT_UPLOAD_PHOTO)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                processSelectionOfImage(requestCode);
            }
            else if (!shouldShowRequestPermissionRationale(readImages))
            {
                singlePermissionSettingAlertDialog(getString(R.string.permission_alert), getString(R.string.
                        forcefully_storage_permission_description), getString(R.string.settings));
            }
        }

        if (requestCode == CAPTURE_UPLOAD_PHOTO)
        {
            // grantResults[0] is whichever permission captureImage listed first, so the camera can
            // start with only one of the two granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                processCaptureOfImage(requestCode);
            }
            else if (!shouldShowRequestPermissionRationale(readImages) && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {

                // Shown only when neither permission would show the system prompt again, leaving
                // the app settings screen as the only way to grant them.
                singlePermissionSettingAlertDialog(getString(R.string.permission_alert), getString(R.string
                        .forcefully_storage_permission_description), getString(R.string.settings));
            }
        }
    }

    /**
     * Offers a button that opens this app's system settings page so the user can grant the
     * permission by hand.
     */
    protected void singlePermissionSettingAlertDialog(String title, String message, String buttonText)
    {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setMessage(message).setTitle(title);

        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The package is named directly in the URI, so it must match the installed
                // application id for the right settings page to open.
                startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.garrefen.translate")));
            }
        });
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both branches leave the chosen file's path in selectedImagePath and show a preview that
        // is decoded at a reduced size.
        if (requestCode == CAPTURE_UPLOAD_PHOTO)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                try
                {
                    // Moves the camera target into selectedImagePath and clears imagePath, so a
                    // later capture cannot reuse this path.
                    selectedImagePath = imagePath;
                    imagePath = null;
                    // Get File size in kilobytes
                    File f = new File(selectedImagePath);
                    // Integer division in kilobytes: 2,500,000 bytes gives 2441, but 1,049,599
                    // bytes gives exactly 1024.
                    long fileSize = (f.length()) / 1024;
                    long currentFileSize = fileSize;
                    // Only files over 1024 KB are compressed. In the examples above, 2441
                    // compresses and 1024 does not.
                    if (currentFileSize > 1024)
                    {

                        // Compression runs in the background. Until its callback runs,
                        // selectedImagePath still names the uncompressed file, so a save tapped
                        // before then uploads the original.
                        new ImageCompressionAsyncTask(activity, selectedImagePath, new ImageCompressionAsyncTask.CompressImage()
                        {
                            @Override
                            public void onCompressionFinished(String path)
                            {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // A sample size of 8 decodes one pixel in eight per side, so a
                                // 4000x3000 photo becomes a 500x375 preview, which is enough for
                                // the small profile picture.
                                options.inSampleSize = 8;
                                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                                imProfileCircle.setImageBitmap(bitmap);
                                Log.e("ImageCompression==", "YES");
                                // From here on, updateProfile uploads the compressed file instead
                                // of the original.
                                selectedImagePath = path;
                            }
                        }).execute();
                    }
                    else
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        final Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
                        imProfileCircle.setImageBitmap(bitmap);
                        Log.e("ImageCompression==", "NO");

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            else if (resultCode == Activity.RESULT_CANCELED)
            {
                // Cancelling leaves selectedImagePath unchanged, so any earlier picture choice is
                // still uploaded.
                Toast.makeText(activity, "Sorry! You cancel", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(activity, "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
        // image from gallery
        if (requestCode == SELECT_UPLOAD_PHOTO)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                try
                {
                    // A null Intent or an unresolved path throws inside this try and is only
                    // printed. selectedImagePath may then be null, which updateProfile treats as
                    // no new picture.
                    selectedImagePath = getPath(data.getData());
                    // Get File size in kilobytes
                    File f = new File(selectedImagePath);
                    long fileSize = (f.length()) / 1024;
                    long currentFileSize = fileSize;
                    if (currentFileSize > 1024)
                    {
                        // Same size rule and background compression as the camera branch, for
                        // gallery files over 1024 KB.
                        new ImageCompressionAsyncTask(activity, selectedImagePath, new ImageCompressionAsyncTask.CompressImage()
                        {
                            @Override
                            public void onCompressionFinished(String path)
                            {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 8;
                                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                                imProfileCircle.setImageBitmap(bitmap);
                                // The compressed file replaces the gallery path, so the upload
                                // sends the smaller copy.
                                selectedImagePath = path;
                            }
                        }).execute();
                    }
                    else
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 8;
                        final Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
                        imProfileCircle.setImageBitmap(bitmap);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                Toast.makeText(activity, "Sorry! You cancel", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(activity, "Sorry! Failed to select image", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Resolves a picked image URI to a file path through the MediaStore DATA column. It returns
     * null for a null URI and falls back to the URI's own path when the query gives no cursor.
     */
    public String getPath(Uri uri)
    {
        if (uri == null)
        {
            return null;
        }
        // this will only work for images selected from gallery
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        if (cursor != null)
        {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // The result of moveToFirst is not checked; the DATA value is read from the first row.
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
        // Used when the query returns no cursor; for a file URI this is the file path itself.
        return uri.getPath();
    }
}
