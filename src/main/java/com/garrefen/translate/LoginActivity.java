/*
 * Signs a user in with e-mail and password and stores the resulting profile. onCreate wires the
 * views, reads the "from" extra naming the screen that opened it, and makes sure a device ID is
 * stored. The login button validates the fields, then posts the credentials with the FCM token,
 * device ID, device name and app version through the Retrofit service. On success it saves the
 * profile in SPUser and pushes it to the watch through SendDataToWatch. The "from" value decides
 * where the user goes next: most cases just finish, while the subscription flow returns the "plan"
 * and "isUpgradePlan" extras as a RESULT_OK result.
 */
package com.garrefen.translate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrefen.translate.Pojo.WatchData;
import com.garrefen.translate.data_types.DTScreenType;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.http_client.WsLoginUserData;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.DTValidations;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.SPUser;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

  private EditText etEmail;
  private EditText etPassword;
  private TextView tvLogin;
  private TextView tvForgotPassword;
  private TextView tvDontHaveAccSignupNow;
  private ImageView imBack;
  private ImageView imbPassword;

  private Dialog dialog;

  private ProgressDialog progressDialog;
  SendDataToWatch sendDataToWatch;
  /**
   * Request code for SignUpActivity when it is opened from the subscription flow; onActivityResult
   * matches on it to pass the result back up.
   */
  private final int CODE_SUBSCRIPTION_FRAGMENT = 1001;
  /**
   * Stays empty unless the launching intent carries a "from" extra, which initComponent reads;
   * empty means a plain entry, so the back icon stays visible and a successful login just
   * finishes.
   */
  private String from = "";
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before any content is set, so this has to run ahead of
    // setContentView; Android throws if it is called afterwards.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    initComponent();
    initListener();
    // Runs at startup so a device ID is usually stored before the first login tap, which refuses
    // to log in without one.
    deviceID();
    // Built here, once per activity, because the asynchronous login callback reuses it to push the
    // profile to the watch.
    sendDataToWatch = new SendDataToWatch(this);

  }

  private void initListener() {
    // Toggles password visibility: a null transformation method means the text is shown in plain
    // form, so a tap masks it again and switches the icon, and any other state is unmasked.
    imbPassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          if (etPassword.getTransformationMethod() == null) {
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
            imbPassword.setImageResource(R.drawable.icon_visibility_off);
          } else {
            etPassword.setTransformationMethod(null);
            imbPassword.setImageResource(R.drawable.ic_eye);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });

    tvLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DTUtils.hideKeyboard(LoginActivity.this);
        // Without a stored device ID the tap only retries fetching the ID and sends no request;
        // the user has to tap again once it exists.
        String deviceId = SPUser.getDeviceID(LoginActivity.this, "device_id");
        if (deviceId.isEmpty())
        {
          deviceID();
        }
        else {
          if (isValid()) {
            // A new dialog is made on each attempt; it cannot be dismissed by touching outside, so
            // it stays until a callback closes it.
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Brand is upper-cased and joined to the model with a space, e.g. brand "acme" and
            // model "X1" give "ACME X1".
            String deviceName = Build.BRAND.toUpperCase() + " " + Build.MODEL;
            String versionName = "";
            if (deviceName == null || deviceName == "") {
              deviceName = "Unknown";
            }
            DTServiceInterface dtServiceInterface = DTServiceGenerator.createService(DTServiceInterface.class);
            PackageInfo packageInfo;
            // If the package lookup fails, versionName stays "" and the request is still sent.
            try {
              packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
              versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
            }

            // E-mail is trimmed but the password goes as typed; the device ID is read again from
            // SPUser, and the platform is sent as "android".
            dtServiceInterface.doLogin(etEmail.getText().toString().trim(), etPassword.getText().toString(), SPUser.getFCMToken(LoginActivity.this, "FCMToken"), SPUser.getDeviceID(LoginActivity.this, "device_id"), deviceName, versionName, "Android".toLowerCase()).enqueue(new Callback<WsBasicResponse>() {
              @Override
              public void onResponse(Call< WsBasicResponse > call, Response< WsBasicResponse > response) {
                // Dismissed before the body is inspected so the spinner closes on both the success
                // and the failure branch.
                progressDialog.dismiss();
                WsBasicResponse resp = response.body();
                // Success needs both a parsed body and status true; a non-2xx HTTP reply leaves
                // body() null and falls to the failure dialog with the generic message.
                if (resp != null && resp.status) {
                  Gson gson = new Gson();
                  // A fresh password login turns the stored biometric flag off.
                  SPUser.saveIsBiometeric(LoginActivity.this, "IS_BIOMETERIC", false);
                  // Converts resp.data to the typed WsLoginUserData by serialising it back to JSON
                  // and parsing that with the target class.
                  WsLoginUserData userData = gson.fromJson(gson.toJson(resp.data), WsLoginUserData.class);
                  // The password is read from the field at reply time, so edits made while the
                  // request was running are what gets stored.
                  SPUser.setPassword(LoginActivity.this, etPassword.getText().toString());
                  SPUser.setValue(LoginActivity.this, "name", userData.name);
                  SPUser.setValue(LoginActivity.this, "first_name", userData.first_name);
                  SPUser.setValue(LoginActivity.this, "last_name", userData.last_name);
                  SPUser.setValue(LoginActivity.this, "user_email", userData.email);
                  SPUser.setValue(LoginActivity.this, "user_id", userData.userId);
                  SPUser.setValue(LoginActivity.this, "user_profile_pic", userData.profile_pic);
                  // Marks the session as a regular e-mail account, clearing any guest or Facebook
                  // state from an earlier session.
                  SPUser.setBooleanValue(LoginActivity.this,"is_guest",false);
                  SPUser.setBooleanValue(LoginActivity.this, "is_facebook_user", false);

                  // Mirrors the just-saved profile to the watch with isLogin set and live
                  // translation off; "LoginData" is passed to sendData as the data name.
                  WatchData watchData = new WatchData();
                  watchData.emailName = userData.email;
                  watchData.userName = userData.name;
                  watchData.firstName = userData.first_name;
                  watchData.LastName = userData.last_name;
                  watchData.userId = userData.userId;
                  watchData.deviceId = SPUser.getDeviceID(LoginActivity.this, "device_id");
                  watchData.isLogin = true;
                  watchData.pictureURl = userData.profile_pic;
                  watchData.isLiveTranslationOn = false;
                  sendDataToWatch.sendData(watchData,"LoginData");

                  AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                  builder.setMessage(resp.message).setTitle(R.string.title_login_success);
                  // Not cancelable, so the OK button is the only way out and therefore the only
                  // path that finishes the activity after a successful login.
                  builder.setCancelable(false);
                  builder.setPositiveButton(getString(R.string.dialog_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      if (from.equalsIgnoreCase("place_order"))
                      {
                        finish();
                      }
                      else if (from.equalsIgnoreCase(DTScreenType.SUBSCRIPTION_FRAGMENT.toString()))
                      {
                        Intent intent = new Intent();
                        // Hands back the same plan extras this activity was opened with; in this
                        // branch getExtras() is expected to be non-null because "from" itself came
                        // from the extras.
                        intent.putExtra("plan", getIntent().getExtras().getSerializable("plan"));
                        intent.putExtra("isUpgradePlan", getIntent().getExtras().getBoolean("isUpgradePlan"));
                        setResult(RESULT_OK, intent);
                        finish();
                      }else {
                        finish();
                      }
                    }
                  });
                  AlertDialog alert = builder.create();
                  alert.show();
                } else {
                  // With no body there is no server message, so the failure title is reused as the
                  // message.
                  String msg = "";
                  if (resp != null) {
                    msg = resp.message;
                  } else {
                    msg = getString(R.string.title_login_failed);
                  }
                  singleActionAlertDialog(getString(R.string.title_login_failed), msg, getString(R.string.dialog_button_ok));
                }
              }

              @Override
              public void onFailure(Call< WsBasicResponse > call, Throwable t) {
                // Reached when no HTTP reply could be used at all; DTUtils.isOnline picks between
                // a server-error message and a no-connection message.
                if (DTUtils.isOnline(LoginActivity.this))
                {
                  singleActionAlertDialog(getString(R.string.title_login_failed), getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                  progressDialog.dismiss();
                }
                else {
                  singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection), getString(R.string.dialog_button_ok));
                  progressDialog.dismiss();
                }
                call.cancel();
              }
            });
          }
        }
      }
    });

    tvForgotPassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
      }
    });

    imBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    tvDontHaveAccSignupNow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });
  }

  private void initComponent() {
    etEmail = findViewById(R.id.et_email);
    etPassword = findViewById(R.id.et_password);
    tvLogin = findViewById(R.id.tv_login);
    tvForgotPassword = findViewById(R.id.tv_forgot_password);
    tvDontHaveAccSignupNow = findViewById(R.id.tv_dont_have_acc_signup_now);
    imBack = findViewById(R.id.im_back);
    // The separate sign-up view carries the real navigation, branching on "from" like the success
    // dialog does.
    TextView txtSingUpNow= findViewById(R.id.signUpNow);
    imbPassword = findViewById(R.id.imb_password);

    ScrollView scrollView = findViewById(R.id.scrollview);
    // Any touch on the scroll area hides the keyboard; returning false leaves the event unconsumed
    // so scrolling still works.
    scrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        dismissKeyboard();
        return false;
      }
    });

    int orangeTextLightColor = getResources().getColor(R.color.orange_text_light_color);

    String myText = tvDontHaveAccSignupNow.getText().toString();

    SpannableString spannableString = new SpannableString(myText);
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(View widget) {
      }
    };

    txtSingUpNow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // Passes "place_order" on to sign-up and closes login, so sign-up takes over that flow.
        if (from.equalsIgnoreCase("place_order")) {

            startActivity(new Intent(LoginActivity.this, SignUpActivity.class).putExtra("from","place_order"));
            finish();

        }
        else if (from.equalsIgnoreCase(DTScreenType.SUBSCRIPTION_FRAGMENT.toString())) {
          {
            Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
            intent.putExtra("from", DTScreenType.SUBSCRIPTION_FRAGMENT.toString());
            intent.putExtra("plan", getIntent().getExtras().getSerializable("plan"));
            intent.putExtra("isUpgradePlan", getIntent().getExtras().getBoolean("isUpgradePlan"));
            // Started for a result and login stays open, so a RESULT_OK from sign-up reaches
            // onActivityResult and is forwarded to this activity's caller.
            startActivityForResult(intent, CODE_SUBSCRIPTION_FRAGMENT);
          }
        } else {
          startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
          finish();
        }
      }
    });

    try {
      // getExtras() returns null when the activity was started without extras; the resulting
      // exception is caught and "from" keeps its "" default.
      from = getIntent().getExtras().getString("from","");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // When a flow opened this screen the back icon is hidden, leaving the system Back button as
    // the way out.
    if (from.length()!=0)
    {
      imBack.setVisibility(View.GONE);
    }
    else
    {
      imBack.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Checks run in order (empty e-mail, e-mail format, password rule) and stop at the first
   * failure, so only one message is shown.
   */
  private boolean isValid() {
    if (etEmail.getText().toString().trim().length() == 0) {
      Message.show(LoginActivity.this, "Please enter your Email");
      return false;
    } else if (!DTValidations.isValidEmail(etEmail.getText().toString().trim())) {
      Message.show(LoginActivity.this, "Please enter your valid Email");
      return false;
    } else if (!DTValidations.isValidPassword(etPassword.getText().toString().trim())) {
      Message.show(LoginActivity.this, "Please enter a password with at least 6 characters and no spaces");
      return false;
    }
    return true;
  }
  /**
   * Reuses the rename dialog layout as a one-button alert; the isFinishing check keeps it from
   * being attached to an activity that is closing.
   */
  private void showCustomDialog(String message) {
    try {
      if (!isFinishing()) {

        dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rename_audiofile_dialog);

        DisplayMetrics display_metrices = getResources().getDisplayMetrics();
        int ScreenWidth = display_metrices.widthPixels;

        // Width is 90% of the screen, truncated: a 1080 px wide screen gives a 972 px dialog, and
        // height wraps its content.
        int dialogWidth = (int) (ScreenWidth * 0.90);
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        EditText etNewFileNee = dialog.findViewById(R.id.et_new_file_name);
        TextView tvFirst = dialog.findViewById(R.id.tv_first);
        TextView tvSecond = dialog.findViewById(R.id.tv_second);
        ImageView tvImageClose = dialog.findViewById(R.id.im_close);
        TextView tvDoyouWantTorename = dialog.findViewById(R.id.tv_doyou_want_to_rename);
        TextView tvHeader = dialog.findViewById(R.id.tv_header);

        // Hiding the name field and the second button leaves only OK and the close icon visible.
        etNewFileNee.setVisibility(View.GONE);
        tvSecond.setVisibility(View.GONE);
        tvDoyouWantTorename.setText(message);
        tvFirst.setText(getResources().getString(R.string.ok));
        tvSecond.setText(getResources().getString(R.string.cancel));
        tvHeader.setText(getResources().getString(R.string.alert));

        tvSecond.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

            dialog.dismiss();
          }
        });
        tvImageClose.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

            dialog.dismiss();
          }
        });
        tvFirst.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

            dialog.cancel();
          }
        });

        dialog.show();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result from the subscription-flow sign-up is passed on; other results
    // leave this activity open.
    if (requestCode==CODE_SUBSCRIPTION_FRAGMENT && resultCode==RESULT_OK)
    {
      Intent intent = new Intent();
      intent.putExtra("plan", getIntent().getExtras().getSerializable("plan"));
      intent.putExtra("isUpgradePlan",getIntent().getExtras().getBoolean("isUpgradePlan"));
      setResult(RESULT_OK,intent);
      finish();
    }
  }

  // Unique id of the user device
  private int IMEI_PERMISSION_REQUEST_CODE = 10;
  private String deviceId = "";


  /**
   * Prefers the ID already stored in SPUser; otherwise it calls the SplashActivity helper and
   * reads SPUser again, so deviceId is whatever is stored after that call.
   */
  private void deviceID() {
    if (!SPUser.getDeviceID(this, "device_id").isEmpty()){
      deviceId = SPUser.getDeviceID(this, "device_id");
    }else {
      new SplashActivity().gettingUinqueId(this);
      deviceId = SPUser.getDeviceID(this, "device_id");
    }
  }


}
