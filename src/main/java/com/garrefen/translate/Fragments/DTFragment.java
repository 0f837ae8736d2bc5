/*
 * Base fragment that gives subclasses shared helpers for dialogs, navigation, the keyboard and
 * sessions. The upgrade button and the text-file choice cast the host to HomeActivity and call
 * changeFragment, so those paths need that host. Session checks read user_id and device_id from
 * SPUser and call the service built by DTServiceGenerator. Through the private getLogout, they
 * clear stored user data when the server confirms logout. The nested interface declares callbacks
 * for passing a files map with a FragmentEntry and for going back home from order details.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.SPUser;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DTFragment extends Fragment {


    /**
     * Callback contract for handing a map of selected files, tagged with a FragmentEntry, to
     * another screen, and for going back home from order details.
     */
    public interface UploadFilesDataInteractionListener {
        void onPassFilestoOtherscreensListeners(HashMap filesList, FragmentEntry fragmentEntry);
        void onBackToHomeFromOrderDetailsListeners();
    }

    /**
     * Shows a one-button alert on the host activity. The button's listener is empty, so pressing
     * it only closes the dialog, as an AlertDialog button does by default. It returns without
     * showing anything when there is no activity, and any exception while building or showing the
     * dialog is only printed.
     */
    protected void singleActionAlertDialog(String title, String msg, String btnText) {

        try {

            final FragmentActivity activity = getActivity();
            if (activity == null) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(msg)
                    .setTitle(title);
            builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Error dialog with two ways out. OK dismisses it. The negative button, labelled as the
     * upgrade action, hides the keyboard and asks HomeActivity to show UPGRADE_SUBSCRIPTIONS with
     * a null argument.
     */
    protected void updateSubscriptionDialog(String errorMessage) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                getActivity());
        builder.setMessage(errorMessage)
                .setTitle(getString(R.string.error));
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }
        );
        builder.setNegativeButton(getString(R.string.title_upgrade_plan_now),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismissKeyboard();
                        ((HomeActivity) getActivity()).changeFragment(FragmentEntry.UPGRADE_SUBSCRIPTIONS, null);
                    }
                }
        );


        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Popping inclusively from the id of the bottom entry removes every back stack entry in one
     * call. For example, entries A, B and C popped from A's id leave none. When the stack is
     * empty, nothing is popped.
     */
    protected void clearBackStack() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if(fragmentManager.getBackStackEntryCount() > 0){
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Bottom sheet with three choices. Cancel hides it. The file manager row opens the system
     * document picker. The text row stores "text" as the current translation type and switches
     * HomeActivity to TEXT_TRANSLATIONS.
     */
    protected void uploadfiles() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_upload_files_dialog, null);
        final BottomSheetDialog bottomDialog = new BottomSheetDialog(getActivity());
        bottomDialog.setContentView(view);

        // The views are looked up through the dialog after setContentView, so these ids must exist
        // in the bottom sheet layout.
        TextView tvFileManager = bottomDialog.findViewById(R.id.tv_file_manager);
        TextView tvTextFiles = bottomDialog.findViewById(R.id.tv_text_files);
        TextView tvCancel = ((TextView) bottomDialog.findViewById(R.id.tv_cancel));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.hide();
            }
        });

        tvFileManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // EXTRA_LOCAL_ONLY asks document providers to offer only files that are already on
                // the device.
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

                // Filter to only show results that can be "opened", such as
                // a
                // file (as opposed to a list of contacts or timezones)

                // "*/*" searches all documents available via installed storage
                // providers.
                intent.setType("*/*");

                // The picked document comes back to this fragment's onActivityResult with request
                // code 43, so any handler must match on that value.
                startActivityForResult(intent, 43);

                bottomDialog.hide();
            }
        });

        tvTextFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The translation type is stored in SPUser before changeFragment runs.
                SPUser.setValue(getActivity(), "current_translation_type", "text");
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.TEXT_TRANSLATIONS, null);
                bottomDialog.hide();
            }
        });

        bottomDialog.show();
    }

    /**
     * Hides the soft keyboard using the window token of the focused view. When nothing has focus,
     * a new View built on the activity is used instead. Focus is cleared on the chosen view before
     * the keyboard is hidden, and nothing happens when there is no activity.
     */
    protected void dismissKeyboard() {
        Activity activity = getActivity();
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view_line = activity.getCurrentFocus();
        View view;
        if (view_line == null) {
            view = new View(activity);
        } else {
            view = view_line;
        }
        view.findFocus();
        view.clearFocus();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A logged-in user with an empty stored device id is forced out. A server logout is sent with
     * no message, local data is cleared, then login opens and the host finishes.
     */
    public void checkUserHasDeviceID(){
        if(SPUser.haveLoggedInUser(getActivity()) && SPUser.getDeviceID(getActivity(), "device_id").equalsIgnoreCase("")){
            // getLogout reads user_id and device_id before it enqueues its request, so they are
            // sent even though SPUser.clear runs on the next line, without waiting for the
            // server's reply.
            getLogout(false, "");
            SPUser.clear(getActivity());
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Asks the server whether the stored user and device pair still has an active session. A
     * response with status false calls getLogout with the server's message, which shows that
     * message and then returns to login. A null body, a true status or a network failure leaves
     * the user signed in.
     */
    public void checkUserSessionActive(){
        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        Call<WsBasicResponse> call  = null;
        try {
            String userId = SPUser.getValue(getActivity(), "user_id");
            String deviceId = SPUser.getDeviceID(getContext(), "device_id");
            call = dtsi.checkUserSessionActive(userId, deviceId);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        call.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {
                try{
                    WsBasicResponse sessionResponse = response.body();
                    if(sessionResponse != null){
                        if(!sessionResponse.status){
                            //Hit getLogout Service to clear the logged User
                            getLogout(true, sessionResponse.message);
                        }
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                // On failure the call is only cancelled; there is no retry and no logout.
                call.cancel();
            }
        });
    }

    /**
     * Sends a logout for the stored user_id and device_id. Stored user data is cleared only when
     * the server replies with status true. With showMessage, an alert shows the given message and
     * its OK button starts LoginActivity and finishes the host. Without showMessage nothing is
     * shown here, so the caller does the navigation, as checkUserHasDeviceID does.
     */
    private void getLogout(boolean showMessage, String message){
        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        Call<WsBasicResponse> call  = null;
        try {
            String userId = SPUser.getValue(getActivity(), "user_id");
            String deviceId = SPUser.getDeviceID(getContext(), "device_id");
            call = dtsi.logout(userId, deviceId);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        call.enqueue(new Callback<WsBasicResponse>() {
            @Override
            public void onResponse(Call<WsBasicResponse> call, Response<WsBasicResponse> response) {
                try{
                    WsBasicResponse logoutResponse = response.body();
                    if(logoutResponse != null){
                        if(logoutResponse.status) {
                            //Remove the LoggedIn user
                            SPUser.clear(getActivity());

                            if(showMessage){
                                //Show the server's message, then return to login
                                try {

                                    final FragmentActivity activity = getActivity();
                                    // The reply can arrive after the fragment has detached. In
                                    // that case the alert is skipped, so the data is cleared but
                                    // the screen stays as it is.
                                    if (activity == null) return;

                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setMessage(message)
                                            .setTitle(getString(R.string.alert));
                                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            startActivity(new Intent(getActivity(), LoginActivity.class));
                                            getActivity().finish();
                                        }
                                    });

                                    AlertDialog alertDialog = builder.create();
                                    // Taps outside the dialog do not close it; OK is the button
                                    // that leads to login.
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<WsBasicResponse> call, Throwable t) {
                call.cancel();
            }
        });
    }

}
