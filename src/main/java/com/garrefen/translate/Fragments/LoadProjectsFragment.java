/*
 * Shows a list of projects handed in through the fragment arguments and lets the host activity
 * re-filter that list by status later. newInstance packs the list, filter text and email into a
 * Bundle, and onCreate reads them back. onCreateView inflates the layout and binds the full list.
 * applyProjectFilter rebuilds the adapter from a filtered subset, switches between the list and
 * the empty-state text, and returns how many projects matched. Tapping a row asks HomeActivity to
 * open the project detail screen for that project.
 */
package com.garrefen.translate.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Pojo.ProjectPojo;
import com.garrefen.translate.R;
import com.garrefen.translate.adapter.ProjectListAdapter;
import com.garrefen.translate.util.FragmentEntry;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadProjectsFragment extends DTFragment {

    private ListView lvProject;
    private ArrayList<ProjectPojo> alProject;
    private String currrentFilter,email;
    private TextView tvNoProjectFound;
    private int projectCount;

    public static LoadProjectsFragment newInstance(ArrayList<ProjectPojo> alProject, String currrentFilter, String email) {
        LoadProjectsFragment fragment = new LoadProjectsFragment();
        Bundle args = new Bundle();
        args.putSerializable("alProjects", alProject);
        args.putString("currrentFilter", currrentFilter);
        args.putString("email", email);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast: the "alProjects" argument must hold an ArrayList of ProjectPojo, as
        // newInstance stores it.
        alProject = (ArrayList<ProjectPojo>) getArguments().getSerializable("alProjects");
        currrentFilter = getArguments().getString("currrentFilter");
        email = getArguments().getString("email");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_load_projects, container, false);
        initComponents(rootView);
        return rootView;
    }
    private void initComponents(View rootView) {
        lvProject = rootView.findViewById(R.id.lv_projects);
        tvNoProjectFound = rootView.findViewById(R.id.tv_no_project_found) ;
        // The first display binds the whole list and ignores the stored filter; only
        // applyProjectFilter narrows it.
        setProjectListAdapaterAndListener(alProject);
    }
    /**
     * Works only while the fragment is attached, because the filter text is compared with string
     * resources read through getResources and getContext. When it is not attached, or when an
     * exception is caught and printed, nothing changes and the method returns the count left by
     * the previous call (zero at first).
     */
    public int applyProjectFilter(FragmentActivity context, ArrayList<ProjectPojo> alProject, String currrentFilter, String email) {
        try {
            if (isAdded()) {
                this.alProject = alProject ;
                this.email = email ;
                ArrayList<ProjectPojo> alOtherQuotes = new ArrayList<ProjectPojo>();
                ArrayList<ProjectPojo> algetAllQuotes = new ArrayList<ProjectPojo>();
                ArrayList<ProjectPojo> alAwaitingApprovalQuotes = new ArrayList<ProjectPojo>();
                ArrayList<ProjectPojo> alInProgressQuotes = new ArrayList<ProjectPojo>();
                // Each project lands in at most one bucket because the branches are else-if. A
                // project is kept for approve_now when its web status is "Awaiting Approval". It
                // is kept for in_progress when its web status is "Project In Progress" and its own
                // status is "Check Status" or "Status Requested". It is kept for other_quotes when
                // its web status is neither of those two. Every status comparison ignores case.
                for (int i = 0; i < this.alProject.size(); i++) {
                    if (this.alProject.get(i).getSetProjectStatusFromWeb().toLowerCase().equalsIgnoreCase("Awaiting Approval") && currrentFilter.equals(getContext().getResources().getString(R.string.approve_now))) {
                        alAwaitingApprovalQuotes.add(this.alProject.get(i));
                    }else if (currrentFilter.equals(context.getResources().getString(R.string.in_progress))
                            && this.alProject.get(i).getSetProjectStatusFromWeb().toLowerCase()
                            .equalsIgnoreCase("Project In Progress") && (this.alProject.get(i).getProjectStatus().toLowerCase().equalsIgnoreCase("Check Status") || this.alProject.get(i).getProjectStatus().toLowerCase().equalsIgnoreCase("Status Requested"))) {
                        alInProgressQuotes.add(this.alProject.get(i));
                    } else if (currrentFilter.equals(getResources().getString(R.string.other_quotes)) && !this.alProject.get(i).getSetProjectStatusFromWeb().toLowerCase().equalsIgnoreCase("Awaiting Approval") && !this.alProject.get(i).getSetProjectStatusFromWeb().toLowerCase().equalsIgnoreCase("Project In Progress")) {
                        alOtherQuotes.add(this.alProject.get(i));
                    }
                }
                // For any filter except "all", the buckets are joined in the order awaiting, in
                // progress, other. For example, with in_progress and five projects where two are
                // "Project In Progress"/"Check Status", the count is 2 and only those two rows are
                // shown.
                if (!currrentFilter.equals(getResources().getString(R.string.all))) {
                    algetAllQuotes.addAll(alAwaitingApprovalQuotes);
                    algetAllQuotes.addAll(alInProgressQuotes);
                    algetAllQuotes.addAll(alOtherQuotes);
                    projectCount = algetAllQuotes.size();
                    if (algetAllQuotes.size() > 0) {
                        setProjectListAdapaterAndListener(algetAllQuotes);
                        tvNoProjectFound.setVisibility(View.GONE);
                        lvProject.setVisibility(View.VISIBLE);

                    }else {
                        // When nothing matches, the old adapter is left in place but hidden behind
                        // the empty-state text.
                        tvNoProjectFound.setVisibility(View.VISIBLE);
                        lvProject.setVisibility(View.GONE);
                    }
                } else {
                    // The "all" filter shows the list exactly as passed in, unfiltered.
                    projectCount = alProject.size();
                    if (this.alProject.size() > 0) {
                        setProjectListAdapaterAndListener(this.alProject);
                        tvNoProjectFound.setVisibility(View.GONE);
                        lvProject.setVisibility(View.VISIBLE);
                    }else {
                        tvNoProjectFound.setVisibility(View.VISIBLE);
                        lvProject.setVisibility(View.GONE);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return projectCount;
    }
    private void setProjectListAdapaterAndListener(ArrayList<ProjectPojo> alProject) {
        // A new adapter replaces the previous one on every call, and the click listener is set
        // again with it.
        lvProject.setAdapter(new ProjectListAdapter(getActivity(), alProject));
        lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item comes from the list view's current adapter, so it is the tapped row of
                // the displayed (possibly filtered) list, not an index into the field alProject.
                ProjectPojo project = (ProjectPojo) lvProject.getItemAtPosition(i);
                HashMap<String, Object> extras = new HashMap<String, Object>();
                // The host activity must be a HomeActivity, or the cast on the next line throws
                // ClassCastException.
                extras.put("project_data", project);
                ((HomeActivity) getActivity()).changeFragment(FragmentEntry.PROJECT_DETAIL_NEW,extras);
            }
        });
    }
}
