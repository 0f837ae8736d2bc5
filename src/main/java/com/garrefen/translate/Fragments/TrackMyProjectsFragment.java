/*
 * Shows the signed-in user's translation projects, fetched from a web service, in a list and in
 * four tabbed pages. onResume drives the flow: a signed-in user triggers trackMyProjects, which
 * shows a blocking progress dialog, enqueues a Retrofit call and, on success, builds alProject in
 * status order. It then fills the list and the count label, and builds the pager through
 * initComponents_HumanTranslation. A guest or an empty or failed result gets the no-projects panel
 * with order and sign-up buttons instead. Switching tabs resets the list to all projects and then
 * asks that tab's LoadProjectsFragment for a filtered count.
 */
package com.garrefen.translate.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.Pojo.ProjectPojo;
import com.garrefen.translate.R;
import com.gigamole.library.ShadowLayout;
import com.garrefen.translate.adapter.ProjectListAdapter;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsTrackMyProjectResponse;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.SPUser;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackMyProjectsFragment extends DTFragment {

    private TextView tvNumProject, tvUserEmail, tvProjectsCount;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private LinearLayout llProjectlistcontainer, llSignupOrderContainer;
    private View layoutNoProjectlist;
    private ListView lvProject;
    /**
     * Holds the full, status-ordered project list; it is shared by the list adapter, each pager
     * page and the tab filter, and is replaced with a new list on every successful fetch.
     */
    private ArrayList<ProjectPojo> alProject;
    private TextView tvOrderNow, tvSignup, tvMessageNoProject;
    private ShadowLayout slOrderNow, slSignup;
    /**
     * Count from the last successful fetch, used for the label such as "5 projects".
     */
    private int noOFProjects = 0;
    /**
     * Tab titles in the order addFrag received them; onPageSelected reads the title at the
     * selected page index and uses it as the filter.
     */
    private final List<String> mFragmentTitleList = new ArrayList<>();
    private LoadProjectsFragment loadProjectsFragment;
    /**
     * Filter value passed to new pages, replaced by the selected tab's title whenever the page
     * changes.
     */
    private String currrentFilter="All";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be bound here before onResume runs, because onResume and the network callback
        // both touch them.
        View rootView = inflater.inflate(R.layout.fragment_track_my_projects, container, false);
        initComponents(rootView);
        initListners();

        return rootView;
    }

    private void initListners()
    {
        // Order now switches the host activity to its first tab, so this fragment must be hosted
        // by HomeActivity or the cast fails.
        tvOrderNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).selectTab(0);
            }
        });

        tvSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a signed-in user is fetched, and only while attached, because the call and its
        // callback need the activity and resources.
        if (SPUser.haveLoggedInUser(getActivity())) {
            if (isAdded()) {
                trackMyProjects();
            }
        }
        else
        {
            // Guests see the empty-state panel with both order and sign-up buttons, and no request
            // is made.
            layoutNoProjectlist.setVisibility(View.VISIBLE);
            llProjectlistcontainer.setVisibility(View.GONE);
            tvOrderNow.setVisibility(View.VISIBLE);
            tvSignup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Precondition: onCreateView must have run, or viewPager is still null.
     */
    public void selectPage(int pageIndex){
        viewPager.setCurrentItem(pageIndex);
    }

    /**
     * Builds four pages from the same arguments (current list, current filter, stored email); only
     * the titles differ, and the page's filter is applied later on selection.
     */
    private void initComponents_HumanTranslation() {
        try {
            if(isAdded()) {
                adapter = new ViewPagerAdapter(getChildFragmentManager());
                adapter.addFrag(LoadProjectsFragment.newInstance(alProject, currrentFilter,SPUser.getValue(getActivity(), "user_email")), getResources().getString(R.string.all));
                adapter.addFrag(LoadProjectsFragment.newInstance(alProject, currrentFilter,SPUser.getValue(getActivity(), "user_email")), getResources().getString(R.string.approve_now));
                adapter.addFrag(LoadProjectsFragment.newInstance(alProject, currrentFilter,SPUser.getValue(getActivity(), "user_email")), getResources().getString(R.string.in_progress));
                adapter.addFrag(LoadProjectsFragment.newInstance(alProject, currrentFilter,SPUser.getValue(getActivity(), "user_email")), getResources().getString(R.string.other_quotes));
                viewPager.setAdapter(adapter);
                // A limit of 4 keeps every page of the four alive, so adapter.getItem(i) in
                // onPageSelected refers to a page that keeps its state.
                viewPager.setOffscreenPageLimit(4);
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.setupWithViewPager(viewPager);
                // Tab texts are set by hand because getPageTitle returns null, which would leave
                // the tabs set up by setupWithViewPager without text; getTabAt(3) relies on
                // exactly four pages having been added.
                tabLayout.getTabAt(0).setText(getActivity().getResources().getString(R.string.all));
                tabLayout.getTabAt(1).setText(getActivity().getResources().getString(R.string.approve_now));
                tabLayout.getTabAt(2).setText(getActivity().getResources().getString(R.string.in_progress));
                tabLayout.getTabAt(3).setText(getActivity().getResources().getString(R.string.other_quotes));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void trackMyProjects() {
        // The dialog cannot be cancelled by the user, so every callback path must dismiss it.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage(getResources().getString(R.string.loading));
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.show();
        DTServiceInterface service = DTServiceGenerator.createService(DTServiceInterface.class);
        // The request sends the stored user email plus a fixed platform value of "android".
        Call<WsTrackMyProjectResponse> wsTrackMyProject = service.doTrackMyProjects(SPUser.getValue(getActivity(), "user_email"), "android");
        wsTrackMyProject.enqueue(new Callback<WsTrackMyProjectResponse>() {

            @Override
            public void onResponse(Call<WsTrackMyProjectResponse> call,
                                   Response<WsTrackMyProjectResponse> response) {
                // Dismissed before the attached check so the dialog closes even if the fragment
                // was detached while waiting.
                pd.dismiss();
                if (!isAdded()) return;
                WsTrackMyProjectResponse resource = response.body();

                if (resource != null && resource.status) {

                    layoutNoProjectlist.setVisibility(View.GONE);
                    llProjectlistcontainer.setVisibility(View.VISIBLE);

                    // A fresh list is created so each fetch replaces, rather than appends to,
                    // earlier results.
                    alProject = new ArrayList<>();

                    if (resource.data.size() > 0) {

                        ArrayList<ProjectPojo> arrayListAwaitingApproval = new ArrayList<>();
                        ArrayList<ProjectPojo> arrayListInprogress = new ArrayList<>();
                        ArrayList<ProjectPojo> arrayListOthers = new ArrayList<>();

                        // Each service record is copied into a ProjectPojo and sorted into one of
                        // three buckets by its project_status text.
                        for (int i = 0; i < resource.data.size(); i++) {
                            ProjectPojo pojo = new ProjectPojo();
                            pojo.setProject_id(resource.data.get(i).id);
                            pojo.setReference_id(resource.data.get(i).referenceNumberC);
                            pojo.setAmount(resource.data.get(i).amount);
                            pojo.setName(resource.data.get(i).name);
                            pojo.setType(resource.data.get(i).type);
                            pojo.setSales_stage(resource.data.get(i).salesStage);
                            pojo.setApproval_payment_dd_c(resource.data.get(i).approvalPaymentDdC);
                            pojo.setDescription(resource.data.get(i).description);
                            pojo.setPayment_method_c(resource.data.get(i).paymentMethodC);
                            pojo.setPayment_status_c(resource.data.get(i).paymentStatusC);
                            pojo.setSprj1_source_lang_c(resource.data.get(i).sprj1SourceLangC);
                            pojo.setSprj1_target_lang_c(resource.data.get(i).sprj1TargetLangC);
                            pojo.setInquiry_date(resource.data.get(i).inquiryDate);
                            pojo.setDue_date(resource.data.get(i).dueDate);
                            pojo.setService_type(resource.data.get(i).serviceType);
                            pojo.setSprj1_t9n_wordcount_c(resource.data.get(i).sprj1T9nWordcountC);
                            pojo.setStatus_request_c(resource.data.get(i).statusRequestC);
                            pojo.setInvoice_number(resource.data.get(i).invoiceNumber);
                            pojo.setSetProjectStatusFromWeb(resource.data.get(i).project_status);
                            pojo.setProjectStatus(resource.data.get(i).project_status_value);
                            pojo.setDateClosed(resource.data.get(i).date_closed);

                            // Matching ignores case; any status other than the two named ones goes
                            // to the others bucket. Example: statuses "Closed", "Project In
                            // Progress", "awaiting approval" end up in alProject as awaiting
                            // approval, in progress, then closed.
                            if(resource.data.get(i).project_status.equalsIgnoreCase("Project In Progress"))
                            {
                                arrayListInprogress.add(pojo);
                            }
                            else if(resource.data.get(i).project_status.equalsIgnoreCase("Awaiting Approval"))
                            {
                                arrayListAwaitingApproval.add(pojo);
                            }
                            else
                            {
                                arrayListOthers.add(pojo);
                            }
                        }

                        // Awaiting approval first, then in progress, then everything else
                        alProject.addAll(arrayListAwaitingApproval);
                        alProject.addAll(arrayListInprogress);
                        alProject.addAll(arrayListOthers);

                        // With the three projects above, the label reads "3 projects".
                        noOFProjects = alProject.size();
                        String projectsCount = String.valueOf(noOFProjects) + singularOrPluralProjectsString(noOFProjects);
                        tvProjectsCount.setText(projectsCount);
                    }
                    else
                    {
                        // A successful reply with no records still counts as status true, so the
                        // empty-state panel is shown here and the empty list is passed on below.
                        layoutNoProjectlist.setVisibility(View.VISIBLE);
                        llProjectlistcontainer.setVisibility(View.GONE);
                        if (!SPUser.haveLoggedInUser(getActivity())) {
                            tvOrderNow.setVisibility(View.VISIBLE);
                            tvSignup.setVisibility(View.VISIBLE);
                            slOrderNow.setVisibility(View.VISIBLE);
                            slSignup.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            // With sign-up hidden, a weight sum of 1 and a weight of 1 on the
                            // order button let it fill the row alone.
                            llSignupOrderContainer.setWeightSum(1f);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                            slOrderNow.setLayoutParams(params);
                            tvOrderNow.setVisibility(View.VISIBLE);
                            slOrderNow.setVisibility(View.VISIBLE);
                            slSignup.setVisibility(View.GONE);
                            tvSignup.setVisibility(View.GONE);
                            // Signed-in users with no projects get a prompt to place an order
                            // instead of the default message.
                            tvMessageNoProject.setText(getActivity().getResources().getString(R.string.please_place_an_order));
                        }
                    }

                    // Runs for both the filled and the empty case, so the list view and the pager
                    // always reflect the newest alProject.
                    setProjectListAdapaterAndListener(alProject);
                    initComponents_HumanTranslation();
                } else {
                    // A null body or a false status takes the same empty-state path as an empty
                    // list.
                    layoutNoProjectlist.setVisibility(View.VISIBLE);
                    llProjectlistcontainer.setVisibility(View.GONE);
                    if (!SPUser.haveLoggedInUser(getActivity())) {
                        tvOrderNow.setVisibility(View.VISIBLE);
                        tvSignup.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        llSignupOrderContainer.setWeightSum(1f);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                        slOrderNow.setLayoutParams(params);
                        tvOrderNow.setVisibility(View.VISIBLE);
                        slOrderNow.setVisibility(View.VISIBLE);
                        slSignup.setVisibility(View.GONE);
                        tvSignup.setVisibility(View.GONE);
                        tvMessageNoProject.setText(getActivity().getResources().getString(R.string.please_place_an_order));
                    }
                }
            }

            @Override
            public void onFailure(Call<WsTrackMyProjectResponse> call,
                                  Throwable t) {
                // If detached, no dialog can be shown, so the progress dialog is only closed.
                if (!isAdded()) {
                    pd.dismiss();
                    return;
                }
                // The alert picks its message by connectivity: a server error when online, a
                // no-connection notice otherwise; the progress dialog is dismissed in either
                // branch.
                if (DTUtils.isOnline(getActivity())) {
                    singleActionAlertDialog(getString(R.string.alert),
                            getString(R.string.error_server_encountered),
                            getString(R.string.dialog_button_ok));
                    pd.dismiss();
                } else {
                    singleActionAlertDialog(getString(R.string.alert),
                            getString(R.string.no_internet_connection),
                            getString(R.string.dialog_button_ok));
                    pd.dismiss();
                }
                call.cancel();
            }
        });
    }
    /**
     * Serves the pages in the order they were added; titles are not kept here but in the enclosing
     * fragment's mFragmentTitleList.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists, so a page's index in this adapter matches its title's index only
         * while both lists grow together.
         */
        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * Binds views, shows the stored email and sets an empty list adapter so the list is valid
     * before any fetch returns.
     */
    private void initComponents(View rootView) {
        tvNumProject = rootView.findViewById(R.id.tv_num_projects);
        tvUserEmail = rootView.findViewById(R.id.tv_user_email);
        tvProjectsCount = rootView.findViewById(R.id.tv_projects_count);
        llProjectlistcontainer = rootView.findViewById(R.id.ll_projectlist_container);
        llSignupOrderContainer = rootView.findViewById(R.id.ll_signup_order_container);
        layoutNoProjectlist = rootView.findViewById(R.id.layout_no_projectlist);
        slOrderNow = rootView.findViewById(R.id.sl_order_now);
        slSignup = rootView.findViewById(R.id.sl_signup);
        tvOrderNow = rootView.findViewById(R.id.tv_order_now);
        tvSignup = rootView.findViewById(R.id.tv_signup);
        tvMessageNoProject = rootView.findViewById(R.id.tv_if_you_have_place_order);
        tvUserEmail.setText(SPUser.getValue(getActivity(), "user_email"));
        alProject = new ArrayList<>();
        lvProject = rootView.findViewById(R.id.lv_projects);
        setProjectListAdapaterAndListener(alProject);


        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_subview);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs_subview);
        // The listener uses the adapter field that initComponents_HumanTranslation fills, which
        // exists only after a successful fetch has set up the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The selected tab's title becomes the filter, so the filter value is the
                // localized tab text, not a fixed key.
                currrentFilter =mFragmentTitleList.get(i);
                // First restores the full list and its count, so a tab never starts from another
                // tab's filtered state.
                resetProjectFilter();
                // The page at this index filters the full list itself and returns how many
                // projects match; that number replaces the count set by the reset just before.
                int numberOfApplicableFilter=(((LoadProjectsFragment)adapter.getItem(i))).applyProjectFilter(getActivity(),alProject,currrentFilter,SPUser.getValue(getActivity(),"user_email"));
                String projectCount =  numberOfApplicableFilter+singularOrPluralProjectsString(numberOfApplicableFilter);
                tvProjectsCount.setText(projectCount);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }

        });

    }

    private void resetProjectFilter()
    {
        // Count label for the whole list, for example 1 project gives "1 project" and 0 gives "0
        // projects".
        String projectCount =  String.valueOf(alProject.size())+singularOrPluralProjectsString(alProject.size());
        tvProjectsCount.setText(projectCount);
        setProjectListAdapaterAndListener(alProject);
    }
    private void setProjectListAdapaterAndListener(ArrayList<ProjectPojo> alProject) {
        // A new adapter is created on every call, replacing whatever the list view showed before.
        ProjectListAdapter adapter = new ProjectListAdapter(getActivity(), alProject);
        lvProject.setAdapter(adapter);
    }

    /**
     * Returns the suffix with a leading space so callers can append it straight after the number;
     * only exactly 1 is singular, so 0 reads as plural.
     */
    private String singularOrPluralProjectsString(int noOfProjects)
    {
        String str = " projects";

        if(noOfProjects == 1)
        {
            str = " project";
        }
        return str;
    }
}
