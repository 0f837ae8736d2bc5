/*
 * Fills ListView rows with project data. Each getView call either reuses or inflates a row and
 * keeps its looked-up views in a Holder stored as the view tag. It then writes the project's name
 * or reference id, its amount, a source-to-target title and two status labels. All of these writes
 * run inside one try block. An exception from a getter stops filling that row, is logged, and the
 * view is still returned.
 */
package com.garrefen.translate.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrefen.translate.Pojo.ProjectPojo;
import com.garrefen.translate.R;

import java.util.ArrayList;

public class ProjectListAdapter extends BaseAdapter {

	private ArrayList<ProjectPojo> alProject;
	private Activity activity;

	public ProjectListAdapter(Activity activity, ArrayList<ProjectPojo> alProject) {

		this.activity = activity;
		this.alProject = alProject;
	}

	public int getCount() {
		return alProject.size();
	}

	public ProjectPojo getItem(int position) {
		return alProject.get(position);
	}

	public long getItemId(int position) {
		// Every item reports id 0, whatever its position.
		return 0L;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater)
					activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With no parent given, the row's root layout attributes are not resolved against the
			// list.
			convertView = mInflater.inflate(R.layout.project_list_item, null);
			holder = new Holder();
			holder.tvProjectTitle = (TextView) convertView
					.findViewById(R.id.tv_project_title);
			holder.tvProjectId = (TextView) convertView
					.findViewById(R.id.tv_project_id);
			holder.tvProjectStatus = (TextView) convertView
					.findViewById(R.id.tv_project_status);
			holder.imProject=(ImageView)convertView
					.findViewById(R.id.im_project);
			holder.tvProjectAmount=(TextView)convertView.
					findViewById(R.id.tv_project_amount);
			holder.tvProjectStatusFromWeb=(TextView)convertView.
					findViewById(R.id.tv_project_status_from_web);

		} else {
			// A recycled row gets its Holder back from the tag set on an earlier call, so the view
			// lookups run only once per row view.
			holder = (Holder) convertView.getTag();

		}
		// The tag is written on both paths, so new and reused rows carry their Holder.
		convertView.setTag(holder);

		ProjectPojo pojo = getItem(position);
		String title = "";
		String amount="";

		/**
		 * Method to set project paramters
		 */
		try {

				// A null or empty name falls back to the reference id.
				if(pojo.getName()!=null&&!pojo.getName().equalsIgnoreCase("")) {
					holder.tvProjectId.setText(pojo.getName());
				}else{
					holder.tvProjectId.setText(pojo.getReference_id());
				}
				// The amount is shown only when it is non-empty and parses above zero. For
				// example, "12.5" becomes "$12.5" and "0" leaves it blank. A non-numeric amount
				// is logged and leaves it blank.
				try {
					if ((pojo.getAmount().length() > 0) && (Double.parseDouble(pojo.getAmount()) > 0)) {
						amount = String.format("$%s", pojo.getAmount());
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The title is the source language alone, or "A to B" when a target language is
				// present.
				title = pojo.getSprj1_source_lang_c();
			if(pojo.getSprj1_target_lang_c().length()>0){
				title=title+" to "+pojo.getSprj1_target_lang_c();
			}
			// Set even when blank, so a recycled row does not keep the previous project's amount.
			holder.tvProjectAmount.setText(amount);

			// Only these three web statuses, matched case-insensitively, get a localized label.
			// Any other value clears the label.
			if(pojo.getSetProjectStatusFromWeb().equalsIgnoreCase("Awaiting Approval")) {

				holder.tvProjectStatusFromWeb.setText(activity.getResources().getString(R.string.AWAITING_APPROVAL));
			}else
				if(pojo.getSetProjectStatusFromWeb().equalsIgnoreCase("Project In Progress")){
			holder.tvProjectStatusFromWeb.setText(activity.getResources().getString(R.string.PROJECT_IN_PROGRESS));
		}else
		if(pojo.getSetProjectStatusFromWeb().equalsIgnoreCase("Pending Quote Request")){
			holder.tvProjectStatusFromWeb.setText(activity.getResources().getString(R.string.PENDING_QUOTE_REQUEST));
		}else{
			holder.tvProjectStatusFromWeb.setText("");
		}
			// Only the status "Approve Now", matched ignoring case, is shown as given. Any other
			// value shows the localized view-request string.
			if(pojo.getProjectStatus().equalsIgnoreCase("Approve Now")){
				holder.tvProjectStatus.setText(pojo.getProjectStatus());
			}else{
				holder.tvProjectStatus.setText(activity.getResources().getString(R.string.view_resqest));
			}
			// The status button is visible only for the same three web statuses that get a label
			// above. Every other status hides it.
			if((pojo.getSetProjectStatusFromWeb().toLowerCase()).equalsIgnoreCase("Awaiting Approval")||
					(pojo.getSetProjectStatusFromWeb().toLowerCase()).equalsIgnoreCase("Project In Progress")||
					(pojo.getSetProjectStatusFromWeb().toLowerCase()).equalsIgnoreCase("Pending Quote Request")){
				holder.tvProjectStatus.setVisibility(View.VISIBLE);
			}else{
				holder.tvProjectStatus.setVisibility(View.GONE);
			}
			holder.tvProjectTitle.setText(title);
		} catch(NumberFormatException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();

		}

		return convertView;
	}

	/**
	 * Holds the row's looked-up views. It is stored as the convertView tag and fetched again on
	 * reuse.
	 */
	public static class Holder {
		private TextView tvProjectTitle;
		private TextView tvProjectId, tvProjectStatus,tvProjectAmount,tvProjectStatusFromWeb;
		private ImageView imProject;


	}
}
