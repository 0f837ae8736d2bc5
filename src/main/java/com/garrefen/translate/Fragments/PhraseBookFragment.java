/*
 * Shows phrasebook categories for a chosen source and target language pair, and lets the user
 * pick, swap or clear either language. On creation it parses the phrasebooks and languages from
 * JSON, keeps only the languages the phrasebooks use, wires the language picker and restores the
 * saved pair. The pair is stored through SPUser preferences, not in fields, so every code getter
 * re-reads it. A choice made through onLanguageSelected, setLanguageFromDevice or the swap button
 * ends in setLanguageFromIndex, which stores the code and name, updates the label and visibility,
 * and rebuilds the category list with adapterRecyclerView. Tapping a category saves that
 * phrasebook and opens PhraseListFragment with the pair in its arguments.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrefen.translate.Constants.JsonLanguageParser;
import com.garrefen.translate.Constants.JsonPhraseBookParser;
import com.garrefen.translate.Interfaces.CategoryRowClick;
import com.garrefen.translate.Pojo.Category;
import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.Pojo.Phrase;
import com.garrefen.translate.Pojo.Phrasebook;
import com.garrefen.translate.R;
import com.garrefen.translate.adapter.LanguageAdapter;
import com.garrefen.translate.adapter.PhraseCategoryAdapter;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.SPUser;
import com.github.florent37.viewtooltip.ViewTooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements CategoryRowClick because it passes itself to PhraseCategoryAdapter, which reports
 * taps on category rows through rowClicked.
 */
public class PhraseBookFragment extends DTFragment implements CategoryRowClick {
    private TextView tvToolbarTitle;
    LinearLayout languageSelectorLinear;
    LinearLayout layoutIncludeLinear;
    private Toolbar toolbar;
    private FragmentManager fragmentManager;
    PhraseCategoryAdapter phraseCategoryAdapter;
    /**
     * Full parsed phrasebook list; it is never filtered in place, and adapterRecyclerView builds a
     * filtered copy from it on each rebuild.
     */
    ArrayList<Phrasebook> phraseBookArrayList;

    private ConstraintLayout clLanguageSelectContainer;
    private TextView tvLanguageHeaderTitle;
    private TextView tvLanguageHeaderNext;
    private EditText etSearchLanguages;
    private ListView lvLanguages;
    private AppCompatRadioButton rbDeviceLanguage;
    private ViewGroup vDeviceLanguageHeader;
    private ImageView imLanguageBack;
    private TextView tvSourceLanguage;
    private TextView tvTargetLanguage;
    private TextView noLanguageSelect;
    /**
     * After checkLanguageAvailability, holds only languages that appear in some phrasebook. The
     * source and target index fields are positions in this list, with 100 meaning no language.
     */
    private ArrayList<LanguagePojo> mAllLanguages;
    /**
     * Set to the unfiltered parsed list inside checkLanguageAvailability, before the filtered list
     * replaces mAllLanguages.
     */
    private ArrayList<LanguagePojo> mAllLanguageForPreviousActiivty;
    /**
     * List that backs the picker adapter. Positions from the picker's item clicks are resolved
     * against it, not against mAllLanguages.
     */
    private ArrayList<LanguagePojo> recentAndAllLanguages;

    /**
     * Rebuilt each time the picker opens. It leaves out the language already chosen for the other
     * side, so one language cannot be both source and target.
     */
    private ArrayList<LanguagePojo> mFilteredLanguages;
    LanguageAdapter languageAdapter = null;
    /**
     * Scratch flags shared by adapterRecyclerView and the two search helpers. They are reset for
     * each phrasebook and read right after the helpers return.
     */
    private boolean isExist = false;
    private boolean isCategoryExist = false;
    /**
     * Tell which side the open picker is for, and are both false while it is closed.
     * changeLanguageButtonPressed uses them to close the picker on a second tap of the same label.
     */
    private boolean mIsSelectingSourceLanguage = false;
   private boolean mIsSelectingTargetLanguage = false;
   /**
    * Set by the label click handlers. onLanguageSelected reads it to choose which recent-language
    * list receives the pick.
    */
   private boolean isSource = false;

    /**
     * True when the device language was left out of mFilteredLanguages because it is the other
     * side's language. The device header row is then removed, and its click does nothing.
     */
    boolean isDeviceLanguageShowOrNot = false;
    private Boolean mShowingSpeechTextEntryView = Boolean.FALSE;
    /**
     * Device language code from Locale; its first two characters are compared with language codes,
     * e.g. "en" matches "EN" because comparisons ignore case.
     */
    private String locale ="";
    RecyclerView recyclerView;

    private ImageView buttonSwitchLanguage;
    /**
     * Positions in mAllLanguages of the current pair, or 100 after a side is cleared;
     * switchLanguagesButtonPressed swaps them.
     */
    private int mTargetLanguageIndex;
    private int mSourceLanguageIndex;
    /**
     * Phrase text of the category entry last examined by searchLanguageInCategory, which
     * searchLanguageInPhrases then appends to the index string.
     */
    private String languagePhrase="";
    private Activity activity;

    /**
     * Start values: no target (-1) and the first language as source; setInitialLanguages
     * overwrites them through setLanguageFromIndex.
     */
    public PhraseBookFragment() {
        mTargetLanguageIndex = -1;
        mSourceLanguageIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phrase, container, false);

        // activity is captured before initComponents because the preference getters and setters
        // use this field.
        activity = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();

        initComponents(view);
        return view;
    }

    //*************************************************//
    // Initialization of Data
    //*************************************************//

    /**
     * Method is used to initialize the components and methods
     *
     * @param view
     */
    private void initComponents(View view) {

        // Any exception from initViews or initToolbar is printed and swallowed, and onCreateView
        // still returns the inflated view.
        try {
            // Read before initViews, which compares codes against this value while restoring the
            // saved pair.
            locale = Locale.getDefault().getLanguage();
            initViews(view);
            initToolbar();

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method is used to initialize the views and text labels
     *
     * @param view
     */

    private void initViews(View view) {

        // Phrasebooks are parsed first because checkLanguageAvailability scans them to decide
        // which languages to keep.
        JsonPhraseBookParser jsonPhraseParser = new JsonPhraseBookParser();
        phraseBookArrayList = jsonPhraseParser.PhraseJsonParser(activity);

        JsonLanguageParser jsonLanguageParser = new JsonLanguageParser();
        mAllLanguages = jsonLanguageParser.LanguageJsonParser(getActivity());
        mAllLanguages = DTUtils.sortLanguageArray(requireContext(),mAllLanguages);
        // Parses the language list again and replaces mAllLanguages with the languages found in
        // phrasebooks.
        checkLanguageAvailability();

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        languageSelectorLinear = view.findViewById(R.id.languageSelectorLinear);
        layoutIncludeLinear = view.findViewById(R.id.layoutIncludeLinear);
        noLanguageSelect = view.findViewById(R.id.noLanguageSelect);

        tvSourceLanguage = view.findViewById(R.id.tvSourceLanguage);
        tvTargetLanguage = view.findViewById(R.id.tvTargetLanguage);

        clLanguageSelectContainer = view.findViewById(R.id.clLanguageSelectContainer);
        tvLanguageHeaderTitle = view.findViewById(R.id.tv_language_header_title);

        etSearchLanguages = view.findViewById(R.id.etSearchLanguages);
        imLanguageBack = view.findViewById(R.id.im_language_back);
        tvLanguageHeaderNext = view.findViewById(R.id.tv_language_header_next);
        buttonSwitchLanguage = view.findViewById(R.id.buttonSwitchLanguage);

        //DEVICE LANGUAGE Button
        vDeviceLanguageHeader = (ViewGroup) getActivity().getLayoutInflater()
                .inflate(R.layout.language_list_item, lvLanguages, false);
        TextView tvDeviceLanguage = vDeviceLanguageHeader.findViewById(R.id.tv_language);
        tvDeviceLanguage.setText(getActivity().getResources().getString(R.string.device_language));
        tvDeviceLanguage.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvDeviceLanguage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_language,0,0,0);
        tvDeviceLanguage.setCompoundDrawablePadding(10);
        tvDeviceLanguage.setAllCaps(true);
        rbDeviceLanguage = (AppCompatRadioButton) vDeviceLanguageHeader.findViewById(R.id.rb_language);

        // One listener is shared by the radio button and the whole header row. It applies the
        // device language to whichever side the picker is open for, then closes the picker and
        // restores the normal layout.
        View.OnClickListener deviceLanguageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDeviceLanguageShowOrNot) {
                    setLanguageFromDevice(mIsSelectingSourceLanguage);
                    hideLanguageSelection();
                    toolbar.setVisibility(View.VISIBLE);
                    viewHideOrShow("exclude");
                }
            }
        };

        rbDeviceLanguage.setOnClickListener(deviceLanguageClickListener);
        // The radio button is hidden, so only taps on the header row itself reach the listener.
        rbDeviceLanguage.setVisibility(View.GONE);
        vDeviceLanguageHeader.setOnClickListener(deviceLanguageClickListener);

        tvLanguageHeaderNext.setVisibility(View.GONE);
        buttonSwitchLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLanguagesButtonPressed();
            }
        });


        // Prepare Language List View
        lvLanguages = view.findViewById(R.id.lvLanguages);
        lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // While a search is typed, the adapter holds a filtered subset, so the clicked
                // position does not match recentAndAllLanguages. The item is instead matched by
                // code, case-insensitively, against that list.
                if (etSearchLanguages.getText().toString().length() > 0) {

                    LanguagePojo pojo = (LanguagePojo) parent.getAdapter().getItem(position);
                    Log.e("App", "Language IS"+pojo.getLanguageNameEn());
                    // Header rows in the language list only separate groups and cannot be chosen.
                    if (!pojo.isHeader()) {
                        int languageIndex = -1;
                        int i = 0;
                        for (i=0;i<recentAndAllLanguages.size();i++)  {
                            if (pojo.getLanguageCode().equalsIgnoreCase(recentAndAllLanguages.get(i).getLanguageCode())) {
                                languageIndex = i;
                                Log.e("App","Language is selected:"+pojo.getLanguageNameEn());
                                break;
                            }
                        }

                        // A code missing from recentAndAllLanguages leaves the index at -1, and
                        // the click is ignored apart from showing the toolbar again.
                        if (languageIndex != -1) {
                            onLanguageSelected(languageIndex);
                        }
                        toolbar.setVisibility(View.VISIBLE);

                    }

                } else {
                    // With no search text, ListView positions also count the device-language
                    // header row when it is shown.
                    int index = position - lvLanguages.getHeaderViewsCount();
                    // For example, with the device header shown, position 3 maps to index 2 in
                    // recentAndAllLanguages.
                    if (!recentAndAllLanguages.get(index).isHeader()) {
                        onLanguageSelected(index);
                        toolbar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        etSearchLanguages.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                // Filtering is handed to the adapter's Filter; languageAdapter stays null until
                // the picker has opened once.
                if (languageAdapter != null) {
                    languageAdapter.getFilter().filter(arg0.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        etSearchLanguages.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed: it drops focus and hides the keyboard. Other
                // actions return false, so the default handling runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        etSearchLanguages.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etSearchLanguages.getWindowToken(), 0);
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        // Opening the picker for the source: the main layout switches to the picker area and the
        // toolbar is hidden until a language is picked or the back arrow is pressed.
        tvSourceLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHideOrShow("include");
                toolbar.setVisibility(View.GONE);
                tvLanguageHeaderTitle.setText(getResources().getString(R.string.source_langauge));
                isSource = true;
                changeLanguageButtonPressed(isSource);
            }
        });

        // Same as the source label, but for the target side.
        tvTargetLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHideOrShow("include");
                isSource = false;
                toolbar.setVisibility(View.GONE);
                tvLanguageHeaderTitle.setText(getResources().getString(R.string.target_language));
                changeLanguageButtonPressed(isSource);
            }
        });

        // Back leaves the saved pair unchanged and only restores the normal layout.
        imLanguageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar.setVisibility(View.VISIBLE);
                viewHideOrShow("exclude");
                hideLanguageSelection();
            }
        });


        // Runs last because restoring the pair calls setLanguageFromIndex, which needs the labels,
        // recycler view and layouts found above.
        setInitialLanguages();
    }


    /**
     * A language is kept when any phrasebook lists its code as a category language or as the
     * language of any phrase. Duplicates are dropped by display name, so the result keeps the
     * parsed order with each language once.
     */
    private void checkLanguageAvailability() {
        JsonLanguageParser jsonLanguageParser = new JsonLanguageParser();
        mAllLanguages = jsonLanguageParser.LanguageJsonParser(activity);
        mAllLanguageForPreviousActiivty=mAllLanguages;
        ArrayList<LanguagePojo>tempLangugae=new ArrayList<>();

        for (int l=0;l<mAllLanguages.size();l++){
            boolean flag=false;
            for (int i=0;i<phraseBookArrayList.size();i++){

                Phrasebook phrasebook = phraseBookArrayList.get(i);
                // The phrases are searched only when the category lists do not already contain the
                // code.
                boolean hasLanguageInCategory = searchLanguageExistInCategory(phrasebook.getCategory(), mAllLanguages.get(l).getLanguageCode());
                if (!hasLanguageInCategory) {
                    flag = searchLanguageExistInPhraseBook(phrasebook.getPhrases(), mAllLanguages.get(l).getLanguageCode());
                }
                if (hasLanguageInCategory || flag) {
                   if(tempLangugae.size()>0){
                       if(!checkAlreadyExistOrNot(tempLangugae,mAllLanguages.get(l))){
                           tempLangugae.add(mAllLanguages.get(l));
                       }
                   }else{
                       tempLangugae.add(mAllLanguages.get(l));
                   }
                }
            }
        }
        mAllLanguages=tempLangugae;
    }

    /**
     * Returns true at the first entry whose localized display name equals that of languagePojo,
     * and false for an empty list.
     */
    private boolean checkAlreadyExistOrNot(ArrayList<LanguagePojo> tempLangugae, LanguagePojo languagePojo) {
        boolean flag=false;
        for(int i=0;i<tempLangugae.size();i++){
            if(tempLangugae.get(i).getLanguageName(requireContext()).equals(languagePojo.getLanguageName(requireContext()))){
                  flag=true;
              break;
            }else{
                flag=false;
            }
        }
        return flag;
    }

    /**
     * Returns true as soon as any phrase in any inner list has exactly this language code;
     * matching is case-sensitive, unlike the picker's comparisons.
     */
    private boolean searchLanguageExistInPhraseBook(ArrayList<List<Phrase>> phrasesList, String languageCode) {
        for (int i = 0; i < phrasesList.size(); i++) {
            List<Phrase> list = phrasesList.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (languageCode.equals(list.get(j).getLanguage())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The language code is compared with each category's getLanguageName value, case-sensitively.
     */
    private boolean searchLanguageExistInCategory(ArrayList<Category> categoryArrayList, String languageCode) {
        for (int i = 0; i < categoryArrayList.size(); i++) {
            if (languageCode.equals(categoryArrayList.get(i).getLanguageName())) {
                return true;
            }
        }
        return false;
    }

    // used for hide and show language selector linear layout
    private void viewHideOrShow(String view) {
        String sourceLangugae = "";
        String targetLangugae = "";
        sourceLangugae = getSourceLanguageCodeTemp();
        targetLangugae = getTargetLanguageCodeTemp();

        // The Temp getters read the same preference keys as the plain ones, so this checks whether
        // either saved code is empty.
        if (sourceLangugae.equals("") || targetLangugae.equals("")) {
            if (view.equals("include")) {
                noLanguageSelect.setVisibility(View.GONE);
                languageSelectorLinear.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                layoutIncludeLinear.setVisibility(View.VISIBLE);
            } else {
                noLanguageSelect.setVisibility(View.VISIBLE);
                // Both empty gives the "both languages" message, an empty source the source
                // message, and otherwise the target message.
                if (sourceLangugae.equals("") && targetLangugae.equals("")) {
                    noLanguageSelect.setText("" + getResources().getString(R.string.phrase_both_langugae));
                } else if (sourceLangugae.equals("")) {
                    noLanguageSelect.setText("" + getResources().getString(R.string.phrase_source_langugae));
                } else {
                    noLanguageSelect.setText("" + getResources().getString(R.string.phrase_target_langugae));
                }
                languageSelectorLinear.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                layoutIncludeLinear.setVisibility(View.GONE);
            }

        } else {
            if (view.equals("include")) {
                languageSelectorLinear.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                layoutIncludeLinear.setVisibility(View.VISIBLE);
                noLanguageSelect.setVisibility(View.GONE);
            } else {
                languageSelectorLinear.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                layoutIncludeLinear.setVisibility(View.GONE);
                noLanguageSelect.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Method is used to initialize the toolbar and update text
     */
    private void initToolbar() {
        // The toolbar belongs to the host activity's layout, not to this fragment's view.
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText(getString(R.string.phrase_book));
    }



    //*************************************************//
    // Adapter list
    //*************************************************//

    /**
     * Method is used for adapter and intialise the values in the list view
     */
    private void adapterRecyclerView() {
        String sourceLangugae = "";
        String targetLangugae = "";

        // If either Temp code is empty, the plain getters are used instead; both read the same
        // keys, so the pair comes from the same preferences in either branch.
        if (getSourceLanguageCodeTemp().equals("") || getTargetLanguageCodeTemp().equals("")) {
            sourceLangugae = getSourceLanguageCode();
            targetLangugae = getTargetLanguageCode();
        } else {
            sourceLangugae = getSourceLanguageCodeTemp();
            targetLangugae = getTargetLanguageCodeTemp();
        }
        String index = "";
        ArrayList<Phrasebook> tempPhrasebooks = new ArrayList<>();
        for (int i = 0; i < phraseBookArrayList.size(); i++) {
            // Both flags are cleared per phrasebook so a match in one book cannot carry into the
            // next.
            isExist = false;
            isCategoryExist = false;
            Phrasebook bookArrayList = phraseBookArrayList.get(i);
            index = searchLanguageInCategory(bookArrayList.getCategory(), sourceLangugae, index);

            // The phrase search uses the target only after the source was found among the
            // categories; otherwise it looks for the source in the phrases.
            if (!isExist) {
                index = searchLanguageInPhrases(bookArrayList.getPhrases(), sourceLangugae, index);
            } else {
                index = searchLanguageInPhrases(bookArrayList.getPhrases(), targetLangugae, index);
            }

            // isCategoryExist is set only by the phrase search, so a category match alone does not
            // include the book.
            if (isCategoryExist) {
                tempPhrasebooks.add(bookArrayList);
            }
        }

        // The adapter gets the filtered books, the source code and this fragment as the row-click
        // callback. A new adapter is created on every rebuild.
        phraseCategoryAdapter = new PhraseCategoryAdapter(getActivity(), tempPhrasebooks,
                sourceLangugae, this);
        recyclerView.setAdapter(phraseCategoryAdapter);
        phraseCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Called after a side is set to a real language, and after a swap.
     */
    private void settingDataInList() {
        adapterRecyclerView();
    }

    /**
     * Method is used for check HAvE category or not
     */
    private String searchLanguageInCategory(ArrayList<Category> category, String languageSource, String index) {
        // Stops at the first category whose language equals the source, appending its phrase text,
        // e.g. index "" becomes " , Hola". languagePhrase keeps the last entry examined even when
        // nothing matches.
        for (int i = 0; i < category.size(); i++) {

            String language = category.get(i).getLanguageName();
            languagePhrase = category.get(i).getLanguagePhrase();

            if (languageSource.equals(language)) {
                index = index + " , " + languagePhrase;
                isExist = true;
                break;
            }
        }
        return index;
    }

    /**
     * Method is used for check HAs phrases or not
     */
    private String searchLanguageInPhrases(ArrayList<List<Phrase>> phrase, String sourceLangugae, String index) {
        int i = 0;
        // break leaves only the inner list, so each inner list containing the language appends
        // languagePhrase once, and both flags are set.
        while (i < phrase.size()) {
            List<Phrase> list = phrase.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (sourceLangugae.equals(list.get(j).getLanguage())) {
                    index = index + " , " + languagePhrase;
                    isExist = true;
                    isCategoryExist = true;
                    break;
                }
            }
            i++;
        }
        return index;
    }


    @Override
    public void rowClicked(Phrasebook models, String title,String Phrasetitle) {
        // The target code is passed along with the phrasebook; both getters read the same key.
        if (!getTargetLanguageCodeTemp().equals("")) {
            gotoListFragment(models, title,getTargetLanguageCodeTemp(),Phrasetitle);
        } else {
            gotoListFragment(models, title,getTargetLanguageCode(),Phrasetitle);
        }
    }

    /**
     * Method is used for go to Phrase list Fragment
     *
     * @param models,title
     */
    private void gotoListFragment(Phrasebook models, String title,String targetlabguage, String Phrasetitle) {
        // Asks the activity to rebuild its options menu before the list fragment replaces this
        // one.
        getActivity().invalidateOptionsMenu();

        // The chosen phrasebook is saved through SPUser before the arguments are built, and the
        // list fragment gets only the labels and target code in its Bundle.
        SPUser.SAVE_PHRASE_TO_SHAREDPREFS(getActivity(), models);

        PhraseListFragment phraseListFragment = new PhraseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceLanguage", title);
        bundle.putString("targetLanguage", targetlabguage);
        bundle.putString("title",Phrasetitle);

        phraseListFragment.setArguments(bundle);
        replaceFragment(phraseListFragment);

    }

    /**
     * Replaces whatever occupies fragment_container and adds the transaction to the back stack
     * without a name, so Back returns to this fragment.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    //*************************************************//
    // LANGUAGE SELECTION
    //*************************************************//



        /**
     * Method is used to change/set the language of the source and target language
     *
     * @param updateSourceLanguage
     */

    private void changeLanguageButtonPressed(Boolean updateSourceLanguage) {

        // Case 1 - Already selecting source language and tapped button - close popup
        // Already selecting target language and tapped button - close popup
        if ((updateSourceLanguage && mIsSelectingSourceLanguage) || (!updateSourceLanguage && mIsSelectingTargetLanguage)) {
            // A second tap on the label whose picker is already open closes the picker instead of
            // reopening it.
            hideLanguageSelection();
            return;
        }
        // Display list view to select language
        mIsSelectingSourceLanguage = updateSourceLanguage;
        mIsSelectingTargetLanguage = !updateSourceLanguage;

        // Show list of languages
        clLanguageSelectContainer.setVisibility(View.VISIBLE);

        // Determine current language code
        String currentLanguageCode;
        // Finds the current code of the side being edited; with either Temp code empty it falls
        // back to the plain getters, which read the same keys.
        if (getSourceLanguageCodeTemp().equals("") || getTargetLanguageCodeTemp().equals("")) {
            if (updateSourceLanguage) {
                currentLanguageCode = getSourceLanguageCode();
            } else {
                currentLanguageCode = getTargetLanguageCode();
            }
        } else {
            if (updateSourceLanguage) {
                currentLanguageCode = getSourceLanguageCodeTemp();
            } else {
                currentLanguageCode = getTargetLanguageCodeTemp();
            }
        }

        // The hidden radio button is checked when the side already uses the device language.
        rbDeviceLanguage.setChecked(currentLanguageCode.equalsIgnoreCase(""+locale.substring(0, 2)));
        // Clearing the search before rebuilding means the new list starts unfiltered.
        etSearchLanguages.setText("");
        // Must run before updateLanguageListHeader, because it sets isDeviceLanguageShowOrNot,
        // which decides whether the header row is kept.
        updateFilteredLanguages("", updateSourceLanguage);
        updateLanguageListHeader(updateSourceLanguage);

        if (updateSourceLanguage) {
            // Saved recent source languages, or an empty list when none are saved. retainAll then
            // keeps only those still offered in mFilteredLanguages, by their equals method, so the
            // other side's language and languages absent from phrasebooks drop out.
            ArrayList<LanguagePojo> recentLanguages = SPUser.GET_RECENT_SOURCE_LANGUAGES(getActivity()) != null ? SPUser.GET_RECENT_SOURCE_LANGUAGES(getActivity()) : new ArrayList<>();
            recentLanguages.retainAll(mFilteredLanguages);
            // DTUtils combines recent and filtered languages into the list shown, given the target
            // label's current text.
            recentAndAllLanguages = (ArrayList<LanguagePojo>) DTUtils.RECENT_SOURCE_LANUGAGES_PHRASEBOOK
                    (getActivity(),recentLanguages,mFilteredLanguages, tvTargetLanguage.getText().toString());

            languageAdapter = new LanguageAdapter(getActivity(), recentAndAllLanguages,currentLanguageCode,updateSourceLanguage);

            lvLanguages.setAdapter(languageAdapter);


        } else {
            final List<LanguagePojo> recentLanguages;
            // Same as the source branch, but with the recent target list and the source label's
            // text.
            recentLanguages = SPUser.GET_RECENT_TARGET_LANGUAGES(getActivity()) != null ? SPUser.GET_RECENT_TARGET_LANGUAGES(getActivity()) : new ArrayList<>();
            recentLanguages.retainAll(mFilteredLanguages);
            recentAndAllLanguages = (ArrayList<LanguagePojo>) DTUtils.RECENT_TARGET_LANUGAGES_PHRASEBOOK
                    (getActivity(),(ArrayList<LanguagePojo>) recentLanguages,mFilteredLanguages,tvSourceLanguage.getText().toString());

            languageAdapter = new LanguageAdapter(getActivity(), recentAndAllLanguages,currentLanguageCode,updateSourceLanguage);
            lvLanguages.setAdapter(languageAdapter);

        }
    }

    /**
     * Method is used to initialize the language list view
     *
     * @param updateSourceLanguage
     */
    private void updateLanguageListHeader(boolean updateSourceLanguage) {

        // Add or remove the device language header depending on whether it is available
        int viewHeaderFooterCount = lvLanguages.getHeaderViewsCount();
        if (viewHeaderFooterCount != 0) {
            if (isDeviceLanguageShowOrNot) {
                lvLanguages.removeHeaderView(vDeviceLanguageHeader);
            }
        } else if (viewHeaderFooterCount == 0 && !isDeviceLanguageShowOrNot) {
            lvLanguages.addHeaderView(vDeviceLanguageHeader,null, false);
        }
    }

    /**
     * Method is used to set visibility gone to hide the language
     */

    private void hideLanguageSelection() {

        clLanguageSelectContainer.setVisibility(View.GONE);
        mIsSelectingSourceLanguage = false;
       mIsSelectingTargetLanguage = false;

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etSearchLanguages.getWindowToken(), 0);
    }

    /**
     * Method is used to set language from device locale
     *
     * @param updateSourceLanguage
     */
    private void setLanguageFromDevice(Boolean updateSourceLanguage) {

        Boolean languageUpdated = false;

        // Only languages kept by checkLanguageAvailability are searched, so a device language with
        // no phrasebook entries leads to the else path.
        for (int i = 0; i < mAllLanguages.size(); i++) {
            if (mAllLanguages.get(i).getLanguageCode().equalsIgnoreCase("" + locale.substring(0, 2))) {
                setLanguageFromIndex(updateSourceLanguage, i, languageUpdated);
                languageUpdated = true;
                break;
            }
        }

        if (!languageUpdated) {
            // No match clears the side: index 100 is the value setLanguageFromIndex treats as no
            // language.
            setLanguageFromIndex(updateSourceLanguage, 100, languageUpdated);
        }
    }

    /**
     * Method is used to set language is selecte or not
     *
     * @param languageIndex
     */

    private void onLanguageSelected(int languageIndex) {
        int index = 0;
        while (index < mAllLanguages.size()) {
            // languageIndex is a position in recentAndAllLanguages, but setLanguageFromIndex needs
            // a position in mAllLanguages, so the language is looked up again by code.
            if (recentAndAllLanguages.get(languageIndex).getLanguageCode()
                    .equalsIgnoreCase(mAllLanguages.get(index).getLanguageCode())) {

                setLanguageFromIndex(mIsSelectingSourceLanguage, index, false);

                // mIsSelectingSourceLanguage chooses the side to set, while isSource, set by the
                // label taps, chooses which recent list is saved.
                if (isSource) {
                    SPUser.SAVE_RECENT_SOURCE_LANGUAGE(getActivity(), mAllLanguages.get(index));
                } else {
                    SPUser.SAVE_RECENT_TARGET_LANGUAGE(getActivity(), mAllLanguages.get(index));

                }

                break;
            }
            index++;
        }
        hideLanguageSelection();
    }

    /**
     * Method is used for set the language from category
     */

    private void setLanguageFromIndex(Boolean sourceChanged, int languageIndex, Boolean setAsDefault) {

        if (languageIndex == 100) {

            // Have changed source language
            if (sourceChanged) {
                mSourceLanguageIndex = languageIndex;
                tvSourceLanguage.setText(getResources().getString(R.string.source_lang));
                // An empty code is what the HasBeenSet checks and viewHideOrShow read as no
                // language selected.
                setSourceLanguageCode("");
                setSourceLanguageName("");
                viewHideOrShow("exclude");
            }
            // Have changed target language
            else {
                mTargetLanguageIndex = languageIndex;
                tvTargetLanguage.setText(getResources().getString(R.string.target_lang));
                setTargetLanguageCode("");
                // The cleared target keeps a fixed name, while the cleared source keeps an empty
                // name.
                setTargetLanguageName("Target Lang");
                viewHideOrShow("exclude");
            }

        } else {

            String languageName = mAllLanguages.get(languageIndex).getLanguageName(requireContext());
            String languageCode = mAllLanguages.get(languageIndex).getLanguageCode();

            // Have changed source language
            if (sourceChanged) {
                mSourceLanguageIndex = languageIndex;
                tvSourceLanguage.setText(languageName);
                setSourceLanguageCode(languageCode);
                setSourceLanguageName(languageName);
                viewHideOrShow("exclude");
            }
            // Have changed target language
            else {
                mTargetLanguageIndex = languageIndex;
                tvTargetLanguage.setText(languageName);
                setTargetLanguageCode(languageCode);
                setTargetLanguageName(languageName);
                viewHideOrShow("exclude");
            }

            // Only a real language rebuilds the list; clearing a side just shows the message
            // through viewHideOrShow.
            settingDataInList();

        }
    }

    /**
     * Method is used to to change the filterlanguage in the change language
     *
     * @param inputCharacters
     * @param updateSourceLanguage
     */

    private void updateFilteredLanguages(String inputCharacters, Boolean updateSourceLanguage) {
        isDeviceLanguageShowOrNot = false;

        // Initialize list of filtered languages
        mFilteredLanguages = new ArrayList<>();

        int languageCount = mAllLanguages.size();
        // An empty input shows every language; matching uses the lowercased display name.
        boolean showAll = inputCharacters.equals("") || inputCharacters.length() == 0;
        inputCharacters = inputCharacters.toLowerCase();

        for (int i = 0; i < languageCount; i++) {

            LanguagePojo languagePojo = mAllLanguages.get(i);

            // Only add language if contains input characters
            if (showAll || languagePojo.getLanguageName(requireContext()).toLowerCase().contains(inputCharacters)) {
                if ((mShowingSpeechTextEntryView && mIsSelectingSourceLanguage)
                        || !mShowingSpeechTextEntryView
                        || !mIsSelectingSourceLanguage

                        ) {
                    if (updateSourceLanguage) {
                        String excludedLanguageCode;
                        if (getTargetLanguageCodeTemp().equals("")) {
                            excludedLanguageCode = getTargetLanguageCode();
                        } else {
                            excludedLanguageCode = getTargetLanguageCodeTemp();
                        }
                        // For example, when editing the source with target "es", every language
                        // except "es" is added; if the device locale is also "es", the device
                        // header will be hidden.
                        if (!languagePojo.getLanguageCode().equalsIgnoreCase(excludedLanguageCode)) {
                            mFilteredLanguages.add(mAllLanguages.get(i));
                        } else {

                            if (languagePojo.getLanguageCode().equalsIgnoreCase("" + locale.substring(0, 2))) {
                                isDeviceLanguageShowOrNot = true;
                            }
                        }
                    } else {
                        String excludedLanguageCode;
                        if (getSourceLanguageCodeTemp().equals("")) {
                            excludedLanguageCode = getSourceLanguageCode();
                        } else {
                            excludedLanguageCode = getSourceLanguageCodeTemp();
                        }
                        if (!languagePojo.getLanguageCode().equalsIgnoreCase(excludedLanguageCode)) {
                            mFilteredLanguages.add(mAllLanguages.get(i));
                        } else {
                            if (languagePojo.getLanguageCode().equalsIgnoreCase("" + locale.substring(0, 2))) {
                                isDeviceLanguageShowOrNot = true;
                            }
                        }
                    }
                }
            }
        }

        // Update view
        updateFilteredList();
    }

    /**
     * Method is used for set Initial Language
     */
    private void setInitialLanguages() {

        // Source: a saved code is applied, and with none the source is cleared. Target: a saved
        // code is applied; otherwise the default pair below is written.
        boolean isSourceHasSavedLanguage = sourceLanguageCodeHasBeenSet();
        boolean languageFound = false;

        if (!isSourceHasSavedLanguage) {
            setLanguageFromIndex(true, 100, languageFound);
        } else if (!getSourceLanguageCodeTemp().equals("")) {
            setLanguageFromLanguageCode(true, getSourceLanguageCodeTemp());
        } else {
            setLanguageFromLanguageCode(true, getSourceLanguageCode());
        }


        if (targetLanguageCodeHasBeenSet()) {
            if (!getTargetLanguageCodeTemp().equals("")) {
                setLanguageFromLanguageCode(false, getTargetLanguageCodeTemp());
            } else {
                setLanguageFromLanguageCode(false, getTargetLanguageCode());
            }
        } else {
            // With no saved target, a default pair is written: a saved source of "en" gives en to
            // es, and anything else, including none, gives es to en. Both sides are then applied
            // from the codes just saved, which sets the labels and indexes and builds the list.
            if (getSourceLanguageCode().equalsIgnoreCase("en")) {
                setSourceLanguageCode("en");
                setSourceLanguageName("English");
                setTargetLanguageCode("es");
                setTargetLanguageName("Spanish");
            } else {
                setSourceLanguageCode("es");
                setSourceLanguageName("Spanish");
                setTargetLanguageCode("en");
                setTargetLanguageName("English");
            }

            // Shows the saved target name right away; setLanguageFromLanguageCode below then sets
            // the label from the language list.
            tvTargetLanguage.setText(SPUser.getValue(getActivity(), "translate_language"));
            setLanguageFromLanguageCode(true, getSourceLanguageCode());
            setLanguageFromLanguageCode(false, getTargetLanguageCode());
        }
    }

    /**
     * Method is used to set Language from Language Code
     */

    private void setLanguageFromLanguageCode(Boolean sourceChanged, String languageCode) {
        boolean languageFound = false;

        for (int i = 0; i < mAllLanguages.size(); i++) {
            if (mAllLanguages.get(i).getLanguageCode().equalsIgnoreCase(languageCode)) {
                setLanguageFromIndex(sourceChanged, i, languageFound);
                languageFound = true;
                break;
            }
        }

        if (!languageFound) {
            setLanguageFromIndex(sourceChanged, 100, languageFound);
        }
    }

    /**
     * Method is used to Swap the language from buttons
     */
    private void switchLanguagesButtonPressed() {

        // Hide language selection
        hideLanguageSelection();

        // Make sure two languages have been selected
        if (!userSelectedSourceLanguage() || !userSelectedTargetLanguage()) {
            return;
        }

        // Swap the current source and target indexes
        int updatedSourceLanguageIndex = mTargetLanguageIndex;
        int updatedTargetLanguageIndex = mSourceLanguageIndex;

        // Set target languagecode and name
        setLanguageFromIndex(true, updatedSourceLanguageIndex, true);
        setLanguageFromIndex(false, updatedTargetLanguageIndex, true);

        settingDataInList();

        // Both swapped languages are recorded as the most recent on their new sides.
        SPUser.SAVE_RECENT_SOURCE_LANGUAGE(getActivity(), mAllLanguages.get(updatedSourceLanguageIndex));
        SPUser.SAVE_RECENT_TARGET_LANGUAGE(getActivity(), mAllLanguages.get(updatedTargetLanguageIndex));
    }

    /**
     * Method is used to push the message if source is selected or not
     */

    private boolean userSelectedSourceLanguage() {
        // The tooltip sits under the source label and hides itself after 2000 ms; false tells the
        // caller to stop.
        if (sourceLanguageCodeHasBeenSet() && sourceLanguageCodeHasBeenSetTemp()) {
            return true;
        }
        ViewTooltip
                .on(tvSourceLanguage)
                .autoHide(true, 2000)
                .corner(30)
                .position(ViewTooltip.Position.BOTTOM)
                .color(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                .text(getContext().getString(R.string.phrase_source_langugae))
                .show();
        return false;
    }

    /**
     * Method is used to push the message if target is selected or not
     */
    private boolean userSelectedTargetLanguage() {
        // Same check and tooltip as for the source, shown under the target label.
        if (targetLanguageCodeHasBeenSet() && targetLanguageCodeHasBeenSetTemp()) {
            return true;
        }
        ViewTooltip
                .on(tvTargetLanguage)
                .autoHide(true, 2000)
                .corner(30)
                .position(ViewTooltip.Position.BOTTOM)
                .color(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                .text(getContext().getString(R.string.phrase_target_langugae))
                .show();
        return false;
    }

    /**
     * Method is used to check whether a target code has been set
     */
    private boolean targetLanguageCodeHasBeenSet() {
        // An empty saved target code counts as not set.
        return getTargetLanguageCode().length() > 0;
    }

    private boolean targetLanguageCodeHasBeenSetTemp() {
        return getTargetLanguageCodeTemp().length() > 0;
    }

    /**
     * Method is used for get and set the value of all the Source, Target from SPUser
     */
    private void setTargetLanguageName(String name) {
        // The four setters store through SPUser under fixed keys, which the getters below read
        // back; clearing a side stores an empty code.
        SPUser.setValue(activity, "translate_language", name);
    }

    private void setTargetLanguageCode(String value) {
        SPUser.setValue(activity, "translate_language_code", value);
    }

    private void setSourceLanguageName(String value) {
        SPUser.setValue(activity, "source_language", value);
    }

    private void setSourceLanguageCode(String value) {
        SPUser.setValue(activity, "source_language_code", value);
    }

    private String getTargetLanguageCode() {
        return SPUser.getValue(activity, "translate_language_code");
    }

    private String getSourceLanguageCode() {
        return SPUser.getValue(activity, "source_language_code");
    }

    /**
     * Reads the same key as getTargetLanguageCode.
     */
    private String getTargetLanguageCodeTemp() {
        return SPUser.getValue(activity, "translate_language_code");
    }

    /**
     * Reads the same key as getSourceLanguageCode.
     */
    private String getSourceLanguageCodeTemp() {
        return SPUser.getValue(activity, "source_language_code");
    }

    private boolean sourceLanguageCodeHasBeenSet() {
        return getSourceLanguageCode().length() > 0;
    }

    /**
     * Returns the same result as sourceLanguageCodeHasBeenSet, since it reads the same getter.
     */
    private boolean sourceLanguageCodeHasBeenSetTemp() {
        return getSourceLanguageCode().length() > 0;
    }

    private void updateFilteredList() {

    }
}
