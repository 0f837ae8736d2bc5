/*
 * Backs a searchable, multi-select language list in which some entries are section headers.
 * getView draws either a header or a language row with a checkbox, which is ticked when the row's
 * localized name is in the shared chip list, and it reports each toggle to the
 * OrderDetailFragment. ItemFilter narrows the full source list to a new list of matches and swaps
 * it into filteredData. getCount, getItem and getView all read filteredData, so after a filter the
 * positions refer to the filtered list.
 */
package com.garrefen.translate.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentActivity;

import com.garrefen.translate.Fragments.OrderDetailFragment;
import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.R;

import java.util.ArrayList;

public class MultipleLanguageAdapter extends BaseAdapter implements Filterable
{
  private Activity activity;
  private LayoutInflater mInflater;
  public String mSelectedLanguageCode = "";
  private ArrayList<LanguagePojo> mDataSource;

    /**
     * Starts as the same list object as mDataSource; each filter result replaces it rather than
     * editing it.
     */
    private ArrayList<LanguagePojo> filteredData;
    private ItemFilter mFilter = new ItemFilter();
    private ArrayList<String> alChipList;
    private OrderDetailFragment orderDetailFragment;

    @Override
    public Filter getFilter() {
        return mFilter;
    }

  /**
   * Takes any Activity; the second constructor also takes the OrderDetailFragment that the click
   * handlers call.
   */
  public MultipleLanguageAdapter(Activity actv, ArrayList<LanguagePojo> dataSource, String strSelectedLanguageCode, ArrayList<String> chipList) {
    mInflater = (LayoutInflater)actv.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mDataSource = dataSource;
    mSelectedLanguageCode = strSelectedLanguageCode;
    this.alChipList = chipList;
    activity = actv;
      filteredData = dataSource;
  }
    public MultipleLanguageAdapter(FragmentActivity actv, ArrayList<LanguagePojo> dataSource, String strSelectedLanguageCode, ArrayList<String> chipList,
                                   OrderDetailFragment orderDetailFragment) {
        mInflater = (LayoutInflater)actv.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataSource = dataSource;
        mSelectedLanguageCode = strSelectedLanguageCode;
        this.alChipList = chipList;
        activity = actv;
        filteredData = dataSource;
        this.orderDetailFragment=orderDetailFragment;
    }
  
  @Override
  public int getCount() {
    return filteredData.size();
  }
  
  @Override
  public LanguagePojo getItem(int position) {
    return filteredData.get(position);
  }
  
  @Override
  public long getItemId(int position) {
    return 0;
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final ViewHolder viewHolder;
  	if (convertView == null) {
      convertView = mInflater.inflate(R.layout.multiple_language_list_item, null);
      viewHolder = new ViewHolder();
      viewHolder.ll_language_container = convertView.findViewById(R.id.ll_language_container);
      viewHolder.headerLL=convertView.findViewById(R.id.headerLL);
      viewHolder.headerTv=convertView.findViewById(R.id.headerTv);

        viewHolder.vBottomDivider = convertView.findViewById(R.id.vBottomDivider);
      viewHolder.tvLanguageName = convertView.findViewById(R.id.tv_language);
      viewHolder.cbLanguageCheckbox = convertView.findViewById(R.id.cb_language);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }



      // A header row hides the language container and shows only its header text, and a language
      // row does the reverse, so a recycled view always ends up with exactly one part visible.
      if (filteredData.get(position).isHeader()){

                  viewHolder.ll_language_container.setVisibility(View.GONE);
                  viewHolder.headerLL.setVisibility(View.VISIBLE);
                  viewHolder.headerTv.setText(filteredData.get(position).getHeaderName());



      }else {

          viewHolder.ll_language_container.setVisibility(View.VISIBLE);
          viewHolder.headerLL.setVisibility(View.GONE);



          filteredData.get(position).getLanguageName(activity);
          viewHolder.tvLanguageName.setText(filteredData.get(position).getLanguageName(activity));
          // Ticks are matched by the localized display name, not by language code, so the chip
          // list must hold names in the same form getLanguageName returns.
          viewHolder.cbLanguageCheckbox.setChecked(alChipList.contains(filteredData.get(position).getLanguageName(activity)));
      }



    // A checkbox toggles itself before onClick runs, so isChecked already gives the new state; the
    // setChecked call repeats that same value.
    viewHolder.cbLanguageCheckbox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            orderDetailFragment.updateTargetlangList(viewHolder.cbLanguageCheckbox.isChecked(), filteredData.get(position).getLanguageName(activity));
            viewHolder.cbLanguageCheckbox.setChecked(viewHolder.cbLanguageCheckbox.isChecked());
        }
    });


      // Tapping the name does not toggle the box, so the handler reports the inverted state and
      // then flips the box itself, keeping the row and the fragment's list in step.
      viewHolder.tvLanguageName.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              orderDetailFragment.updateTargetlangList(!viewHolder.cbLanguageCheckbox.isChecked(), filteredData.get(position).getLanguageName(activity));
              viewHolder.cbLanguageCheckbox.setChecked(!viewHolder.cbLanguageCheckbox.isChecked());

          }
      });
      viewHolder.vBottomDivider.setVisibility(View.GONE);
    return convertView;
  }


    private static class ViewHolder {
        private TextView tvLanguageName;
        private View vBottomDivider;
        private LinearLayout ll_language_container;
        private LinearLayout headerLL;
        private AppCompatCheckBox cbLanguageCheckbox;
        private TextView headerTv;


    }

    private class ItemFilter extends Filter {

        /**
         * Scans the full mDataSource, not the current filtered list, and keeps each item whose
         * localized name contains the constraint, ignoring case. For example "ger" keeps "German",
         * and an empty constraint keeps every item. The constraint must be non-null, since
         * toString is called on it.
         */
        @Override
      	protected FilterResults performFiltering(CharSequence constraint) {
          String filterString = constraint.toString().toLowerCase();
          FilterResults results = new FilterResults();
          final ArrayList<LanguagePojo> list = mDataSource;
          int count = list.size();
          final ArrayList<LanguagePojo> nlist = new ArrayList<>(count);
          String filterableString;
          for (int i = 0; i < count; i++) {
          	filterableString = list.get(i).getLanguageName(activity);
          	if (filterableString.toLowerCase().contains(filterString)) {
              nlist.add(list.get(i));
          	}
          }
          results.values = nlist;
          results.count = nlist.size();
          return results;
      	}

      	@Override
      	protected void publishResults(CharSequence constraint, FilterResults results) {
          filteredData = (ArrayList<LanguagePojo>) results.values;
          notifyDataSetChanged();
      	}
    }

}
