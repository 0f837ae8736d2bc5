/*
 * Lets a user reject a translation quote by picking a reason (Price or Other), optionally typing a
 * reason and feedback, then submitting. On submit, the network state is checked first, then the
 * stored user_id. An empty user_id runs GuestPlaceOrderTask, which sends contact and account
 * fields. Otherwise InsertQuoteTask runs and sends the user_id. Both tasks build the same
 * multipart form of quote details, rejection flags, file parts and per-file JSON, and open the
 * thank-you screen when the reply's status is true. The radio listeners write reason_to_reject,
 * which the tasks read, and a separate CALL_PHONE permission flow dials the support number once
 * granted.
 */
package com.garrefen.translate;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.garrefen.translate.Pojo.FileInfoPojo;
import com.garrefen.translate.Views.Radiobutton;
import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.MultipartUtility;
import com.garrefen.translate.util.NetworkConnection;
import com.garrefen.translate.util.SPPermissions;
import com.garrefen.translate.util.SPUser;
import com.garrefen.translate.util.WebUrl;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RejectQuoteActivity extends BaseActivity {

    /**
     * Request code passed to every CALL_PHONE permission request; onRequestPermissionsResult
     * matches on it to route the result to the dialing branch.
     */
    private static final int REQUEST_CALL_PHONE = 15;



    /**
     * tvSubmit starts the submission and also serves as the anchor view for the permission
     * rationale Snackbar.
     */
    private TextView tvHeader, tvWeAreHereToHelp, tvSubmit;
    private Button tvSumbitDoNotPpprove;
    private NetworkConnection networkConnection;
    private ImageView imClose;
    private String notes;
    private String name_of_user;
    private String email;
    private String phone;
    private String company;
    private String create_my_account;
    private String password;
    private String name;
    private String source_lang;
    private String target_lang;
    private String certification_required;
    private String handwritten_doc;
    private String rate;
    private String number_of_pages;
    /**
     * Total word count sent as the top-level words_count field; per-file counts come from each
     * FileInfoPojo instead.
     */
    private int words_count;
    private String rate_per_word;
    /**
     * Selects the upload branch in both tasks: "image", "document" or "text", compared
     * case-insensitively. Any other value adds no service_type, file parts or file details. A null
     * value throws inside doInBackground, which skips finish(), so reply stays null.
     */
    private String fileType;
    private String number_of_files;
    private String due_date;
    /**
     * Each entry supplies a file path, a file name, an optional text-file path and a word count;
     * the list size is sent as number_of_files.
     */
    private ArrayList<FileInfoPojo> alFiles;
    /**
     * Starts empty and is overwritten with data.quote_id from a successful reply, just before this
     * screen finishes.
     */
    private String quote_id = "";
    /**
     * Defaults to "Price" so a submit without touching the radios still sends a reason; the
     * rbOther listener switches it to "Others".
     */
    private String reason_to_reject = "Price";
    private Radiobutton rbPrice, rbOther;
    private EditText etLeaveFeedback;
    private LinearLayout llTypeYourReasonBelow;
    /**
     * Free-text reason; isValid requires it only while rbOther is checked, but both tasks send its
     * text as reject_reason_des whatever reason is selected.
     */
    private EditText etTypeYourReasonBelow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.do_not_approve_layout);

    }

    private void initComponent() {

    }

    /**
     * Two paths. If the system says a rationale should be shown, an indefinite Snackbar explains
     * the need and requests only when OK is tapped. Otherwise it requests straight away, first
     * showing a settings hint if a denial was recorded earlier.
     */
    private void requestCallPhonePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CALL_PHONE)) {
            Snackbar.make(tvSubmit, "Phone Call Permission is required in order to make call.",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(RejectQuoteActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    REQUEST_CALL_PHONE);
                            // Stores DENIED at the moment OK is tapped, before any answer arrives;
                            // only a later grant in onRequestPermissionsResult replaces it with
                            // GRANTED.
                            SPPermissions.setValue(RejectQuoteActivity.this, "call_phone", "DENIED");
                        }
                    })
                    .show();
        } else {

            // This branch is reached both on a first request and when the system no longer shows a
            // rationale. The stored DENIED flag separates the second case, so the hint appears
            // only after a rationale OK was tapped and no grant followed. The request below is
            // still made, and when the system suppresses the dialog the result comes back denied.
            if (SPPermissions.getValue(RejectQuoteActivity.this, "call_phone").equalsIgnoreCase("DENIED")) {
                Toast.makeText(RejectQuoteActivity.this, "Go to settings and enable Phone Call Permission to this make call.", Toast.LENGTH_LONG).show();
            }

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    REQUEST_CALL_PHONE);
        }
    }

    /**
     * Only REQUEST_CALL_PHONE is handled; results for any other code fall through without effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Recording GRANTED makes the non-rationale path in requestCallPhonePermission
                    // skip the settings hint on later requests.
                    SPPermissions.setValue(RejectQuoteActivity.this, "call_phone", "GRANTED");

                    // Dialing is also gated on the network check; offline, the no-internet message
                    // is shown instead and nothing is dialed.
                    if (networkConnection.isOnline(RejectQuoteActivity.this)) {
                        try {

                            // Re-checks the live permission before ACTION_CALL, because starting
                            // that intent without CALL_PHONE throws; if it is missing, the request
                            // flow restarts and this method returns.
                            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                requestCallPhonePermission();
                                return;
                            }
                            // ACTION_CALL places the call directly rather than opening the dialer
                            // for confirmation, which is why CALL_PHONE is needed. The number gets
                            // the "tel:" scheme prefix.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + Constants.getCustomerSupportNumberToDial()));
                            startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message.show(RejectQuoteActivity.this, getString(R.string.no_internet_connection));
                    }

                }

                // A denied or cancelled request ends here with nothing shown, and the stored flag
                // keeps its previous value.
                return;
            }

        }
    }

    /**
     * Submission for a signed-in user, posted to INSERT_QUOTE. The activity's fields and both
     * EditText values are read when doInBackground runs. The JSON reply is handled on the main
     * thread in onPostExecute.
     */
    class InsertQuoteTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created and shown in onPreExecute, then dismissed in onPostExecute whatever the outcome.
         */
        private ProgressDialog progressDialog;
        MultipartUtility mu;
        ArrayList<NameValuePair> urlParameters = null;
        /**
         * Raw reply body from finish(); it stays null if anything throws before finish() returns,
         * and onPostExecute then only dismisses the dialog.
         */
        private String reply;
        private String status;
        private String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RejectQuoteActivity.this);
            progressDialog.setMessage("Loading");
            // Stops a tap outside from closing the dialog. The back key can still cancel it,
            // because setCancelable is not called.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                try {
                    // Fields and file parts are appended to the form in call order; finish()
                    // yields the reply string parsed later. If this constructor throws, mu stays
                    // null and the finish() call below throws too, caught by the outer handler.
                    mu = new MultipartUtility(WebUrl.INSERT_QUOTE, "UTF-8");
                    mu.addFormField("name", name);
                    // The user_id is what separates this request from the guest request, which
                    // sends contact and account fields instead.
                    mu.addFormField("user_id", SPUser.getValue(RejectQuoteActivity.this, "user_id"));
                    mu.addFormField("source_lang", source_lang);
                    mu.addFormField("certification_required", certification_required);
                    mu.addFormField("handwritten_doc", handwritten_doc);
                    mu.addFormField("number_of_pages", number_of_pages);
                    mu.addFormField("due_date", due_date);
                    // Counts every file, while number_of_text_files counts only files that have a
                    // text-file path.
                    mu.addFormField("number_of_files", "" + alFiles.size());
                    mu.addFormField("notes", notes);
                    mu.addFormField("reason_to_reject", reason_to_reject);
                    // Both arms of the conditional give the typed text; an empty box sends "", so
                    // the field is present even when the reason is Price.
                    mu.addFormField("reject_reason_des", etTypeYourReasonBelow.getText().toString().length()>0?etTypeYourReasonBelow.getText().toString():"");
                    mu.addFormField("feedback", etLeaveFeedback.getText().toString().length()>0?etLeaveFeedback.getText().toString():"");
                    // is_rejected=1 with is_decide_later=0 marks this submission as a rejection
                    // rather than a deferred decision.
                    mu.addFormField("is_rejected", "1");
                    mu.addFormField("is_decide_later", "0");

                    // The three fileType branches add identical fields; each sets service_type to
                    // "translation" and uploads the files the same way.
                    if (fileType.equalsIgnoreCase("image")) {
                        mu.addFormField("service_type", "translation");
                        JSONObject jsonObject;
                        try {
                            JSONArray jsonArray = new JSONArray();
                            int textfileindex = 0;
                            // Main files are numbered by list position, and text files by their
                            // own counter, so text parts stay contiguous. Example: if files 0 and
                            // 2 have text paths and file 1 has none, the parts are custom_file0..2
                            // plus custom_file_text0 (from file 0) and custom_file_text1 (from
                            // file 2), and number_of_text_files is 2.
                            for (int i = 0; i < alFiles.size(); i++) {
                                jsonObject = new JSONObject();
                                mu.addFilePart("custom_file" + i, alFiles.get(i).getFile_path());
                                // Added under the same key once per file, so the form carries
                                // repeated file_name fields in list order.
                                mu.addFormField("file_name", alFiles.get(i).getFile_name());
                                // An empty path means the file has no text version. If the getter
                                // returned null, the call would throw and be caught by the outer
                                // handler, leaving reply null.
                                if (!alFiles.get(i).getText_file_path().equalsIgnoreCase("")) {
                                    mu.addFilePart("custom_file_text" + textfileindex, alFiles.get(i).getText_file_path());
                                    textfileindex++;
                                }

                                // Each file contributes one object to files_details, for example
                                // {"filename":"a.jpg","words_count":120}; the array is sent as its
                                // JSON text.
                                jsonObject.put("filename", alFiles.get(i).getFile_name());
                                jsonObject.put("words_count", alFiles.get(i).getWords_count());

                                jsonArray.put(jsonObject);
                            }
                            // Written after the loop so the counter holds its final value.
                            mu.addFormField("number_of_text_files", "" + textfileindex);
                            mu.addFormField("files_details", "" + jsonArray);
                            mu.addFormField("words_count", "" + words_count);
                            mu.addFormField("target_lang", target_lang);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (fileType.equalsIgnoreCase("document")) {
                        mu.addFormField("service_type", "translation");
                        JSONObject jsonObject;

                        try {
                            JSONArray jsonArray = new JSONArray();
                            int textfileindex = 0;
                            for (int i = 0; i < alFiles.size(); i++) {
                                jsonObject = new JSONObject();
                                mu.addFilePart("custom_file" + i, alFiles.get(i).getFile_path());
                                mu.addFormField("file_name", alFiles.get(i).getFile_name());
                                if (!alFiles.get(i).getText_file_path().equalsIgnoreCase("")) {
                                    mu.addFilePart("custom_file_text" + textfileindex, alFiles.get(i).getText_file_path());
                                    textfileindex++;
                                }

                                jsonObject.put("filename", alFiles.get(i).getFile_name());
                                jsonObject.put("words_count", alFiles.get(i).getWords_count());
                                jsonArray.put(jsonObject);
                            }
                            mu.addFormField("number_of_text_files", "" + textfileindex);
                            mu.addFormField("files_details", "" + jsonArray);
                            mu.addFormField("words_count", "" + words_count);
                            mu.addFormField("target_lang", target_lang);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (fileType.equalsIgnoreCase("text")) {

                        mu.addFormField("service_type", "translation");
                        JSONObject jsonObject;

                        try {
                            JSONArray jsonArray = new JSONArray();
                            int textfileindex = 0;
                            for (int i = 0; i < alFiles.size(); i++) {
                                jsonObject = new JSONObject();
                                mu.addFilePart("custom_file" + i, alFiles.get(i).getFile_path());
                                mu.addFormField("file_name", alFiles.get(i).getFile_name());
                                if (!alFiles.get(i).getText_file_path().equalsIgnoreCase("")) {
                                    mu.addFilePart("custom_file_text" + textfileindex, alFiles.get(i).getText_file_path());
                                    textfileindex++;
                                }

                                jsonObject.put("filename", alFiles.get(i).getFile_name());
                                jsonObject.put("words_count", alFiles.get(i).getWords_count());
                                jsonArray.put(jsonObject);
                            }
                            mu.addFormField("number_of_text_files", "" + textfileindex);
                            mu.addFormField("files_details", "" + jsonArray);
                            mu.addFormField("words_count", "" + words_count);
                            mu.addFormField("target_lang", target_lang);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                reply = mu.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before parsing so the dialog closes on every outcome; a null reply leaves
            // the user on this screen with no message.
            progressDialog.dismiss();
            if (reply != null) {
                try {
                    JSONObject jobject = new JSONObject(reply);
                    // optBoolean yields false when "status" is missing or not a boolean or
                    // "true"/"false" string, which sends control to the failure branch.
                    boolean status = jobject.optBoolean("status");

                    if (status) {
                        // If "data" is missing, optJSONObject returns null and the next call
                        // throws; the catch below swallows it, so no navigation happens.
                        JSONObject jsonObject = jobject.optJSONObject("data");
                        quote_id = jsonObject.optString("quote_id");

                        // Opens the thank-you screen on top of the existing back stack, then
                        // closes this screen.
                        startActivity(new Intent(RejectQuoteActivity.this, RejectQuoteThankyouActivity.class));
                        finish();
                    } else {
                        // The failure toast is shown when a capitalised "Status" key, or else the
                        // lowercase "status" key, reads false.
                        if (jobject.optString("Status", jobject.optString("status")).equalsIgnoreCase("false")) {
                            // Shows the server's "message" text, or an empty toast when that key
                            // is missing.
                            Toast.makeText(RejectQuoteActivity.this, jobject.optString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Submission for a guest (empty stored user_id), posted to GUEST_PLACE_ORDER. It sends the
     * same quote, rejection and file fields as InsertQuoteTask plus name_of_user, email, phone,
     * company, password and create_my_account, and it has no user_id.
     */
    class GuestPlaceOrderTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        MultipartUtility mu;
        ArrayList<NameValuePair> urlParameters = null;
        private String reply;
        private String status;
        private String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same dialog lifecycle as in InsertQuoteTask: shown here, dismissed in onPostExecute.
            progressDialog = new ProgressDialog(RejectQuoteActivity.this);
            progressDialog.setMessage("Loading");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                try {
                    mu = new MultipartUtility(WebUrl.GUEST_PLACE_ORDER, "UTF-8");
                    mu.addFormField("name", name);
                    mu.addFormField("source_lang", source_lang);
                    mu.addFormField("certification_required", certification_required);
                    mu.addFormField("handwritten_doc", handwritten_doc);
                    mu.addFormField("number_of_pages", number_of_pages);
                    mu.addFormField("due_date", due_date);
                    mu.addFormField("number_of_files", "" + alFiles.size());
                    mu.addFormField("notes", notes);
                    mu.addFormField("name_of_user", name_of_user);
                    mu.addFormField("email", email);
                    mu.addFormField("phone", phone);
                    mu.addFormField("company", company);
                    mu.addFormField("notes", notes);
                    // The password travels as a plain form field beside create_my_account, which
                    // the server reads alongside it.
                    mu.addFormField("password", password);
                    mu.addFormField("create_my_account", create_my_account);
                    mu.addFormField("reason_to_reject", reason_to_reject);
                    // Sends the typed reason text, or "" when the box is empty.
                    mu.addFormField("reject_reason_des", etTypeYourReasonBelow.getText().toString().length()>0?etTypeYourReasonBelow.getText().toString():"");
                    mu.addFormField("feedback", etLeaveFeedback.getText().toString().length()>0?etLeaveFeedback.getText().toString():"");
                    mu.addFormField("is_rejected", "1");
                    mu.addFormField("is_decide_later", "0");

                    // File parts, file_name fields, files_details and the text-file counter follow
                    // the same scheme as in InsertQuoteTask.
                    if (fileType.equalsIgnoreCase("image")) {
                        mu.addFormField("service_type", "translation");
                        JSONObject jsonObject;
                        try {
                            JSONArray jsonArray = new JSONArray();
                            int textfileindex = 0;
                            for (int i = 0; i < alFiles.size(); i++) {
                                jsonObject = new JSONObject();
                                mu.addFilePart("custom_file" + i, alFiles.get(i).getFile_path());
                                mu.addFormField("file_name", alFiles.get(i).getFile_name());
                                if (!alFiles.get(i).getText_file_path().equalsIgnoreCase("")) {
                                    mu.addFilePart("custom_file_text" + textfileindex, alFiles.get(i).getText_file_path());
                                    textfileindex++;
                                }

                                jsonObject.put("filename", alFiles.get(i).getFile_name());
                                jsonObject.put("words_count", alFiles.get(i).getWords_count());

                                jsonArray.put(jsonObject);
                            }
                            mu.addFormField("number_of_text_files", "" + textfileindex);
                            mu.addFormField("files_details", "" + jsonArray);
                            mu.addFormField("words_count", "" + words_count);
                            mu.addFormField("target_lang", target_lang);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (fileType.equalsIgnoreCase("document")) {
                        mu.addFormField("service_type", "translation");
                        JSONObject jsonObject;

                        try {
                            JSONArray jsonArray = new JSONArray();
                            int textfileindex = 0;
                            for (int i = 0; i < alFiles.size(); i++) {
                                jsonObject = new JSONObject();
                                mu.addFilePart("custom_file" + i, alFiles.get(i).getFile_path());
                                mu.addFormField("file_name", alFiles.get(i).getFile_name());
                                if (!alFiles.get(i).getText_file_path().equalsIgnoreCase("")) {
                                    mu.addFilePart("custom_file_text" + textfileindex, alFiles.get(i).getText_file_path());
                                    textfileindex++;
                                }

                                jsonObject.put("filename", alFiles.get(i).getFile_name());
                                jsonObject.put("words_count", alFiles.get(i).getWords_count());
                                jsonArray.put(jsonObject);
                            }
                            mu.addFormField("number_of_text_files", "" + textfileindex);
                            mu.addFormField("files_details", "" + jsonArray);
                            mu.addFormField("words_count", "" + words_count);
                            mu.addFormField("target_lang", target_lang);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (fileType.equalsIgnoreCase("text")) {

                        mu.addFormField("service_type", "translation");
                        JSONObject jsonObject;

                        try {
                            JSONArray jsonArray = new JSONArray();
                            int textfileindex = 0;
                            for (int i = 0; i < alFiles.size(); i++) {
                                jsonObject = new JSONObject();
                                mu.addFilePart("custom_file" + i, alFiles.get(i).getFile_path());
                                mu.addFormField("file_name", alFiles.get(i).getFile_name());
                                if (!alFiles.get(i).getText_file_path().equalsIgnoreCase("")) {
                                    mu.addFilePart("custom_file_text" + textfileindex, alFiles.get(i).getText_file_path());
                                    textfileindex++;
                                }

                                jsonObject.put("filename", alFiles.get(i).getFile_name());
                                jsonObject.put("words_count", alFiles.get(i).getWords_count());
                                jsonArray.put(jsonObject);
                            }
                            mu.addFormField("number_of_text_files", "" + textfileindex);
                            mu.addFormField("files_details", "" + jsonArray);
                            mu.addFormField("words_count", "" + words_count);
                            mu.addFormField("target_lang", target_lang);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs even after an IOException above, on the partly built form; a null mu makes
                // this throw, and the outer catch leaves reply null.
                reply = mu.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before parsing, so a failed or unparsable reply still closes the dialog.
            progressDialog.dismiss();
            if (reply != null) {
                try {
                    JSONObject jobject = new JSONObject(reply);
                    boolean status = jobject.optBoolean("status");
                    if (status) {
                        JSONObject jsonObject = jobject.optJSONObject("data");
                        quote_id = jsonObject.optString("quote_id");
                        // CLEAR_TASK with NEW_TASK removes every activity in the task, so the
                        // thank-you screen becomes the root and Back does not return to earlier
                        // screens.
                        startActivity(new Intent(RejectQuoteActivity.this, RejectQuoteThankyouActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK));
                        finish();
                    } else {
                        // Same capitalised-then-lowercase "Status" lookup as the signed-in task.
                        if (jobject.optString("Status", jobject.optString("status")).equalsIgnoreCase("false")) {
                            Toast.makeText(RejectQuoteActivity.this, jobject.optString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fails only when rbOther is checked and the reason box is empty, showing a prompt. With Price
     * checked, an empty box passes. Whitespace-only text counts as entered, because the length is
     * taken without trimming.
     */
    private boolean isValid() {
        if (etTypeYourReasonBelow.getText().toString().length() == 0 && rbOther.isChecked()) {
            Message.show(RejectQuoteActivity.this, "Please Enter Reason");
            return false;
        }
        return true;
    }

    private void initListeners() {
        // Checks the network first, then the stored user_id. An empty id runs the guest task and
        // any other id runs the signed-in task, each only after isValid passes.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkConnection.isOnline(RejectQuoteActivity.this)) {
                    if (SPUser.getValue(RejectQuoteActivity.this, "user_id").length() == 0) {
                        if (isValid()) {
                            new GuestPlaceOrderTask().execute();
                        }
                    } else {
                        if (isValid()) {
                            new InsertQuoteTask().execute();
                        }
                    }
                } else {
                    Message.show(RejectQuoteActivity.this, getString(R.string.no_internet_connection));
                }
            }
        });
        // Closes the screen without sending anything.
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Acts only when the button becomes checked; hiding the reason box is left to rbOther's
        // listener when it loses its check.
        rbPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    reason_to_reject = "Price";
                }
            }
        });
        // Sets "Others" (plural) and shows the reason box. Unchecking hides the box but keeps its
        // text, so that text is still sent as reject_reason_des.
        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    reason_to_reject = "Others";
                    llTypeYourReasonBelow.setVisibility(View.VISIBLE);
                } else
                    llTypeYourReasonBelow.setVisibility(View.GONE);
            }
        });
    }
}
