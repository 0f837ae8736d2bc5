/*
 * Lists the user's saved cards from the web service and, when the adapter reports a removal,
 * deletes that card on the server and then loads the list again. Both requests share one progress
 * dialog and go through CardsCallback, which closes the dialog, drops the answer if the fragment
 * is no longer attached, and either passes an answer whose status is true to onAnswer or shows an
 * error dialog. onCreateView builds the list view and the progress dialog before it calls
 * loadSavedCards, which uses both at once.
 */
package com.garrefen.translate.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.R;
import com.garrefen.translate.adapter.PaymentMethodAdapter;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.http_client.WsCardData;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.SPUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's saved cards, each with a remove action, and the way to add a new one.
 */
public class PaymentMethodFragment extends DTFragment implements PaymentMethodAdapter.onCardRemovedListener {

    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_method, container, false);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_home_title)).setText(getString(R.string.title_payment_method));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> ((HomeActivity) getActivity()).onToolbarBackButtonPressed());

        recyclerView = view.findViewById(R.id.recyclerView_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        view.findViewById(R.id.tv_add_payment_method).setOnClickListener(v ->
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.ADD_NEW_PAYMENT_METHOD, null));
        // Must exist before loadSavedCards runs, since that call shows it straight away and
        // CardsCallback dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        loadSavedCards();
        return view;
    }

    private void loadSavedCards() {
        progressDialog.show();
        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        // The user id is read from the stored preferences on each request.
        dtsi.getUserSavedCards(SPUser.getValue(getActivity(), "user_id")).enqueue(new CardsCallback() {
            @Override
            void onAnswer(WsBasicResponse wsResponse) {
                Gson gson = new Gson();
                // The data field arrives as an untyped object, so it is written back to JSON and
                // parsed with a TypeToken into a typed card list. An absent data field gives null,
                // which is replaced by an empty list so the adapter always gets a list.
                ArrayList<WsCardData> cards = gson.fromJson(gson.toJson(wsResponse.data), new TypeToken<ArrayList<WsCardData>>() {
                }.getType());
                recyclerView.setAdapter(new PaymentMethodAdapter(getActivity(), cards == null ? new ArrayList<>() : cards, PaymentMethodFragment.this));
            }
        });
    }

    @Override
    public void onCardRemoved(WsCardData cardPojo, int pos) {
        // pos is not used: after a successful delete the whole list is fetched again, so the rows
        // shown match the server's list.
        progressDialog.show();
        DTServiceInterface dtsi = DTServiceGenerator.createService(DTServiceInterface.class);
        dtsi.deleteSavedCard(SPUser.getValue(getActivity(), "user_id"), cardPojo.token).enqueue(new CardsCallback() {
            @Override
            void onAnswer(WsBasicResponse wsResponse) {
                // loadSavedCards shows the progress dialog again, after CardsCallback has just
                // dismissed it.
                loadSavedCards();
            }
        });
    }

    /**
     * Closes the progress, then hands on a successful answer or shows the failure.
     */
    private abstract class CardsCallback implements Callback<WsBasicResponse> {

        abstract void onAnswer(WsBasicResponse wsResponse);

        @Override
        public void onResponse(@NonNull Call<WsBasicResponse> call, @NonNull Response<WsBasicResponse> response) {
            // Dismissed before the attachment check so the dialog closes even when the user has
            // already left this screen.
            progressDialog.dismiss();
            if (!isAdded()) return;
            WsBasicResponse wsResponse = response.body();
            if (wsResponse != null && Boolean.TRUE.equals(wsResponse.status)) {
                onAnswer(wsResponse);
            } else {
                // A missing body shows the generic server error; a body whose status is false or
                // absent shows the server's own message.
                singleActionAlertDialog(getString(R.string.error), wsResponse == null ? getString(R.string.error_server_encountered) : wsResponse.message, getString(R.string.dialog_button_ok));
            }
        }

        @Override
        public void onFailure(@NonNull Call<WsBasicResponse> call, @NonNull Throwable t) {
            progressDialog.dismiss();
            if (!isAdded()) return;
            // The text depends on connectivity at the time of failure: online gives the server
            // error, offline gives the no-connection message.
            singleActionAlertDialog(getString(R.string.alert), getString(DTUtils.isOnline(getActivity()) ? R.string.error_server_encountered : R.string.no_internet_connection), getString(R.string.dialog_button_ok));
        }
    }
}
