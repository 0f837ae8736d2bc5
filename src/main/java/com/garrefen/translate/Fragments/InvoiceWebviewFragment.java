/*
 * Shows an invoice page in a WebView inside the host activity. The page address is read from the
 * fragment's arguments under the key invoice_url. A loading dialog is shown before the load begins
 * and is dismissed when the page finishes or when the view is destroyed. The host must implement
 * OnInvoiceWebviewInteractionListener, which receives the toolbar's back press.
 */
package com.garrefen.translate.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garrefen.translate.R;

public class InvoiceWebviewFragment extends DTFragment {

    private String invoice_url;
    private TextView tvToolbarTitle;
    private Toolbar toolbar;
    /**
     * Created and shown in initComponents, then dismissed either by the web client's page-finished
     * callback or in onDestroyView, whichever comes first.
     */
    private ProgressDialog progressDialog;
    private OnInvoiceWebviewInteractionListener mListener;
    private LinearLayout llSubscription;

    public InvoiceWebviewFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invoice_webview, container, false);
        initComponents(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnInvoiceWebviewInteractionListener) {
            mListener = (OnInvoiceWebviewInteractionListener) context;
        } else {
            // Throws at attach time, so while the fragment is attached the toolbar's back handler
            // can call mListener without a type check.
            throw new RuntimeException(context.toString()
                    + " must implement OnInvoiceWebviewInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view is torn down, so a dialog that is still loading does not
        // outlive the screen it belongs to.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }



    protected void initComponents(View view) {
        initToolbar(view);

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before the address is read and loaded, so it covers the whole page
        // load.
        progressDialog.show();
        try {
            // If no arguments bundle was set, getArguments returns null and the resulting
            // exception is caught, which leaves invoice_url unset; a bundle without the key gives
            // the empty-string default.
            invoice_url = getArguments().getString("invoice_url", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadDataForWebviewView(view);
    }

    private void initToolbar(View view) {
        toolbar = getActivity().findViewById(R.id.toolbar);

        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
            llSubscription = toolbar.findViewById(R.id.ll_subscription);
            tvToolbarTitle.setText(getString(R.string.Invoice));
        }
        // Hides the subscription area that lives in the shared activity toolbar and makes the
        // title visible, since other screens change both.
        llSubscription.setVisibility(View.GONE);
        tvToolbarTitle.setVisibility(View.VISIBLE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onToolbarBackButtonPressed();
            }
        });
    }

    private void loadDataForWebviewView(View view) {

        WebView webView = view.findViewById(R.id.webview);
        // JavaScript is enabled for the invoice page; installing a WebViewClient keeps link
        // navigation inside this WebView and provides the page-finished hook.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                // Finishing the page load dismisses the loading dialog; so does destroying the view.
                progressDialog.dismiss();
            }
        });

        webView.loadUrl(invoice_url);
    }

    public interface OnInvoiceWebviewInteractionListener {
        void onToolbarBackButtonPressed();
    }
}
