/*
 * Shows an invite screen whose four text views each share the same promotional message and store
 * link through a different channel: a chat app through a targeted send intent, email through a
 * chooser, SMS through a view intent, and a social share dialog. The host activity must implement
 * OnInviteFriendsInteractionListener, which onAttach enforces and which receives the toolbar back
 * press. onCreateView finds the views, sets up the activity's toolbar and the share dialog, and
 * then registers this fragment as the click listener, and onClick switches on the clicked view's
 * id. Results from the share dialog come back through onActivityResult into the callback manager.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.garrefen.translate.R;
import com.garrefen.translate.util.Message;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Acts as the one click listener for every invite view, so a single switch in onClick handles all
 * channels.
 */
public class InviteFriendsFragment extends DTFragment implements View.OnClickListener {

    private TextView tvWhatsappInvite, tvEmailInvite, tvTextInvite, tvFacebookInvite;
    private TextView tvToolbarTitle, tvShareOnSocialMedia;
    private LayoutInflater inflater;
    private Activity activity;
    private Toolbar toolbar;
    private OnInviteFriendsInteractionListener mListener;
    /**
     * Receives the activity results that onActivityResult forwards, and is created anew each time
     * the view is created.
     */
    private CallbackManager callbackManager;
    /**
     * Bound to this fragment rather than the activity, so its result is delivered to this
     * fragment's onActivityResult.
     */
    private ShareDialog shareDialog;


    public InviteFriendsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invite_friends, container, false);
        // The activity is cached before initComponents because initToolbar looks up the toolbar in
        // the activity's view tree, not in this fragment's layout.
        activity = getActivity();
        this.inflater = inflater;
        initComponents(view);
        // Listeners are set only after initComponents has assigned the text views; swapping the
        // two calls would dereference fields that are still null.
        initListeners();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host lacks the callback, so the back handler can later
        // call it without a type check.
        if (context instanceof OnInviteFriendsInteractionListener) {
            mListener = (OnInviteFriendsInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnInviteFriendsInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment no longer refers to the activity; the back handler checks
        // for null before using it.
        mListener = null;
    }

    private void initListeners() {
        tvWhatsappInvite.setOnClickListener(this);
        tvEmailInvite.setOnClickListener(this);
        tvTextInvite.setOnClickListener(this);
        tvFacebookInvite.setOnClickListener(this);
    }

    private void initComponents(View view) {
        initToolbar(view);
        tvFacebookInvite = view.findViewById(R.id.tv_facebook_invite);
        tvWhatsappInvite = view.findViewById(R.id.tv_whatsapp_invite);
        tvEmailInvite = view.findViewById(R.id.tv_email_invite);
        tvTextInvite = view.findViewById(R.id.tv_text_invite);
        tvShareOnSocialMedia = view.findViewById(R.id.tv_share_onsocial_media);

        // The SDK is initialized before the callback manager and share dialog are created, since
        // both rely on it.
        FacebookSdk.sdkInitialize(getContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
    }

    private void initToolbar(View view) {
        // The toolbar belongs to the host activity and other screens use it too, so this fragment
        // overwrites its title, icon and navigation handler each time its view is created.
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText(getString(R.string.invite_friend));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onToolbarBackButtonPressed();
                }
                // The back icon is removed after the host is notified, so the next screen has no
                // navigation icon unless it sets one itself.
                toolbar.setNavigationIcon(null);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.im_close:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_whatsapp_invite:
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("text/plain");
                // The store link is built from this app's package name at run time, so it names
                // the listing of whatever package is running.
                String text = "Check out this accurate free translation app from Example Lingo. I use it and thought you could too.\n\n" +
                        "Example Lingo free translation app lets users accurately translate messages for free in over 100 languages. Users can also order translations in-app instantly.\n" +
                        "https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
                // setPackage limits the send intent to the chat app's package; when that app is
                // not installed, startActivity throws ActivityNotFoundException and the catch
                // shows a message instead.
                waIntent.setPackage("com.whatsapp");

                waIntent.putExtra(Intent.EXTRA_TEXT, text);
                try {
                    startActivity(waIntent);
                } catch (ActivityNotFoundException e) {
                    Message.show(getContext(), "Whatsapp have not been installed.");
                }
                break;
            case R.id.tv_email_invite:
                Intent composeIntent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the matches to apps that handle email, and the
                // chooser lets the user pick one each time; a failure to start with
                // ActivityNotFoundException shows a short toast.
                composeIntent.setType("message/rfc822");
                composeIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{""});
                composeIntent.putExtra(Intent.EXTRA_SUBJECT, "DT Translation Tool");
                composeIntent.putExtra(Intent.EXTRA_TEXT, "Check out this accurate free translation app from Example Lingo. I use it and thought you could too.\n\n" +
                        "Example Lingo free translation app lets users accurately translate messages for free in over 100 languages. Users can also order translations in-app instantly.\n" +
                        "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                try {
                    startActivity(Intent.createChooser(composeIntent, "Send mail..."));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_text_invite:
                // SMS uses a view intent with the sms_body extra and the mms-sms type;
                // resolveActivity is checked before starting, so when no app matches, a long toast
                // is shown and nothing throws.
                Intent textIntent = new Intent(Intent.ACTION_VIEW);
                textIntent.putExtra("sms_body", "Check out this accurate free translation app from Example Lingo. I use it and thought you could too.\n\n" +
                        "Example Lingo free translation app lets users accurately translate messages for free in over 100 languages. Users can also order translations in-app instantly.\n" +
                        "https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                textIntent.setType("vnd.android-dir/mms-sms");
                if (textIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(textIntent);
                } else {
                    Toast.makeText(getContext(), "No Intent available to handle action", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.tv_facebook_invite:
                // The share dialog takes the text as a quote and the store link as a separate
                // content URL, so unlike the other channels the link is not part of the text.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote("Check out this accurate free translation app from Example Lingo. I use it and thought you could too.\n\n\n" +
                                "Example Lingo free translation app lets users accurately translate messages for free in over 100 languages. Users can also order translations in-app instantly.\n")
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()))
                        .build();

                shareDialog.show(content);
                break;
            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the callback manager handle the results that the share dialog returns to
        // this fragment.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnInviteFriendsInteractionListener {
        void onToolbarBackButtonPressed();
    }
}
