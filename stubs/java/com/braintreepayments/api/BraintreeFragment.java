// Stand-in for Braintree core's BraintreeFragment (the served Braintree SDKs don't load here, and
// the gateway can't be reached): a headless Fragment added to the activity that holds the client
// token it was made with.
package com.braintreepayments.api;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braintreepayments.api.exceptions.InvalidArgumentException;

public class BraintreeFragment extends Fragment {

    public static final String TAG = "com.braintreepayments.api.BraintreeFragment";
    private static final String EXTRA_CLIENT_TOKEN = "com.braintreepayments.api.EXTRA_CLIENT_TOKEN";

    public BraintreeFragment() {
    }

    /**
     * Returns the activity's BraintreeFragment for {@code clientToken}, adding one if the activity
     * has none for that token yet.
     */
    public static BraintreeFragment newInstance(AppCompatActivity activity, String clientToken)
            throws InvalidArgumentException {
        if (activity == null) {
            throw new InvalidArgumentException("Activity is null");
        }
        if (TextUtils.isEmpty(clientToken)) {
            throw new InvalidArgumentException("A client token must be given");
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag(TAG);
        if (existing instanceof BraintreeFragment
                && clientToken.equals(((BraintreeFragment) existing).getClientToken())) {
            return (BraintreeFragment) existing;
        }
        BraintreeFragment fragment = new BraintreeFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CLIENT_TOKEN, clientToken);
        fragment.setArguments(args);
        if (!fm.isDestroyed()) {
            if (existing != null) {
                fm.beginTransaction().remove(existing).add(fragment, TAG).commitAllowingStateLoss();
            } else {
                fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }
        }
        return fragment;
    }

    /** The client token this fragment was made with. */
    public String getClientToken() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(EXTRA_CLIENT_TOKEN);
    }
}
