/*
 * Shows the order-detail step of a translation order: the picked files, one source language, any
 * number of target languages, a due date, a certification switch and notes, and sends them to the
 * server as a multipart upload. A HashMap passed to newInstance carries these choices between
 * screens; initComponent and onCreateView write it back into the views, and file rows are built
 * into alFiles from the host intent, the map or onActivityResult extras. A full-screen picker
 * overlay sets the source language and collects target names as chips in alChipList, joined into
 * target_languages. The source code lives in preferences through SPUser, while the target code
 * lives only in fields. Placing an order shows a guest form when nobody is logged in; otherwise it
 * validates and calls uploaddataServiceCall.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrefen.translate.Constants.JsonLanguageParser;
import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Interfaces.OnBackPressedInteractionListener;
import com.garrefen.translate.Interfaces.OnSelectFilesInteractionListener;
import com.garrefen.translate.LoginActivity;
import com.garrefen.translate.Pojo.FileInfoPojo;
import com.garrefen.translate.Pojo.LanguagePojo;
import com.garrefen.translate.R;
import com.garrefen.translate.Views.Radiobutton;
import com.garrefen.translate.Views.RelativeRadioGroup;
import com.garrefen.translate.adapter.LanguageAdapter;
import com.garrefen.translate.adapter.LanguageSpinnerAdapter;
import com.garrefen.translate.adapter.MultipleLanguageAdapter;
import com.garrefen.translate.http_client.DTServiceGenerator;
import com.garrefen.translate.http_client.DTServiceInterface;
import com.garrefen.translate.http_client.WsBasicResponse;
import com.garrefen.translate.util.DTUtils;
import com.garrefen.translate.util.EmailValidator;
import com.garrefen.translate.util.FileUtils;
import com.garrefen.translate.util.FragmentEntry;
import com.garrefen.translate.util.ImageLoadingUtils;
import com.garrefen.translate.util.Message;
import com.garrefen.translate.util.MultipartUtility;
import com.garrefen.translate.util.NetworkConnection;
import com.garrefen.translate.util.SPUser;
import com.garrefen.translate.util.WebUrl;
import com.libaml.android.view.chip.ChipLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be a HomeActivity that also implements OrderDetailSaveFileInteractionListener. The
 * fragment registers itself with that host for back presses and the new-text-file action, and it
 * is the listener of its own due-date picker.
 */
public class OrderDetailFragment extends DTFragment implements DatePickerDialog.OnDateSetListener, OnBackPressedInteractionListener, OnSelectFilesInteractionListener {
    /**
     * Folder under the public Pictures directory that is deleted, with its contents, after the
     * server reports a successful order.
     */
    private final String IMAGE_TEMP_DIRECTORY_NAME = "DT_Tool_temp";
    /**
     * Bundle key under which newInstance stores the shared order map and onCreate reads it back.
     */
    private static final String ORDER_DETAILS_DATA_PARAM = "order_details_data";
    /**
     * Sum of the files' word counts. It is reset on each place-order tap, and a file whose count
     * is the text "0" sets it to zero and ends the summing.
     */
    private int TotalWordsCounts;
    private Intent intentNew;
    private Activity activity;
    private Toolbar toolbar;
    private OrderDetailSaveFileInteractionListener mListener;
    private String file_name;
    /**
     * Order state shared with other screens. Keys such as source_lang, target_languages,
     * alChipList, duedate, certification_required, notes, file_type and alFiles are written before
     * leaving this screen and read back when its view is built again.
     */
    private HashMap hmFilesData;
    private String audioPath;
    private String picturePath;
    private String pictureUri;
    private ProgressDialog progressDialog;
    private Radiobutton rbBasic, rbRegular, rbFastest;
    private AppCompatRadioButton rbDeviceLanguage;
    private ImageView imCropedImage, im_cross, imClose, imLanguageBack, imGuestBack;
    private TextView tvDueDateValue, tvImageName, tvImageLanguage, tvImageWords, tvOrderValue, tvPlaceOrder, tvPriceBasic, tvPriceRegular, tvPriceFastest, tvTermsOfServices, tvHeader, tvToolbarTitle,
            tvSourceLanguage, tvLanguageHeaderTitle, tvLanguageHeaderNext, tvSourceLanguageSelector, tvTargetLanguageSelector, tvAddMore;
    private EditText etName, etPassword, etPlaceOrderEmail, etPhoneNumber, etCompany, etNotes, etSearchLanguages, etFirstName, etLastName, etEmailGuest;
    private Spinner spSourceLanguage, spTargetLanguage;
    private RelativeRadioGroup rgTranslation;
    private ConstraintLayout clHeaderContainer, clLanguageSelectContainer;
    private LinearLayout llFilesConatiner, llGuestFeildContainer, llTargetLanguage, llCertificationRequiredContainer, llChipLayoutLangContainer;
    private NetworkConnection networkConnection;
    private String videoPath;
    private LayoutInflater inflater, layoutInflator;
    private ScrollView scrollView;
    private String locale;
    private Button btnProccedGuest, btnSignupLogin;
    /**
     * File category of the current order: "image", "audio", "document", "video", "text" or "link".
     * It picks the row renderer, and in InsertQuoteTask it picks which form fields are sent.
     */
    private String fileType = "";
    private View viewGuestOrder, header;
    private ImageLoader imageLoader;
    private ProgressBar pb_image;
    /**
     * Files of the order in display order, one row each in llFilesConatiner. Removing a row
     * removes its entry, but the cross is hidden when only one file is left, so a tap cannot empty
     * the list.
     */
    private ArrayList<FileInfoPojo> alFiles = new ArrayList<>();
    /**
     * Target names as one string, taken from the chip layout's text with its first and last
     * characters dropped. An empty value means no target is chosen, and isValid rejects it.
     */
    private String target_lang, target_languages = "";
    /**
     * Due date formatted yyyy-MM-dd with the US locale for the server. It is kept in step with the
     * MM-dd-yyyy text shown in tvDueDateValue by initComponent, onCreateView and onDateSet.
     */
    private String dueDateToServer = "";
    private DatePickerDialog datePickerDialog;
    private int startYear, starthMonth, startDay;
    private ImageLoadingUtils utils;
    private SwitchCompat switchCertification;
    private ChipLayout chipTextLangagues;
    /**
     * Positions of the stored source and translate codes in alSourcLang, used to preselect the two
     * spinners. They stay 0 when no code matches.
     */
    private int selectedPosition, selectedTargetPosition;
    private ArrayList<LanguagePojo> alSourcLang, alTargetLang, mAllLanguages, mFilteredLanguages;
    /**
     * mAllLanguages is the full sorted list and mFilteredLanguages holds the latest search
     * matches. mTempFilteredLanguages is the list the picker shows: the matches minus excluded
     * languages, with recent languages and header rows in front. Any index read from the picker
     * refers to this list.
     */
    private ArrayList<LanguagePojo> mTempFilteredLanguages;
    private LanguageAdapter languageAdapter = null;
    private MultipleLanguageAdapter multipleLanguageAdapter;
    private boolean mIsSelectingSourceLanguage;
    private LanguageSpinnerAdapter languageSpinnerAdapter, languageSpinnerTargetAdapter;
    private ListView lvLanguages;
    /**
     * True while the picker overlay is choosing target languages. It decides which adapter
     * updateFilteredLanguages builds and which branch backNavigationForLanguages takes.
     */
    private boolean isTargetLangActive;
    /**
     * Display names of the chosen target languages, shown as chips. The picker exclusions, the
     * recent-language filter and the Next handler all match on these names, not on codes.
     */
    ArrayList<String> alChipList = new ArrayList<>();
    /**
     * Set only together with mIsSelectingSourceLanguage, as its opposite, in
     * changeLanguageButtonPressed. The search watcher uses it to decide which adapter to filter.
     */
    private boolean mIsSelectingTargetLanguage;
    private ViewGroup vDeviceLanguageHeader;
    /**
     * Set by setLanguageFromIndex to the index it read from, which is a position in either
     * mTempFilteredLanguages or mAllLanguages.
     */
    private int mSourceLanguageIndex = 0;
    private int mTargetLanguageIndex = -1;
    private String words;
    JsonLanguageParser jsonResponseParse = new JsonLanguageParser();


    public OrderDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the map as a Serializable argument, so onCreate can read it again when the system
     * recreates the fragment from saved state. A null map leaves hmFilesData null.
     */
    public static OrderDetailFragment newInstance(HashMap hmFilesData){
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ORDER_DETAILS_DATA_PARAM, hmFilesData);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment is built through the empty constructor;
        // hmFilesData then stays null.
        if (getArguments() != null) {
            hmFilesData = (HashMap) getArguments().getSerializable(ORDER_DETAILS_DATA_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_new_custom_order, container, false);
        // The activity reference is taken before initComponent, which needs it for the layout
        // inflater, the toolbar and the language list.
        activity = getActivity();
        this.inflater = inflater;


        // The order matters. initComponent builds the views and loads mAllLanguages, which
        // initListener wires and setInitialLanguages reads. initComponent also resets the due date
        // to today, and the restore block below then puts back any saved date.
        initComponent(view);
        initListener();
        setInitialLanguages();


        // Registers this fragment with the host, so back presses and the new-text-file request
        // reach it. The casts throw if the host is not a HomeActivity.
        DTUtils.hideKeyboard(getActivity());
        ((HomeActivity) getActivity()).initOrderDetailFragmentInteractionListener(this);
        ((HomeActivity) getActivity()).initSelectFilesOrderDetailsInteractionListener(this);

        // Saved map values are applied last, because setInitialLanguages may have put a device or
        // stored language into the source selector and initComponent replaced the due date with
        // today's.
        try {
            if (hmFilesData != null && hmFilesData!=null) {
                if (hmFilesData.get("source_lang") != null) {
                    tvSourceLanguageSelector.setText((String) hmFilesData.get("source_lang"));
                }
                if (hmFilesData.get("target_languages") != null) {
                    tvTargetLanguageSelector.setText((String) hmFilesData.get("target_languages"));
                    target_languages = (String) hmFilesData.get("target_languages");
                }
                if (hmFilesData.get("alChipList") != null) {
                    alChipList = (ArrayList<String>) hmFilesData.get("alChipList");
                }
                if (hmFilesData.get("duedate") != null) {
                    tvDueDateValue.setText((String) hmFilesData.get("duedate"));
                    // The saved date uses the display format MM-dd-yyyy. Parsing it and formatting
                    // it as yyyy-MM-dd gives the server value. If the text does not parse, the
                    // exception also skips the notes restore below, since both are in the same
                    // try.
                    dueDateToServer = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("MM-dd-yyyy").parse((String) hmFilesData.get("duedate")));
                }
                if (hmFilesData.get("notes") != null) {
                    etNotes.setText((String) hmFilesData.get("notes"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the callback interface fails here at attach time with a
        // RuntimeException, rather than later when a callback is made.
        if (context instanceof OrderDetailSaveFileInteractionListener) {
            mListener = (OrderDetailSaveFileInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OrderDetailSaveFileInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * With no stored source code the device language is used; otherwise the stored code is looked
     * up. The target is set only when targetLangCode is non-empty, and on a new instance it is
     * empty, because that code is kept only in a field.
     */
    private void setInitialLanguages() {
        if (!sourceLanguageCodeHasBeenSet())setLanguageFromDevice(true);
        else setLanguageFromLanguageCode(true, getSourceLanguageCode());
        if (targetLanguageCodeHasBeenSet())setLanguageFromLanguageCode(false, getTargetLanguageCode());
    }

    /**
     * Does a case-insensitive linear search of mAllLanguages for the code. The matching index goes
     * through setLanguageFromAllLanguagesIndex, so it is read from mAllLanguages and not from the
     * picker list. When nothing matches, the entry at index 1 of the sorted list is used.
     */
    private void setLanguageFromLanguageCode(Boolean isSourceLanguage, String languageCode) {
        Boolean found = false;
        for (int i = 0; i < mAllLanguages.size(); i++) {
            if(mAllLanguages.get(i).getLanguageCode().equalsIgnoreCase(languageCode)) {
                setLanguageFromAllLanguagesIndex(isSourceLanguage, i);
                found = true;
                break;
            }
        }
        if(!found)setLanguageFromAllLanguagesIndex(isSourceLanguage, 1);
    }

    /**
     * Acts only while the guest form is showing. A user who has logged in meanwhile, for example
     * through the signup/login button, is returned to the order form; a guest stays on the guest
     * form.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (viewGuestOrder.getVisibility() == View.VISIBLE) {
            if (!SPUser.haveLoggedInUser(getContext())) {
                tvToolbarTitle.setText(getString(R.string.guest_order));
                viewGuestOrder.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            } else if (SPUser.haveLoggedInUser(getContext())) {
                tvToolbarTitle.setText(getString(R.string.text_translation));
                viewGuestOrder.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // Request code 1 brings newly picked files. The file_type extra chooses the branch and
            // is also stored as current_translation_type. A null intent or a missing type throws
            // here, and the catch below prints it.
            if (requestCode == 1) {
                fileType = data.getStringExtra("file_type");
                SPUser.setValue(getContext(), "current_translation_type", fileType);
                if (fileType.equalsIgnoreCase("audio")) {
                    audioPath = data.getStringExtra("audio_path");
                    file_name = data.getStringExtra("file_name");
                    target_lang = data.getStringExtra("target_lang");

                    // New files are appended to alFiles rather than replacing them. The container
                    // is cleared and every row is rebuilt from the whole list, so earlier files
                    // stay on screen.
                    llFilesConatiner.removeAllViews();
                    ArrayList<FileInfoPojo> pojos = (ArrayList<FileInfoPojo>) data.getSerializableExtra("audio_list");
                    alFiles.addAll(pojos);
                    // Each row captures its own file and view as finals, so a tap on its cross
                    // removes exactly that entry and that row.
                    for (int i = 0; i < alFiles.size(); i++) {
                        final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                        final View view = layoutInflator.inflate(R.layout.file_details, null);
                        initFileInfoComponents_Audio(view, finalFileInfoPojo);
                        im_cross = view.findViewById(R.id.im_cross);
                        // With a single file the cross is hidden, so the order keeps at least one
                        // file.
                        if (alFiles.size() == 1) {
                            im_cross.setVisibility(View.GONE);
                        }
                        im_cross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Removal happens only while more than one file remains. Example:
                                // with three files, one tap leaves two entries and two rows.
                                if (alFiles.size() > 1) {
                                    alFiles.remove(finalFileInfoPojo);
                                    llFilesConatiner.removeView(view);
                                }


                                // When one file is left, the container is rebuilt with that file
                                // alone and its cross hidden. Because this rebuild runs only with
                                // one file, the listener attached inside it cannot be reached by a
                                // tap.
                                if (alFiles.size() == 1) {
                                    llFilesConatiner.removeAllViews();
                                    for (int i = 0; i < alFiles.size(); i++) {

                                        FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                                        final View view = layoutInflator.inflate(R.layout.file_details, null);
                                        initFileInfoComponents_Audio(view, finalFileInfoPojo);
                                        im_cross = view.findViewById(R.id.im_cross);
                                        if (alFiles.size() == 1) {
                                            im_cross.setVisibility(View.GONE);
                                        }
                                        im_cross.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (alFiles.size() > 1) {
                                                    alFiles.remove(finalFileInfoPojo);
                                                    llFilesConatiner.removeView(view);

                                                }


                                                if (alFiles.size() == 1) {
                                                    llFilesConatiner.removeAllViews();

                                                }
                                            }
                                        });
                                        llFilesConatiner.addView(view);
                                    }
                                }
                            }
                        });
                        llFilesConatiner.addView(view);
                    }
                } else if (fileType.equalsIgnoreCase("document")) {
                    // Same flow as the audio branch, but with the doc_list extra and document
                    // rows. No path, name or target extras are read here.
                    llFilesConatiner.removeAllViews();
                    ArrayList<FileInfoPojo> pojos = (ArrayList<FileInfoPojo>) data.getSerializableExtra("doc_list");
                    alFiles.addAll(pojos);
                    for (int i = 0; i < alFiles.size(); i++) {
                        final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                        final View view = layoutInflator.inflate(R.layout.file_details, null);
                        initFileInfoComponents_Document(view, finalFileInfoPojo);
                        im_cross = view.findViewById(R.id.im_cross);
                        if (alFiles.size() == 1) {
                            im_cross.setVisibility(View.GONE);
                        }
                        im_cross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (alFiles.size() > 1) {
                                    alFiles.remove(finalFileInfoPojo);
                                    llFilesConatiner.removeView(view);

                                }


                                if (alFiles.size() == 1) {
                                    llFilesConatiner.removeAllViews();
                                    for (int i = 0; i < alFiles.size(); i++) {

                                        FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                                        final View view = layoutInflator.inflate(R.layout.file_details, null);
                                        initFileInfoComponents_Document(view, finalFileInfoPojo);
                                        im_cross = view.findViewById(R.id.im_cross);
                                        if (alFiles.size() == 1) {
                                            im_cross.setVisibility(View.GONE);
                                        }
                                        im_cross.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (alFiles.size() > 1) {
                                                    alFiles.remove(finalFileInfoPojo);
                                                    llFilesConatiner.removeView(view);

                                                }


                                                if (alFiles.size() == 1) {
                                                    im_cross.setVisibility(View.GONE);

                                                }


                                            }
                                        });
                                        llFilesConatiner.addView(view);
                                    }
                                }
                            }
                        });
                        llFilesConatiner.addView(view);
                    }
                } else if (fileType.equalsIgnoreCase("image")) {
                    // Image results also carry a words extra and a target language. Their rows
                    // show a thumbnail loaded from each file's URI.
                    words = data.getStringExtra("words");
                    target_lang = data.getStringExtra("target_lang");
                    llFilesConatiner.removeAllViews();
                    ArrayList<FileInfoPojo> pojos = (ArrayList<FileInfoPojo>) data.getSerializableExtra("image_list");
                    alFiles.addAll(pojos);
                    for (int i = 0; i < alFiles.size(); i++) {
                        final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                        final View view = layoutInflator.inflate(R.layout.file_details, null);
                        initFileInfoComponents_Image(view, finalFileInfoPojo);
                        im_cross = view.findViewById(R.id.im_cross);
                        if (alFiles.size() == 1) {
                            im_cross.setVisibility(View.GONE);
                        }
                        im_cross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (alFiles.size() > 1) {
                                    alFiles.remove(finalFileInfoPojo);
                                    llFilesConatiner.removeView(view);

                                }


                                if (alFiles.size() == 1) {
                                    llFilesConatiner.removeAllViews();
                                    for (int i = 0; i < alFiles.size(); i++) {

                                        FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                                        final View view = layoutInflator.inflate(R.layout.file_details, null);
                                        initFileInfoComponents_Image(view, finalFileInfoPojo);
                                        im_cross = view.findViewById(R.id.im_cross);
                                        if (alFiles.size() == 1) {
                                            im_cross.setVisibility(View.GONE);
                                        }
                                        im_cross.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (alFiles.size() > 1) {
                                                    alFiles.remove(finalFileInfoPojo);
                                                    llFilesConatiner.removeView(view);

                                                }


                                                if (alFiles.size() == 1) {
                                                    im_cross.setVisibility(View.GONE);

                                                }


                                            }
                                        });
                                        llFilesConatiner.addView(view);
                                    }
                                }
                            }
                        });
                        llFilesConatiner.addView(view);
                    }
                } else if (fileType.equalsIgnoreCase("video")) {
                    // A video result is a single path and name, not a list. It is wrapped in one
                    // FileInfoPojo whose language text is the stored source name, " to ", and the
                    // target, for example "English to French".
                    videoPath = data.getStringExtra("video_path");
                    file_name = data.getStringExtra("file_name");
                    target_lang = data.getStringExtra("target_lang");
                    llFilesConatiner.removeAllViews();

                    FileInfoPojo infoPojo = new FileInfoPojo();
                    infoPojo.setFile_name(file_name);
                    infoPojo.setFile_path(videoPath);
                    infoPojo.setSource_lang(SPUser.getValue(getContext(),"source_language")+" to "+ target_lang);
                    alFiles.add(infoPojo);

                    for (int i = 0; i < alFiles.size(); i++) {
                        final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                        final View view = layoutInflator.inflate(R.layout.file_details, null);
                        initFileInfoComponents_Video(view, finalFileInfoPojo);
                        im_cross = view.findViewById(R.id.im_cross);
                        if (alFiles.size() == 1) {
                            im_cross.setVisibility(View.GONE);
                        }
                        im_cross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (alFiles.size() > 1) {
                                    alFiles.remove(finalFileInfoPojo);
                                    llFilesConatiner.removeView(view);

                                }


                                if (alFiles.size() == 1) {
                                    llFilesConatiner.removeAllViews();
                                    for (int i = 0; i < alFiles.size(); i++) {

                                        FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                                        final View view = layoutInflator.inflate(R.layout.file_details, null);
                                        initFileInfoComponents_Video(view, finalFileInfoPojo);
                                        im_cross = view.findViewById(R.id.im_cross);
                                        if (alFiles.size() == 1) {
                                            im_cross.setVisibility(View.GONE);
                                        }
                                        im_cross.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (alFiles.size() > 1) {
                                                    alFiles.remove(finalFileInfoPojo);
                                                    llFilesConatiner.removeView(view);

                                                }


                                                if (alFiles.size() == 1) {
                                                    im_cross.setVisibility(View.GONE);

                                                }


                                            }
                                        });
                                        llFilesConatiner.addView(view);
                                    }
                                }
                            }
                        });
                        llFilesConatiner.addView(view);
                    }
                } else if (fileType.equalsIgnoreCase("text")) {
                    // Text results arrive under the alFiles extra. Unlike the other types, the
                    // one-file rebuild here runs only inside the removal branch, so it happens
                    // right after a tap brings the list down to one.
                    ArrayList<FileInfoPojo> model = new ArrayList<>();
                    ArrayList<FileInfoPojo> pojos = (ArrayList<FileInfoPojo>) data.getSerializableExtra("alFiles");
                    alFiles.addAll(pojos);
                    llFilesConatiner.removeAllViews();
                    for (int i = 0; i < alFiles.size(); i++) {
                        final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                        final View view = layoutInflator.inflate(R.layout.file_details, null);
                        initFileInfoComponents_Text(view, finalFileInfoPojo);
                        im_cross = view.findViewById(R.id.im_cross);
                        if (alFiles.size() == 1) {
                            im_cross.setVisibility(View.GONE);
                        }
                        im_cross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (alFiles.size() > 1) {
                                    alFiles.remove(finalFileInfoPojo);
                                    llFilesConatiner.removeView(view);

                                    if (alFiles.size() == 1) {
                                        llFilesConatiner.removeAllViews();
                                        for (int i = 0; i < alFiles.size(); i++) {

                                            FileInfoPojo fileInfoPojo = alFiles.get(i);
                                            final View view = layoutInflator.inflate(R.layout.file_details, null);
                                            initFileInfoComponents_Text(view, fileInfoPojo);
                                            im_cross = view.findViewById(R.id.im_cross);
                                            if (alFiles.size() == 1) {
                                                im_cross.setVisibility(View.GONE);
                                            }
                                            im_cross.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    if (alFiles.size() > 1) {
                                                        alFiles.remove(finalFileInfoPojo);
                                                        llFilesConatiner.removeView(view);

                                                        if (alFiles.size() == 1) {
                                                            llFilesConatiner.removeAllViews();
                                                        }
                                                    }


                                                }
                                            });
                                            llFilesConatiner.addView(view);
                                        }
                                    }

                                }

                            }
                        });
                        llFilesConatiner.addView(view);
                    }
                } else if (fileType.equalsIgnoreCase("link")) {
                    ArrayList<FileInfoPojo> model = new ArrayList<>();
                    ArrayList<FileInfoPojo> pojos = (ArrayList<FileInfoPojo>) data.getSerializableExtra("alFiles");
                    alFiles.addAll(pojos);
                    llFilesConatiner.removeAllViews();
                    for (int i = 0; i < alFiles.size(); i++) {
                        final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                        final View view = layoutInflator.inflate(R.layout.file_details, null);
                        initFileInfoComponents_Text(view, finalFileInfoPojo);
                        im_cross = view.findViewById(R.id.im_cross);
                        if (alFiles.size() == 1) {
                            im_cross.setVisibility(View.GONE);
                        }
                        im_cross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (alFiles.size() > 1) {
                                    alFiles.remove(finalFileInfoPojo);
                                    llFilesConatiner.removeView(view);

                                    if (alFiles.size() == 1) {
                                        llFilesConatiner.removeAllViews();
                                        for (int i = 0; i < alFiles.size(); i++) {

                                            FileInfoPojo fileInfoPojo = alFiles.get(i);
                                            final View view = layoutInflator.inflate(R.layout.file_details, null);
                                            initFileInfoComponents_Text(view, fileInfoPojo);
                                            im_cross = view.findViewById(R.id.im_cross);
                                            if (alFiles.size() == 1) {
                                                im_cross.setVisibility(View.GONE);
                                            }
                                            im_cross.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    if (alFiles.size() > 1) {
                                                        alFiles.remove(finalFileInfoPojo);
                                                        llFilesConatiner.removeView(view);

                                                        if (alFiles.size() == 1) {
                                                            llFilesConatiner.removeAllViews();
                                                        }
                                                    }


                                                }
                                            });
                                            llFilesConatiner.addView(view);
                                        }
                                    }
                                }
                            }
                        });
                        llFilesConatiner.addView(view);
                    }
                }
            }


            if (requestCode == Activity.RESULT_OK) {
                Log.e("onActivityResult====", "RESULT_OK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills one file_details row with the audio icon and the file name, and hides the language and
     * word-count labels. The views are also stored in shared fields, so after a list is rendered
     * those fields point at the last row.
     */
    private void initFileInfoComponents_Audio(View view, FileInfoPojo finalFileInfoPojo) {

        imCropedImage = view.findViewById(R.id.im_picture);
        imCropedImage.setImageResource(R.mipmap.new_audio_circle);
        tvImageName = view.findViewById(R.id.tv_image_name);
        tvImageName.setText(finalFileInfoPojo.getFile_name());
        tvImageLanguage = view.findViewById(R.id.tv_image_language);
        tvImageLanguage.setVisibility(View.GONE);
        tvImageWords = view.findViewById(R.id.tv_image_words);
        tvImageWords.setVisibility(View.GONE);


    }

    /**
     * Row for a video file. It matches the audio row except for the icon; the language text is
     * set, but its label stays hidden.
     */
    private void initFileInfoComponents_Video(View view, FileInfoPojo finalFileInfoPojo) {
        imCropedImage = view.findViewById(R.id.im_picture);
        imCropedImage.setImageResource(R.mipmap.new_video_circle);
        tvImageName = view.findViewById(R.id.tv_image_name);
        tvImageName.setText(finalFileInfoPojo.getFile_name());
        tvImageLanguage = view.findViewById(R.id.tv_image_language);
        tvImageLanguage.setText(finalFileInfoPojo.getSource_lang());
        tvImageLanguage.setVisibility(View.GONE);
        tvImageWords = view.findViewById(R.id.tv_image_words);
        tvImageWords.setVisibility(View.GONE);


    }

    /**
     * Row used for both text and link files: text icon and name, with the language text set but
     * hidden.
     */
    private void initFileInfoComponents_Text(View view, FileInfoPojo finalFileInfoPojo) {
        imCropedImage = view.findViewById(R.id.im_picture);
        imCropedImage.setImageResource(R.drawable.ic_text);
        tvImageName = view.findViewById(R.id.tv_image_name);
        tvImageName.setText(finalFileInfoPojo.getFile_name());
        tvImageLanguage = view.findViewById(R.id.tv_image_language);
        tvImageLanguage.setText(finalFileInfoPojo.getSource_lang());
        tvImageLanguage.setVisibility(View.GONE);
        tvImageWords = view.findViewById(R.id.tv_image_words);
        tvImageWords.setVisibility(View.GONE);


    }

    /**
     * Row for a document file with the file icon. Its language and word-count labels are hidden,
     * as in the other non-image rows.
     */
    private void initFileInfoComponents_Document(View view, FileInfoPojo finalFileInfoPojo) {
        imCropedImage = view.findViewById(R.id.im_picture);
        imCropedImage.setImageResource(R.drawable.ic_file);
        tvImageName = view.findViewById(R.id.tv_image_name);
        tvImageName.setText(finalFileInfoPojo.getFile_name());
        tvImageLanguage = view.findViewById(R.id.tv_image_language);
        tvImageLanguage.setText(finalFileInfoPojo.getSource_lang());
        tvImageLanguage.setVisibility(View.GONE);
        tvImageWords = view.findViewById(R.id.tv_image_words);
        tvImageWords.setVisibility(View.GONE);


    }

    /**
     * Unlike the other renderers, the image view is a local here, so each loader listener draws
     * the bitmap into its own row. The static icon is shown until that bitmap arrives.
     */
    private void initFileInfoComponents_Image(View view, FileInfoPojo finalFileInfoPojo) {
        ImageView imCropedImage = view.findViewById(R.id.im_picture);
        imCropedImage.setImageResource(R.drawable.ic_image);
        tvImageName = view.findViewById(R.id.tv_image_name);
        tvImageName.setText(finalFileInfoPojo.getFile_name());
        tvImageLanguage = view.findViewById(R.id.tv_image_language);
        tvImageLanguage.setText(finalFileInfoPojo.getSource_lang());
        tvImageLanguage.setVisibility(View.GONE);
        tvImageWords = view.findViewById(R.id.tv_image_words);
        tvImageWords.setVisibility(View.GONE);
        pb_image = view.findViewById(R.id.pb_image);

        Log.e("File_uri()===", "" + finalFileInfoPojo.getFile_uri());
        // Universal Image Loader fetches the file URI with default display options (null). The
        // progress bar is shown on start and hidden on completion, failure or cancel; the progress
        // listener does nothing.
        imageLoader.displayImage(finalFileInfoPojo.getFile_uri(), imCropedImage, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        pb_image.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        pb_image.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        pb_image.setVisibility(View.GONE);
                        imCropedImage.setImageBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        pb_image.setVisibility(View.GONE);
                    }
                },new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }
                }
        );
    }

    /**
     * Builds every view, the language picker, the toolbar and the touch listeners. It then
     * restores map state, sets today as the default due date, prepares the spinners, and finally
     * renders file rows for the stored file_type from the host intent or, for text, from the map.
     */
    private void initComponent(View view) {
        networkConnection = new NetworkConnection();
        layoutInflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        utils = new ImageLoadingUtils(getContext());
        // Device language code. Its first two characters are compared with language codes to find
        // the device language.
        locale = Locale.getDefault().getLanguage();
        imageLoader = ImageLoader.getInstance();
        imClose = view.findViewById(R.id.im_close);
        tvHeader = view.findViewById(R.id.tv_header);
        clHeaderContainer = view.findViewById(R.id.cl_header_container);
        // The fragment's own header bar and header view are hidden. The activity toolbar found in
        // initToolbar carries the title and the navigation icon instead.
        clHeaderContainer.setVisibility(View.GONE);
        header = view.findViewById(R.id.header);
        header.setVisibility(View.GONE);
        rgTranslation = (RelativeRadioGroup) view.findViewById(R.id.rg_translation);
        tvHeader.setText(getResources().getString(R.string.order_detail));

        tvPriceBasic = view.findViewById(R.id.tv_price_basic);
        tvPriceRegular = view.findViewById(R.id.tv_price_regular);
        tvPriceFastest = view.findViewById(R.id.tv_price_fastest);
        tvOrderValue = view.findViewById(R.id.tv_order_value);
        etName = view.findViewById(R.id.et_your_name);
        tvPlaceOrder = view.findViewById(R.id.tv_place_order);
        scrollView = view.findViewById(R.id.scrollview);
        tvTermsOfServices = view.findViewById(R.id.tv_terms_of_services);
        etPlaceOrderEmail = view.findViewById(R.id.et_email);
        etPhoneNumber = view.findViewById(R.id.et_phone_number);
        etCompany = view.findViewById(R.id.et_company);
        etNotes = view.findViewById(R.id.et_notes);
        etPassword = view.findViewById(R.id.et_password);
        spSourceLanguage = view.findViewById(R.id.sp_source_languages);
        spTargetLanguage = view.findViewById(R.id.sp_target_languages);
        tvDueDateValue = view.findViewById(R.id.tv_due_date_value);
        llFilesConatiner = view.findViewById(R.id.ll_files_conatiner);
        tvAddMore = view.findViewById(R.id.tv_add_more);
        tvTargetLanguageSelector = view.findViewById(R.id.tv_target_language_selector);
        llGuestFeildContainer = view.findViewById(R.id.ll_guest_feild_container);
        llTargetLanguage = view.findViewById(R.id.ll_target_lang_container);
        clLanguageSelectContainer = view.findViewById(R.id.clLanguageSelectContainer);
        llCertificationRequiredContainer = view.findViewById(R.id.ll_certification_required_container);
        switchCertification = view.findViewById(R.id.switch_certification_required);
        etSearchLanguages = view.findViewById(R.id.etSearchLanguages);
        lvLanguages = view.findViewById(R.id.lvLanguages);
        chipTextLangagues = view.findViewById(R.id.chipText_langagues);
        tvSourceLanguage = view.findViewById(R.id.tv_source_language);
        tvSourceLanguageSelector = view.findViewById(R.id.tv_source_language_selector);
        llChipLayoutLangContainer = view.findViewById(R.id.ll_chip_layout_container);
        imLanguageBack = view.findViewById(R.id.im_language_back);
        tvLanguageHeaderTitle = view.findViewById(R.id.tv_language_header_title);
        tvLanguageHeaderNext = view.findViewById(R.id.tv_language_header_next);
        viewGuestOrder = view.findViewById(R.id.view_guest_order);
        imGuestBack = view.findViewById(R.id.im_guest_back);
        etFirstName = view.findViewById(R.id.et_name_guest);
        etLastName = view.findViewById(R.id.et_last_name);
        etEmailGuest = view.findViewById(R.id.et_email_guest);
        btnProccedGuest = view.findViewById(R.id.btn_proced_guest);
        btnSignupLogin = view.findViewById(R.id.btn_signup_login);

        String targetLanguageCode = getTargetLanguageCode();
        // Created before any filtering has run, so it starts with whatever mFilteredLanguages
        // holds, which is null on a first view and an empty target code. It gives the chip
        // listeners an adapter to notify; updateFilteredLanguages later replaces it.
        multipleLanguageAdapter = new MultipleLanguageAdapter(getActivity(), mFilteredLanguages, targetLanguageCode, alChipList, OrderDetailFragment.this);


        llFilesConatiner.removeAllViews();
        // Must run before anything reads mAllLanguages, which it loads and sorts.
        initLanguageSelectionComponents();

        // initToolbar needs viewGuestOrder, found above, to choose between the back and close
        // navigation icons.
        initToolbar();

        // Touching the scroll area hides the keyboard. Returning false lets the scroll view still
        // handle the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                OrderDetailFragment.this.dismissKeyboard();
                return false;
            }
        });
        viewGuestOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailFragment.this.dismissKeyboard();
            }
        });
        // Restores map values, where certification_required "1" means checked. The duedate text
        // set here is replaced further down by today's date, and onCreateView restores it again
        // afterwards.
        try {

            if (hmFilesData != null) {
                if (hmFilesData.get("source_lang") != null) {
                    tvSourceLanguageSelector.setText((String) hmFilesData.get("source_lang"));
                }
                if (hmFilesData.get("target_languages") != null) {
                    tvTargetLanguageSelector.setText((String) hmFilesData.get("target_languages"));
                    target_languages = (String) hmFilesData.get("target_languages");
                }
                if (hmFilesData.get("certification_required") != null) {
                    if (hmFilesData.get("certification_required").toString().equals("1"))
                        switchCertification.setChecked(true);
                    else
                        switchCertification.setChecked(false);
                }
                if (hmFilesData.get("alChipList") != null) {
                    alChipList = (ArrayList<String>) hmFilesData.get("alChipList");
                }
                if (hmFilesData.get("duedate") != null) {
                    tvDueDateValue.setText((String) hmFilesData.get("duedate"));
                }
                if (hmFilesData.get("notes") != null) {
                    etNotes.setText((String) hmFilesData.get("notes"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If either language is still unset, the picker opens straight on the source step. It is
        // labelled Next, so the flow continues to the targets before the form is shown.
        if (tvSourceLanguageSelector.getText().toString().isEmpty() || tvTargetLanguageSelector.getText().toString().isEmpty()) {

            toolbar.setVisibility(View.GONE);
            tvLanguageHeaderNext.setText(getResources().getString(R.string.next));
            isTargetLangActive = false;
            llChipLayoutLangContainer.setVisibility(View.GONE);
            changeLanguageButtonPressed(true);
            tvLanguageHeaderTitle.setText(getResources().getString(R.string.source_langauge));
            DTUtils.hideKeyboard(getActivity());

        }


        // An explicit tap opens the picker labelled Done. isTargetLangActive is set before
        // changeLanguageButtonPressed because the list that call builds depends on it; source mode
        // hides the chip row.
        tvSourceLanguageSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar.setVisibility(View.GONE);
                tvLanguageHeaderNext.setText(getResources().getString(R.string.done));
                isTargetLangActive = false;
                llChipLayoutLangContainer.setVisibility(View.GONE);
                changeLanguageButtonPressed(true);
                tvLanguageHeaderTitle.setText(getResources().getString(R.string.source_langauge));
                DTUtils.hideKeyboard(getActivity());
            }
        });
        // Target mode shows the chip row and lists every language except the current source.
        tvTargetLanguageSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar.setVisibility(View.GONE);
                tvLanguageHeaderNext.setText(getResources().getString(R.string.done));
                isTargetLangActive = true;
                tvLanguageHeaderTitle.setText(getResources().getString(R.string.target_language_s));
                llChipLayoutLangContainer.setVisibility(View.VISIBLE);
                changeLanguageButtonPressed(false);
                DTUtils.hideKeyboard(getActivity());
            }
        });
        // Tapping anywhere on the target row behaves like tapping the target selector.
        llTargetLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar.setVisibility(View.GONE);
                tvLanguageHeaderNext.setText(getResources().getString(R.string.done));
                isTargetLangActive = true;
                tvLanguageHeaderTitle.setText(getResources().getString(R.string.target_language_s));
                llChipLayoutLangContainer.setVisibility(View.VISIBLE);
                changeLanguageButtonPressed(false);
                DTUtils.hideKeyboard(getActivity());
            }
        });

        imLanguageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backNavigationForLanguages();
            }
        });

        // With chips present, this commits the targets and closes the overlay. With no chips,
        // which happens after the source step's Next, it moves on to target picking. In target
        // mode the button is hidden while no chip exists.
        tvLanguageHeaderNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (alChipList.size() != 0) {

                    tvTargetLanguageSelector.setText(target_languages);
                    clLanguageSelectContainer.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    // For each chip, the first language in the shown list with the same display
                    // name is saved as a recent target and written to the translate_language
                    // preferences. With several chips, the last matched one ends up in those
                    // preferences.
                    for (int i = 0; i < alChipList.size(); i++) {
                        for (int j = 0; j < mTempFilteredLanguages.size(); j++) {
                            if (alChipList.get(i).equalsIgnoreCase(mTempFilteredLanguages.get(j).getLanguageName(getActivity()))) {
                                SPUser.SAVE_RECENT_TARGET_LANGUAGE(getActivity(), mTempFilteredLanguages.get(j));
                                Log.e("App", "Recent Language Saved:" + mTempFilteredLanguages.get(j).getLanguageNameEn());
                                setTargetLanguageCodeDB(mTempFilteredLanguages.get(j).getLanguageCode());
                                setTargetLanguageNameDB(mTempFilteredLanguages.get(j).getLanguageName(getActivity()));
                                break;
                            }
                        }
                    }

                } else {

                    // No target chosen yet: go from the source step to target picking, keeping the
                    // Next label.
                    toolbar.setVisibility(View.GONE);
                    tvLanguageHeaderNext.setText(getResources().getString(R.string.next));
                    isTargetLangActive = true;
                    tvLanguageHeaderTitle.setText(getResources().getString(R.string.target_language_s));
                    llChipLayoutLangContainer.setVisibility(View.VISIBLE);
                    changeLanguageButtonPressed(false);
                    DTUtils.hideKeyboard(getActivity());
                }

            }
        });

        llGuestFeildContainer.setVisibility(View.GONE);
        DTUtils.hideKeyboard(getActivity());
        // Sorted language list behind the spinners. The names array mirrors it by index.
        alTargetLang = DTUtils.sortLanguageArray(requireContext(), jsonResponseParse.LanguageJsonParser(activity));
        String[] spinnerLanguages = new String[alTargetLang.size()];

        for (int i = 0; i < alTargetLang.size(); i++) {
            spinnerLanguages[i] = alTargetLang.get(i).getLanguageName(requireContext());
        }


        // Today's date seeds the picker and is the due date until the user picks another.
        Calendar newCalendar = Calendar.getInstance();
        startYear = newCalendar.get(Calendar.YEAR);
        starthMonth = newCalendar.get(Calendar.MONTH);
        startDay = newCalendar.get(Calendar.DAY_OF_MONTH);


        datePickerDialog = new DatePickerDialog(getContext(), OrderDetailFragment.this, startYear, starthMonth, startDay);
        // The minimum date is one second before now, so past days are blocked while today stays
        // selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        // setting due date to current date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The server format uses the US locale, so its digits do not depend on the device locale.
        // The display format below uses the default locale.
        String sServerDate = sdf.format(newCalendar.getTime());

        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
        String sDate = df.format(newCalendar.getTime());
        tvDueDateValue.setText(sDate);
        dueDateToServer = sServerDate;
        alSourcLang = DTUtils.sortLanguageArray(requireContext(), jsonResponseParse.LanguageJsonParser(activity));

        // Finds the stored source and translate codes in the sorted list, builds a spinner adapter
        // that preselects each match, and writes the matched code and localized name back to
        // preferences.
        for (int i = 0; i < alSourcLang.size(); i++) {
            if (alSourcLang.get(i).getLanguageCode().equalsIgnoreCase(SPUser.getValue(getContext(), "source_language_code"))) {
                selectedPosition = i;
                languageSpinnerAdapter = new LanguageSpinnerAdapter(getActivity(), alSourcLang, selectedPosition);

                SPUser.setValue(getContext(), "source_language_code", alSourcLang.get(i).getLanguageCode());
                SPUser.setValue(getContext(), "source_language", alSourcLang.get(i).getLanguageName(requireContext()));
            }
            if (alSourcLang.get(i).getLanguageCode().equalsIgnoreCase(SPUser.getValue(getContext(), "translate_language_code"))) {
                selectedTargetPosition = i;
                languageSpinnerTargetAdapter = new LanguageSpinnerAdapter(getActivity(), alSourcLang, selectedTargetPosition);

                SPUser.setValue(getContext(), "translate_language_code", alSourcLang.get(i).getLanguageCode());
                SPUser.setValue(getContext(), "translate_language", alSourcLang.get(i).getLanguageName(requireContext()));
            }
        }
        // When no stored code matched, the adapter field keeps its earlier value, null on a first
        // view, and position 0 is selected.
        spSourceLanguage.setAdapter(languageSpinnerAdapter);
        spSourceLanguage.setSelection(selectedPosition);


        spTargetLanguage.setAdapter(languageSpinnerTargetAdapter);
        spTargetLanguage.setSelection(selectedTargetPosition);

        // Reads file_type from the map. With no map or no type the read throws, the catch prints
        // it, and no rows are built.
        try {
            fileType = (String) hmFilesData.get("file_type");
            SPUser.setValue(getContext(), "current_translation_type", fileType);
            if (fileType.equalsIgnoreCase("image")) {
                words = getActivity().getIntent().getExtras().getString("words");
                target_lang = getActivity().getIntent().getExtras().getString("target_lang");
                llFilesConatiner.removeAllViews();
                ArrayList<FileInfoPojo> pojos = (ArrayList<FileInfoPojo>) getActivity().getIntent().getSerializableExtra("image_list");
                // The isEmpty guard keeps files already in alFiles when the view is built again,
                // for example on returning from another screen, so the intent's list is not added
                // a second time.
                if (alFiles.isEmpty()) alFiles.addAll(pojos);
                for (int i = 0; i < alFiles.size(); i++) {
                    final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                    final View view1 = layoutInflator.inflate(R.layout.file_details, null);
                    initFileInfoComponents_Image(view1, finalFileInfoPojo);
                    im_cross = view1.findViewById(R.id.im_cross);
                    if (alFiles.size() == 1) {
                        im_cross.setVisibility(View.GONE);
                    }
                    im_cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (alFiles.size() > 1) {
                                alFiles.remove(finalFileInfoPojo);
                                llFilesConatiner.removeView(view1);

                            }


                            // Unlike onActivityResult, this does not rebuild the remaining row; it
                            // hides the cross currently held in im_cross.
                            if (alFiles.size() == 1) {
                                im_cross.setVisibility(View.GONE);


                            }
                        }
                    });
                    llFilesConatiner.addView(view1);
                }
            } else if (fileType.equalsIgnoreCase("audio")) {
                // Audio reads its path, name and target extras from the host intent, and its file
                // list from audio_list.
                audioPath = getActivity().getIntent().getExtras().getString("audio_path");
                file_name = getActivity().getIntent().getExtras().getString("file_name");
                target_lang = getActivity().getIntent().getExtras().getString("target_lang");
                llFilesConatiner.removeAllViews();
                ArrayList<FileInfoPojo> pojos = (ArrayList<FileInfoPojo>) getActivity().getIntent().getSerializableExtra("audio_list");
                if (alFiles.isEmpty()) alFiles.addAll(pojos);

                for (int i = 0; i < alFiles.size(); i++) {
                    final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                    final View view1 = layoutInflator.inflate(R.layout.file_details, null);
                    initFileInfoComponents_Audio(view1, finalFileInfoPojo);
                    im_cross = view1.findViewById(R.id.im_cross);
                    if (alFiles.size() == 1) {
                        im_cross.setVisibility(View.GONE);
                    }
                    im_cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (alFiles.size() > 1) {
                                alFiles.remove(finalFileInfoPojo);
                                llFilesConatiner.removeView(view1);

                            }


                            if (alFiles.size() == 1) {
                                llFilesConatiner.removeAllViews();
                                for (int i = 0; i < alFiles.size(); i++) {

                                    FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                                    final View view = layoutInflator.inflate(R.layout.file_details, null);
                                    initFileInfoComponents_Audio(view, finalFileInfoPojo);
                                    im_cross = view.findViewById(R.id.im_cross);
                                    if (alFiles.size() == 1) {
                                        im_cross.setVisibility(View.GONE);
                                    }
                                    im_cross.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            if (alFiles.size() > 1) {
                                                alFiles.remove(finalFileInfoPojo);
                                                llFilesConatiner.removeView(view);

                                            }


                                            if (alFiles.size() == 1) {
                                                im_cross.setVisibility(View.GONE);

                                            }


                                        }
                                    });
                                    llFilesConatiner.addView(view);
                                }
                            }
                        }
                    });
                    llFilesConatiner.addView(view1);
                }
            } else if (fileType.equalsIgnoreCase("document")) {
                // Documents come from the intent's doc_list, added only when alFiles is empty.
                llFilesConatiner.removeAllViews();
                ArrayList<FileInfoPojo> pojos = (ArrayList<FileInfoPojo>) getActivity().getIntent().getSerializableExtra("doc_list");
                if (alFiles.isEmpty()) alFiles.addAll(pojos);
                for (int i = 0; i < alFiles.size(); i++) {
                    final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                    final View view2 = layoutInflator.inflate(R.layout.file_details, null);
                    initFileInfoComponents_Document(view2, finalFileInfoPojo);
                    im_cross = view2.findViewById(R.id.im_cross);
                    if (alFiles.size() == 1) {
                        im_cross.setVisibility(View.GONE);
                    }
                    im_cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (alFiles.size() > 1) {
                                alFiles.remove(finalFileInfoPojo);
                                llFilesConatiner.removeView(view2);

                            }


                            if (alFiles.size() == 1) {
                                llFilesConatiner.removeAllViews();
                                for (int i = 0; i < alFiles.size(); i++) {

                                    FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                                    final View view = layoutInflator.inflate(R.layout.file_details, null);
                                    initFileInfoComponents_Document(view, finalFileInfoPojo);
                                    im_cross = view.findViewById(R.id.im_cross);
                                    if (alFiles.size() == 1) {
                                        im_cross.setVisibility(View.GONE);
                                    }
                                    im_cross.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            if (alFiles.size() > 1) {
                                                alFiles.remove(finalFileInfoPojo);
                                                llFilesConatiner.removeView(view);

                                            }


                                            if (alFiles.size() == 1) {

                                                im_cross.setVisibility(View.GONE);

                                            }


                                        }
                                    });
                                    llFilesConatiner.addView(view);
                                }
                            }
                        }
                    });
                    llFilesConatiner.addView(view2);
                }
            } else if (fileType.equalsIgnoreCase("video")) {
                // Builds the single video entry from the intent extras. It is added only if
                // alFiles is still empty.
                videoPath = getActivity().getIntent().getExtras().getString("video_path");
                file_name = getActivity().getIntent().getExtras().getString("file_name");
                target_lang = getActivity().getIntent().getExtras().getString("target_lang");
                llFilesConatiner.removeAllViews();

                    FileInfoPojo infoPojo = new FileInfoPojo();
                    infoPojo.setFile_name(file_name);
                    infoPojo.setFile_path(videoPath);
                    infoPojo.setSource_lang(SPUser.getValue(getContext(), "source_language") + " to " + target_lang);
                    if (alFiles.isEmpty()) alFiles.add(infoPojo);

                for (int i = 0; i < alFiles.size(); i++) {
                    final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                    final View view3 = layoutInflator.inflate(R.layout.file_details, null);
                    initFileInfoComponents_Video(view3, finalFileInfoPojo);
                    im_cross = view3.findViewById(R.id.im_cross);
                    if (alFiles.size() == 1) {
                        im_cross.setVisibility(View.GONE);
                    }
                    im_cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (alFiles.size() > 1) {
                                alFiles.remove(finalFileInfoPojo);
                                llFilesConatiner.removeView(view3);

                            }


                            if (alFiles.size() == 1) {
                                llFilesConatiner.removeAllViews();
                                for (int i = 0; i < alFiles.size(); i++) {

                                    FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                                    final View view = layoutInflator.inflate(R.layout.file_details, null);
                                    initFileInfoComponents_Video(view, finalFileInfoPojo);
                                    im_cross = view.findViewById(R.id.im_cross);
                                    if (alFiles.size() == 1) {
                                        im_cross.setVisibility(View.GONE);
                                    }
                                    im_cross.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            if (alFiles.size() > 1) {
                                                alFiles.remove(finalFileInfoPojo);
                                                llFilesConatiner.removeView(view);

                                            }


                                            if (alFiles.size() == 1) {

                                                im_cross.setVisibility(View.GONE);

                                            }


                                        }
                                    });
                                    llFilesConatiner.addView(view);
                                }
                            }
                        }
                    });
                    llFilesConatiner.addView(view3);
                }
            } else if (fileType.equalsIgnoreCase("text")) {
                ArrayList<FileInfoPojo> model = new ArrayList<>();
                // Text files come from the map instead of the intent and replace alFiles entirely.
                // Text added on other screens and saved under alFiles therefore shows up here.
                alFiles = (ArrayList<FileInfoPojo>) hmFilesData.get("alFiles");
                llFilesConatiner.removeAllViews();
                for (int i = 0; i < alFiles.size(); i++) {
                    final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                    final View view4 = layoutInflator.inflate(R.layout.file_details, null);
                    initFileInfoComponents_Text(view4, finalFileInfoPojo);
                    im_cross = view4.findViewById(R.id.im_cross);
                    if (alFiles.size() == 1) {
                        im_cross.setVisibility(View.GONE);
                    } else
                        im_cross.setVisibility(View.VISIBLE);
                    im_cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (alFiles.size() > 1) {
                                alFiles.remove(finalFileInfoPojo);
                                llFilesConatiner.removeView(view4);
                                // Writes the shortened list back to the map, so screens opened
                                // later, and this view when it is built again, see the removal.
                                hmFilesData.put("alFiles", alFiles);

                                if (alFiles.size() == 1) {
                                    llFilesConatiner.removeAllViews();
                                    for (int i = 0; i < alFiles.size(); i++) {

                                        FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                                        final View view = layoutInflator.inflate(R.layout.file_details, null);
                                        initFileInfoComponents_Text(view, finalFileInfoPojo);
                                        im_cross = view.findViewById(R.id.im_cross);
                                        if (alFiles.size() == 1) {
                                            im_cross.setVisibility(View.GONE);
                                        } else
                                            im_cross.setVisibility(View.VISIBLE);
                                        im_cross.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (alFiles.size() > 1) {
                                                    alFiles.remove(finalFileInfoPojo);
                                                    llFilesConatiner.removeView(view);
                                                    hmFilesData.put("alFiles", alFiles);

                                                    if (alFiles.size() == 1) {
                                                        im_cross.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                        });
                                        llFilesConatiner.addView(view);
                                    }
                                }
                            }
                        }
                    });
                    llFilesConatiner.addView(view4);
                }

            } else if (fileType.equalsIgnoreCase("link")) {
                ArrayList<FileInfoPojo> model = new ArrayList<>();
                // Link files come from the intent's alFiles extra, added only when the list is
                // empty, and are drawn as text rows.
                ArrayList<FileInfoPojo> pojos = (ArrayList<FileInfoPojo>) getActivity().getIntent().getSerializableExtra("alFiles");
                if (alFiles.isEmpty()) alFiles.addAll(pojos);
                llFilesConatiner.removeAllViews();
                for (int i = 0; i < alFiles.size(); i++) {
                    final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                    final View view3 = layoutInflator.inflate(R.layout.file_details, null);
                    initFileInfoComponents_Text(view3, finalFileInfoPojo);
                    im_cross = view3.findViewById(R.id.im_cross);
                    if (alFiles.size() == 1) {
                        im_cross.setVisibility(View.GONE);
                    } else
                        im_cross.setVisibility(View.VISIBLE);
                    im_cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (alFiles.size() > 1) {
                                alFiles.remove(finalFileInfoPojo);
                                llFilesConatiner.removeView(view3);

                                if (alFiles.size() == 1) {
                                    llFilesConatiner.removeAllViews();
                                    for (int i = 0; i < alFiles.size(); i++) {

                                        FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                                        final View view = layoutInflator.inflate(R.layout.file_details, null);
                                        initFileInfoComponents_Text(view, finalFileInfoPojo);
                                        im_cross = view.findViewById(R.id.im_cross);
                                        if (alFiles.size() == 1) {
                                            im_cross.setVisibility(View.GONE);
                                        } else
                                            im_cross.setVisibility(View.VISIBLE);
                                        im_cross.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (alFiles.size() > 1) {
                                                    alFiles.remove(finalFileInfoPojo);
                                                    llFilesConatiner.removeView(view);

                                                    if (alFiles.size() == 1) {
                                                        im_cross.setVisibility(View.GONE);
                                                    }

                                                }


                                            }
                                        });

                                        llFilesConatiner.addView(view);
                                    }
                                }


                            }

                        }
                    });

                    llFilesConatiner.addView(view3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when the files together stay under 20 MB. Each file length is turned into a
     * short formatted size string and parsed back into KB, so the total is rounded as the
     * formatter rounds.
     */
    private boolean checkTotalFileSize20MB() {

        double totalFileSizeInKB = 0.0;
        boolean is20MB = false;
        for (int i = 0; i < alFiles.size(); i++) {

            File file = new File(alFiles.get(i).getFile_path());
            long length = file.length();
            Log.e("formatFileSize==", "" + Formatter.formatFileSize(getContext(), length));
            Log.e("formatShortFileSize==", "" + Formatter.formatShortFileSize(getContext(), length));
            Log.e("convertFilesinKB==", "" + convertFilesinKB(Formatter.formatShortFileSize(getContext(), length)));
            // Example: files shown as "1.5 MB" and "512 KB" add 1536 + 512 = 2048 KB.
            totalFileSizeInKB = totalFileSizeInKB + convertFilesinKB(Formatter.formatShortFileSize(getContext(), length));
        }
        // 20480 KB is 20 MB at 1024 KB per MB. The total must be strictly below it, so exactly 20
        // MB fails, and an empty list sums to 0 and passes.
        if (totalFileSizeInKB < 20480) is20MB = true;

        return is20MB;
    }

    /**
     * Persists the target name in preferences, unlike setTargetLanguageName, which only sets a
     * field.
     */
    private void setTargetLanguageNameDB(String languageName) {
        SPUser.setValue(getActivity(), "translate_language", languageName);

    }

    /**
     * Persists the target code under translate_language_code, which initComponent later uses to
     * preselect the target spinner.
     */
    private void setTargetLanguageCodeDB(String languageCode) {
        SPUser.setValue(getActivity(), "translate_language_code", languageCode);
    }

    /**
     * Parses a "value unit" string such as "3.2 MB" into KB. B divides by 1024; MB and GB multiply
     * by 1024 once or twice. An empty string or an unknown unit gives 0.
     */
    private double convertFilesinKB(String fileSizeText) {
        if (fileSizeText.length() > 0) {

            String[] fileSize = fileSizeText.split(" ");
            // A comma used as the decimal separator in some locales is turned into a dot so
            // parseDouble accepts it. Example: "2,5 MB" gives 2.5 * 1024 = 2560.
            double value = Double.parseDouble(fileSize[0].replace(',', '.'));
            String unit = fileSize[1];
            if (unit.equalsIgnoreCase("B")) {
                return value / 1024;
            } else if (unit.equalsIgnoreCase("KB")) {
                return value;
            } else if (unit.equalsIgnoreCase("MB")) {
                return value * 1024;
            } else if (unit.equalsIgnoreCase("GB")) {
                return value * 1024 * 1024;
            } else {
                return 0.0;
            }
        } else return 0.0;
    }


    /**
     * Takes the activity toolbar and its title view. The navigation icon is a back arrow while the
     * guest form shows and a close cross otherwise.
     */
    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);

        }
        tvToolbarTitle.setText(getString(R.string.order_detail));
        if (viewGuestOrder.getVisibility() == View.VISIBLE) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_cross_white);
        }


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the guest form, navigation returns to the order form. From the order form
                // it clears the back stack, asks the host to select page 3 and removes the icon.
                if (viewGuestOrder.getVisibility() == View.VISIBLE) {
                    tvToolbarTitle.setText(getString(R.string.order_detail));
                    viewGuestOrder.setVisibility(View.GONE);
                    toolbar.setNavigationIcon(R.drawable.ic_cross_white);
                    tvToolbarTitle.setText(getString(R.string.order_detail));
                    scrollView.setVisibility(View.VISIBLE);
                } else {
                    clearBackStack();
                    ((HomeActivity) getActivity()).selectPage(3);
                    toolbar.setNavigationIcon(null);
                }


            }
        });
    }

    /**
     * Wires list clicks and the device-language row, then loads the language list and sorts it by
     * localized name. setInitialLanguages depends on this list.
     */
    private void initLanguageSelectionComponents() {

        lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While a search is active, the clicked item comes from the adapter's filtered
                // view, so its position is mapped back to mTempFilteredLanguages by code. Header
                // rows are ignored.
                if (etSearchLanguages.getText().toString().length() > 0) {
                    LanguagePojo language = (LanguagePojo) parent.getAdapter().getItem(position);
                    Log.e("App", "Language IS" + language.getLanguageNameEn());
                    if (!language.isHeader()) {
                        int index = -1;
                        for (int i = 0; i < mTempFilteredLanguages.size(); i++) {
                            if (language.getLanguageCode().equalsIgnoreCase(mTempFilteredLanguages.get(i).getLanguageCode())) {
                                index = i;
                                Log.e("App", "Language is selected:" + language.getLanguageNameEn());
                                break;
                            }
                        }
                        // A selected item with no code match in the shown list is ignored.
                        if (index != -1)
                        onLanguageSelected(index);
                        toolbar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without a search, the click position indexes mTempFilteredLanguages
                    // directly, shifted down by one when the list has a header view.
                    if (lvLanguages.getHeaderViewsCount() == 0) // no header row above the list
                        onLanguageSelected(position);
                    else onLanguageSelected(position - 1);
                }
                // After a pick when no target has been committed yet, the picker switches to
                // target mode. Otherwise it closes and the toolbar returns.
                if (tvTargetLanguageSelector.getText().toString().length() == 0) {

                    toolbar.setVisibility(View.GONE);
                    tvLanguageHeaderNext.setText(getResources().getString(R.string.next));
                    isTargetLangActive = true;
                    tvLanguageHeaderTitle.setText(getResources().getString(R.string.target_language_s));
                    llChipLayoutLangContainer.setVisibility(View.VISIBLE);
                    changeLanguageButtonPressed(false);
                    DTUtils.hideKeyboard(getActivity());


                } else {
                    clLanguageSelectContainer.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                }

                // While the source step is still active, the overlay is closed.
                if (!isTargetLangActive) {
                    toolbar.setVisibility(View.VISIBLE);
                    clLanguageSelectContainer.setVisibility(View.GONE);
                }
                // Clears the host's static dialog flag after any pick.
                HomeActivity.isDialogShown = false;
            }
        });

        // Device-language row built from the normal list item layout, with its own radio button.
        vDeviceLanguageHeader = (ViewGroup)getLayoutInflater().inflate(R.layout.language_list_item, lvLanguages, false);
        TextView tvLanguageName = vDeviceLanguageHeader.findViewById(R.id.tv_language);
        tvLanguageName.setText(getResources().getString(R.string.device_language));
        rbDeviceLanguage = vDeviceLanguageHeader.findViewById(R.id.rb_language);

        // Picking the device language sets whichever side is being chosen and closes the overlay.
        View.OnClickListener deviceLanguageButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguageFromDevice(mIsSelectingSourceLanguage);
                toolbar.setVisibility(View.VISIBLE);
                clLanguageSelectContainer.setVisibility(View.GONE);
            }
        };
        rbDeviceLanguage.setOnClickListener(deviceLanguageButtonListener);
        vDeviceLanguageHeader.setOnClickListener(deviceLanguageButtonListener);

        // Loaded afresh through JsonLanguageParser on each view creation. It is then sorted by
        // localized name using String.compareTo, which is case-sensitive and ignores locale
        // collation.
        mAllLanguages = jsonResponseParse.LanguageJsonParser(activity);
        // A list left by the picker of an earlier view of this fragment (back from another screen)
        // is not what this view shows; setInitialLanguages must not pick from it.
        mTempFilteredLanguages = null;
        Collections.sort(mAllLanguages, new Comparator<LanguagePojo>() {
            @Override public int compare(LanguagePojo o1, LanguagePojo o2) {
                return o1.getLanguageName(OrderDetailFragment.this.requireContext()).compareTo(o2.getLanguageName(OrderDetailFragment.this.requireContext()));
            }});
    }

    /**
     * Looks for the language whose code equals the first two characters of the device language
     * code. If none matches, it falls back to index 1 of the sorted list, as
     * setLanguageFromLanguageCode does.
     */
    private void setLanguageFromDevice(Boolean isSourceLanguage) {
        Boolean found = false;
        for (int i = 0; i < mAllLanguages.size(); i++) {
            if(mAllLanguages.get(i).getLanguageCode().equalsIgnoreCase(""+ locale.substring(0, 2))) {
                setLanguageFromAllLanguagesIndex(isSourceLanguage, i);
                found = true;
                break;
            }
        }
        if(!found)setLanguageFromAllLanguagesIndex(isSourceLanguage, 1);
    }

    /**
     * The index passed in is a position in mAllLanguages. Hiding the picker list while
     * setLanguageFromIndex runs makes it read from mAllLanguages, and the finally block restores
     * the list even if the call throws.
     */
    private void setLanguageFromAllLanguagesIndex(Boolean isSourceLanguage, int index) {
        ArrayList<LanguagePojo> shownLanguages = mTempFilteredLanguages;
        mTempFilteredLanguages = null;
        try {
            setLanguageFromIndex(isSourceLanguage, index);
        } finally {
            mTempFilteredLanguages = shownLanguages;
        }
    }

    /**
     * Reads from the picker list when it is non-empty and from mAllLanguages otherwise, so the
     * caller must pass an index valid for that same list. It then applies the name and code to the
     * source or target side.
     */
    private void setLanguageFromIndex(Boolean isSourceLanguage, int clickedIndex) {
        String language = "", languageCode = "";
        if (mTempFilteredLanguages != null && mTempFilteredLanguages.size() > 0){
            language = mTempFilteredLanguages.get(clickedIndex).getLanguageName(requireContext());
            languageCode =  mTempFilteredLanguages.get(clickedIndex).getLanguageCode();
        }
        else {
            language = mAllLanguages.get(clickedIndex).getLanguageName(requireContext());
            languageCode =  mAllLanguages.get(clickedIndex).getLanguageCode();
        }
        // A source pick goes to preferences as code and name and into the map under source_lang.
        // The selector shows the name and keeps the code as its tag.
        if (isSourceLanguage) {
            mSourceLanguageIndex = clickedIndex;
            setSourceLanguageCode(languageCode);
            setSourceLanguageName(language);
            tvSourceLanguageSelector.setText(language);
            tvSourceLanguageSelector.setTag(languageCode);
            hmFilesData.put("source_lang", language);


            SPUser.setValue(getContext(), "source_language_code", languageCode);
            SPUser.setValue(getContext(), "source_language", language);
        } else {
            // A target pick adds its name to the chips once; contains stops duplicates.
            mTargetLanguageIndex = clickedIndex;
            setTargetLanguageCode(languageCode);
            setTargetLanguageName(language);

            if (!alChipList.contains(language)) {
                alChipList.add(language);
            }


            // Redraws all chips from alChipList.
            chipTextLangagues.setText(alChipList);

            // Touching the chip layout only hides the keyboard; returning true consumes the touch.
            chipTextLangagues.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    DTUtils.hideKeyboard(getActivity());
                    return true;
                }
            });
            // Removing a chip drops that name from alChipList, redraws the chips and recomputes
            // target_languages and the selector text. Either change refreshes the multi-select
            // list so its checks follow the chips.
            chipTextLangagues.setOnChipItemChangeListener(new ChipLayout.ChipItemChangeListener() {
                @Override
                public void onChipAdded(int index, String text) {

                    if (chipTextLangagues.getText().toString().length() != 0) {
                        multipleLanguageAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onChipRemoved(int index, String text) {

                    if (chipTextLangagues.getText().toString().length() != 0) {
                        alChipList.remove(text);
                        chipTextLangagues.setText(alChipList);

                        String language = chipTextLangagues.getText().toString();
                        // target_languages becomes the chip text with its first and last
                        // characters dropped. The same string is shown in the target selector and
                        // later sent as target_lang.
                        target_languages = language.substring(1, language.length() - 1);
                        tvTargetLanguageSelector.setText(target_languages);


                        multipleLanguageAdapter.notifyDataSetChanged();
                    }

                }
            });

        }
    }

    /**
     * Applies the pick, then saves the same entry as recent. It reads from the list
     * setLanguageFromIndex used, so both read the same index from the same list.
     */
    private void onLanguageSelected(int index) {
        setLanguageFromIndex(mIsSelectingSourceLanguage, index);
        if (mIsSelectingSourceLanguage) {
            if (mTempFilteredLanguages != null && mTempFilteredLanguages.size() > 0)
                SPUser.SAVE_RECENT_SOURCE_LANGUAGE(getActivity(), mTempFilteredLanguages.get(index));
            else
                SPUser.SAVE_RECENT_SOURCE_LANGUAGE(getActivity(), mAllLanguages.get(index));
        } else {
            if (mTempFilteredLanguages != null && mTempFilteredLanguages.size() > 0)
                SPUser.SAVE_RECENT_TARGET_LANGUAGE(getActivity(), mTempFilteredLanguages.get(index));
            else SPUser.SAVE_RECENT_TARGET_LANGUAGE(getActivity(), mAllLanguages.get(index));
        }
    }

    /**
     * Sets which side is being picked and opens the overlay. The device-language radio is checked
     * when the current code equals the device's two-letter code.
     */
    private void changeLanguageButtonPressed(Boolean isSourceLanguage) {
        mIsSelectingSourceLanguage = isSourceLanguage;
        mIsSelectingTargetLanguage = !isSourceLanguage;
        clLanguageSelectContainer.setVisibility(View.VISIBLE);
        String languageCode = isSourceLanguage? getSourceLanguageCode() : getTargetLanguageCode();
        // mark the device language option when the current code matches the device locale
        rbDeviceLanguage.setChecked(languageCode.equalsIgnoreCase(""+ locale.substring(0, 2)));
        // Clearing the search fires the text watcher on the previous adapter.
        // updateFilteredLanguages then replaces that adapter with a new one for the chosen side.
        etSearchLanguages.setText("");
        updateFilteredLanguages("");
    }

    private String sourceLangName = "";
    private String sourceLangCode = "";
    /**
     * The source name lives only in this field, while the source code goes to preferences.
     */
    private void setSourceLanguageName(String language) {
        sourceLangName = language;
    }

    private String getSourceLanguageName() {
        return sourceLangName;
    }

    /**
     * The source code is stored in preferences, so it outlives this instance; the target code
     * below is only a field.
     */
    private void setSourceLanguageCode(String languageCode) {
        SPUser.setValue(getContext(), "source_language_code", languageCode);
    }

    private String getSourceLanguageCode(){
        return SPUser.getValue(getContext(), "source_language_code");
    }

    private String targetLangName = "";
    private void setTargetLanguageName(String language) {
        targetLangName = language;
    }

    private String targetLangCode = "";
    private void setTargetLanguageCode(String languageCode) {
        targetLangCode = languageCode;
    }
    private String getTargetLanguageCode() {
        return targetLangCode;
    }
    /**
     * True when preferences hold a non-empty source code.
     */
    private boolean sourceLanguageCodeHasBeenSet() {
        return getSourceLanguageCode().length() > 0;
    }
    /**
     * True only after a target has been set on this instance.
     */
    private boolean targetLanguageCodeHasBeenSet() {
        return getTargetLanguageCode().length() > 0;
    }

    /**
     * Rebuilds the picker list for the current mode and query, then installs a new adapter:
     * multi-select in target mode, single-select in source mode.
     */
    private void updateFilteredLanguages(String queryText) {
        mFilteredLanguages = new ArrayList<LanguagePojo>();
        int count = mAllLanguages.size();

        // An empty query keeps every language.
        final boolean show_all = queryText.equals("") || queryText.length() == 0;
        String filterText = queryText.toLowerCase();

        for (int i = 0; i < count; i++) {
            LanguagePojo language = mAllLanguages.get(i);
            if (show_all || language.getLanguageName(requireContext()).toLowerCase().contains(filterText)) {
                mFilteredLanguages.add(mAllLanguages.get(i));
            }
        }
        // Copy of the matches that the removals below change, so mFilteredLanguages keeps the
        // plain search result.
        mTempFilteredLanguages = new ArrayList<>();
        mTempFilteredLanguages.clear();
        for (LanguagePojo language : mFilteredLanguages) {
            mTempFilteredLanguages.add(language);
        }

        String langCode;
        if (isTargetLangActive) {
            // In target mode mIsSelectingSourceLanguage is false, so langCode is the source code
            // and the source language is left out of the target list.
            langCode = !mIsSelectingSourceLanguage ? getSourceLanguageCode() : getTargetLanguageCode();

            for (LanguagePojo language : mAllLanguages) {
                if (language.getLanguageCode().equalsIgnoreCase(langCode)) {

                    Log.e("mFilteredLanguages==", "" + langCode);
                    Log.e("langCode==", "" + language.getLanguageCode());

                    // Should not show  selected source language
                    mTempFilteredLanguages.remove(language);
                }
            }

            // Next is offered only once at least one target chip exists.
            if(alChipList.size() == 0 ){
                tvLanguageHeaderNext.setVisibility(View.GONE);
            }else {
                tvLanguageHeaderNext.setVisibility(View.VISIBLE);
            }
            // In target mode this is the target code, passed to the adapter as the previous
            // selection.
            String previousLanguageCode = mIsSelectingSourceLanguage ? getSourceLanguageCode() : getTargetLanguageCode();

            // Passing false asks for recent targets minus the source code. The call also removes
            // those recents from the list, so each language appears once.
            ArrayList<LanguagePojo> recentLanuages = RECENT_SOURCE_LANUGAGES(getActivity(), alChipList, mTempFilteredLanguages,langCode,false);


            if (recentLanuages != null)
                mTempFilteredLanguages.addAll(0, recentLanuages);


            Log.e("App", "Previous Selected Language:" + previousLanguageCode);
            multipleLanguageAdapter = new MultipleLanguageAdapter(getActivity(), mTempFilteredLanguages, previousLanguageCode, alChipList, OrderDetailFragment.this);

            lvLanguages.setAdapter(multipleLanguageAdapter);

        } else {

            // Source mode hides languages already chosen as targets, matched by display name.
            for (LanguagePojo language : mAllLanguages) {
                if (alChipList.contains(language.getLanguageName(requireContext()))) {
                    mTempFilteredLanguages.remove(language);

                }
            }
            // Passing true asks for recent sources minus the chosen targets; the code argument is
            // not used on this path.
            ArrayList<LanguagePojo> recentLanuages  = RECENT_SOURCE_LANUGAGES(getActivity(), alChipList, mTempFilteredLanguages,"",true);


            if (recentLanuages != null)
                mTempFilteredLanguages.addAll(0, recentLanuages);

            tvLanguageHeaderNext.setVisibility(View.VISIBLE);

            // initialize adapter
            langCode = mIsSelectingSourceLanguage ? getSourceLanguageCode() : getTargetLanguageCode();
            languageAdapter = new LanguageAdapter(getActivity(), mTempFilteredLanguages, langCode, mIsSelectingSourceLanguage);
            lvLanguages.setAdapter(languageAdapter);

        }
    }

    /**
     * Returns the stored recent languages for one side, ready to be prepended to the picker list,
     * or null when none are stored. It also removes those recents from the list passed in.
     */
    public ArrayList<LanguagePojo> RECENT_SOURCE_LANUGAGES(Context context, ArrayList<String> alSelectedLangauges, ArrayList<LanguagePojo> sourcelanguages, String targetLangCode, boolean sourceType) {
        ArrayList<LanguagePojo> recentLanguages;

        if (sourceType)
            recentLanguages = SPUser.GET_RECENT_SOURCE_LANGUAGES(context);
        else recentLanguages = SPUser.GET_RECENT_TARGET_LANGUAGES(context);

        if (recentLanguages != null) {

            // Target side: the first recent whose code equals the given code is dropped. The
            // target-mode caller passes the source code, so the source never shows as a recent
            // target.
            if (!sourceType) {
                int removeIndex = -1;
                for (int i = 0; i < recentLanguages.size(); i++) {
                    if (recentLanguages.get(i).getLanguageCode().equalsIgnoreCase(targetLangCode)) {
                        removeIndex = i;
                        break;
                    }
                }
                if (removeIndex != -1)
                    recentLanguages.remove(removeIndex);
            }

            // Source side: for each chosen target name, the first recent with that name is
            // dropped.
            if (sourceType) {
                for (int j = 0; j < alSelectedLangauges.size(); j++) {
                    int removeIndex = -1;
                    for (int i = 0; i < recentLanguages.size(); i++) {
                        if (recentLanguages.get(i).getLanguageName(context).equalsIgnoreCase(alSelectedLangauges.get(j))) {
                            removeIndex = i;
                            break;
                        }
                    }
                    if (removeIndex != -1)
                        recentLanguages.remove(removeIndex);
                }
            }

            // Example: recents [French, Italian] with French and Italian also in the list. Both
            // are removed from the list, so they show only in the recent block.
            if (recentLanguages.size() > 0) {
                for (int j = 0; j < recentLanguages.size(); j++) {
                    int removeIndex = -1;
                    for (int i = 0; i < sourcelanguages.size(); i++) {
                        if (sourcelanguages.get(i).getLanguageCode().equalsIgnoreCase(recentLanguages.get(j).getLanguageCode())) {
                            removeIndex = i;
                            break;
                        }
                    }
                    if (removeIndex != -1)
                        sourcelanguages.remove(removeIndex);
                }

            }

            // Wraps the block as [Recent languages header, recents..., Languages header]. The
            // caller puts it at index 0, so the second header sits above the remaining full list.
            if (recentLanguages.size() > 0) {
                recentLanguages.add(0, DTUtils.createHeader(context.getResources().getString(R.string.recent_languages)));
                recentLanguages.add(DTUtils.createHeader(context.getResources().getString(R.string.langugaes)));
            }


        }
        return recentLanguages;
    }

    private void initListener() {

        // Back arrow on the guest form: return to the order form.
        imGuestBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvToolbarTitle.setText(getString(R.string.text_translation));
                viewGuestOrder.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);

            }
        });
        // Guest submit: when online and valid, uploads the order. isValid checks the guest fields
        // because the guest form is showing at this point.
        btnProccedGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkConnection.isOnline(getContext())) {
                    if (isValid()) {
                        uploaddataServiceCall();
                    }
                } else {
                    Message.show(getContext(), getString(R.string.no_internet_connection));
                }


            }
        });
        // Opens login with from=place_order. onResume then leaves the guest form if the login
        // succeeded.
        btnSignupLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), LoginActivity.class).putExtra("from", "place_order"));
            }
        }


        );
        etSearchLanguages.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the adapter of the side being picked. An adapter not yet created is
                // skipped.
                if (mIsSelectingTargetLanguage) {
                    if (multipleLanguageAdapter != null)
                        multipleLanguageAdapter.getFilter().filter(s.toString());
                } else if (mIsSelectingSourceLanguage) {
                    if (languageAdapter != null)
                        languageAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvDueDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date it was built with, today, and is kept between taps.
                datePickerDialog.show();

            }

        });
        // Any spinner change writes the chosen source code and localized name to preferences,
        // which the upload reads as source_lang.
        spSourceLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SPUser.setValue(getContext(), "source_language_code", alSourcLang.get(position).getLanguageCode());
                SPUser.setValue(getContext(), "source_language", alSourcLang.get(position).getLanguageName(requireContext()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Recounts words, then shows the guest form for a user who is not logged in; otherwise it
        // needs a connection and a valid form before uploading.
        tvPlaceOrder.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                TotalWordsCounts =0;

                try {
                    // Example: counts "120" and "80" give 200. Counts "120", "0" and "80" give 0,
                    // because the "0" resets the sum and ends the loop.
                    for (int i = 0; i < alFiles.size(); i++) {
                        if (alFiles.get(i).getWords_count().equalsIgnoreCase("0")) {
                            TotalWordsCounts = 0;
                            break;
                        }
                        try {
                            int totalItem = Integer.parseInt(alFiles.get(i).getWords_count());
                            TotalWordsCounts = TotalWordsCounts + Integer.parseInt(alFiles.get(i).getWords_count());
                        } catch (Exception e) {
                            TotalWordsCounts = 0;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!SPUser.haveLoggedInUser(getContext())) {
                    tvToolbarTitle.setText(getString(R.string.guest_order));
                    viewGuestOrder.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    toolbar.setNavigationIcon(R.drawable.ic_back);
                } else if (networkConnection.isOnline(getContext())) {
                    if (isValid()) {
                        uploaddataServiceCall();
                    }
                } else {
                    Message.show(getContext(), getString(R.string.no_internet_connection));
                }
            }
        });
        // Losing or gaining focus re-derives target_languages from the selector text, dropping its
        // first and last characters.
        tvTargetLanguageSelector.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (tvTargetLanguageSelector.getText().toString().length() != 0) {
                    String language = tvTargetLanguageSelector.getText().toString();
                    target_languages = language.substring(1, language.length() - 1);
                }
            }
        });
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the host activity itself, not just this fragment.
                getActivity().finish();

            }
        });
        tvTermsOfServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves the form into the map before the terms screen, so onCreateView can restore
                // it when the user returns.
                hmFilesData.put("target_languages", target_languages);
                hmFilesData.put("alChipList", alChipList);
                hmFilesData.put("duedate", tvDueDateValue.getText().toString());
                hmFilesData.put("certification_required", switchCertification.isChecked() ? "1" : "0");
                hmFilesData.put("notes", etNotes.getText().toString());

                mListener.onPassFilestoOtherscreensListeners(hmFilesData, FragmentEntry.TERMS_OF_USE);
            }
        });
        tvAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same save as for the terms screen, plus the files so far, which a new text is
                // added to; done before the host opens the upload flow.
                hmFilesData.put("alFiles", alFiles);
                hmFilesData.put("target_languages", target_languages);
                hmFilesData.put("alChipList", alChipList);
                hmFilesData.put("duedate", tvDueDateValue.getText().toString());
                hmFilesData.put("certification_required", switchCertification.isChecked() ? "1" : "0");
                hmFilesData.put("notes", etNotes.getText().toString());
                ((HomeActivity) activity).uploadfiles();
            }
        });

    }


    /**
     * With the guest form visible (isShown also needs every ancestor visible), targets, first and
     * last name, a valid email and the size limit are checked. Otherwise only targets and the size
     * limit are checked. The first failure shows a message and returns false.
     */
    private boolean isValid() {
        if (viewGuestOrder.isShown()) {
            if (target_languages.toString().length() == 0) {

                Message.show(getContext(), "" + getString(R.string.message_target_langugae));
                return false;
            }
            if (etFirstName.getText().toString().length() == 0) {

                Message.show(getContext(), "" + getString(R.string.enter_first_name));
                return false;
            }
            if (etLastName.getText().toString().length() == 0) {

                Message.show(getContext(), "" + getString(R.string.enter_last_name));
                return false;
            }
            // An empty email and a badly formed one show the same message.
            if (etEmailGuest.getText().toString().trim().length() == 0) {

                Message.show(getContext(), "" + getString(R.string.valid_email_address));
                return false;

            } else if (!EmailValidator.isValid(etEmailGuest.getText().toString().trim())) {
                Message.show(getContext(), "" + getString(R.string.valid_email_address));
                return false;
            }
            if (!checkTotalFileSize20MB()) {

                Message.show(getContext(), "" + getString(R.string.not_20_mb));
                return false;
            }
        } else {

            if (target_languages.toString().length() == 0) {
                Message.show(getContext(), "" + getString(R.string.message_target_langugae));
                return false;
            }
            if (target_languages.toString().length() == 0) {
                Message.show(getContext(), "" + getString(R.string.message_target_langugae));
                return false;
            }
            if (!checkTotalFileSize20MB()) {

                Message.show(getContext(), "" + getString(R.string.not_20_mb));
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the order name from the stored first name, the stored last name and the month and
     * two-digit year as MMyy, joined with no separators.
     */
    private String getTimeStamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMyy", Locale.getDefault());
        String currentDateTime = sdf.format(new Date());

        StringBuilder name = new StringBuilder();
        name.append(SPUser.getValue(getContext(), "first_name")).append(SPUser.getValue(getContext(), "last_name")).append(currentDateTime);

        return name.toString();
    }


    /**
     * Posts the order through MultipartUtility to WebUrl.INSERT_QUOTE off the main thread, with a
     * blocking progress dialog meanwhile. On success it opens the order-placed screen; on a false
     * status it shows the server message.
     */
    class InsertQuoteTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private String message;
        private String status;
        private String reply;

        ArrayList<NameValuePair> urlParameters = null;
        MultipartUtility mu;

        public InsertQuoteTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();


        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                try {

                    mu = new MultipartUtility(WebUrl.INSERT_QUOTE, "UTF-8");
                    mu.addFormField("name", getTimeStamp());
                    // Logged-in users are identified by user_id; guests by the typed email.
                    if (SPUser.haveLoggedInUser(getContext())) {
                        mu.addFormField("user_id", SPUser.getValue(getContext(), "user_id"));
                    } else {
                        mu.addFormField("email", etEmailGuest.getText().toString());
                    }
                    mu.addFormField("source_lang", SPUser.getValue(getContext(), "source_language"));
                    mu.addFormField("certification_required", switchCertification.isChecked() ? "1" : "0");
                    mu.addFormField("notes", etNotes.getText().toString());
                    mu.addFormField("due_date", dueDateToServer.length() > 0 ? dueDateToServer : "");
                    mu.addFormField("is_rejected", "0");
                    mu.addFormField("is_decide_later", "0");
                    mu.addFormField("number_of_files", "" + alFiles.size());
                    // Image and document orders send each file with a files_details JSON entry
                    // whose words_count is "0", and zero text files.
                    if (fileType.equalsIgnoreCase("image")) {
                        mu.addFormField("service_type", "translation");

                        try {
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < alFiles.size(); i++) {
                                // Parts are named custom_file0, custom_file1 and so on by list
                                // position. A file_name field is repeated once per file.
                                mu.addFilePart("custom_file" + i, alFiles.get(i).getFile_path());
                                mu.addFormField("file_name", alFiles.get(i).getFile_name());

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("filename", alFiles.get(i).getFile_name());
                                jsonObject.put("words_count", "0");
                                jsonArray.put(jsonObject);
                            }
                            mu.addFormField("number_of_text_files", "0");
                            mu.addFormField("files_details", "" + jsonArray);
                            mu.addFormField("words_count", "0");
                            mu.addFormField("target_lang", target_languages);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (fileType.equalsIgnoreCase("audio") || fileType.equalsIgnoreCase("video")) {
                        // Audio and video are sent as interpreting, with empty order_total and
                        // words_count and no files_details.
                        mu.addFormField("order_total", "");
                        mu.addFormField("words_count", "");
                        mu.addFormField("service_type", "interpreting");
                        mu.addFormField("target_lang", target_languages);
                        for (int i = 0; i < alFiles.size(); i++) {
                            mu.addFilePart("custom_file" + i, alFiles.get(i).getFile_path());
                            mu.addFormField("file_name", alFiles.get(i).getFile_name());
                        }
                    } else if (fileType.equalsIgnoreCase("document")) {
                        mu.addFormField("service_type", "translation");

                        try {
                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < alFiles.size(); i++) {
                                mu.addFilePart("custom_file" + i, alFiles.get(i).getFile_path());
                                mu.addFormField("file_name", alFiles.get(i).getFile_name());

                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("filename", alFiles.get(i).getFile_name());
                                jsonObject.put("words_count", "0");
                                jsonArray.put(jsonObject);
                            }
                            mu.addFormField("number_of_text_files", "0");
                            mu.addFormField("files_details", "" + jsonArray);
                            mu.addFormField("words_count", "0");
                            mu.addFormField("target_lang", target_languages);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (fileType.equalsIgnoreCase("text")) {
                        // Text orders sum the word counts with the same rule as the place-order
                        // tap, and add each file's separate text file when it has a non-empty
                        // path.
                        mu.addFormField("service_type", "translation");
                        int totalCount = 0;
                        for (int i = 0; i < alFiles.size(); i++) {
                            if (alFiles.get(i).getWords_count().equalsIgnoreCase("0")) {
                                TotalWordsCounts = 0;
                                totalCount = 0;
                                break;
                            }
                            try {
                                totalCount = totalCount + Integer.parseInt(alFiles.get(i).getWords_count());
                                TotalWordsCounts = TotalWordsCounts + Integer.parseInt(alFiles.get(i).getWords_count());
                            } catch (Exception e) {
                                TotalWordsCounts = 0;
                                totalCount = 0;
                            }
                        }
                        try {
                            JSONArray jsonArray = new JSONArray();
                            int textFileCounts = 0;
                            for (int i = 0; i < alFiles.size(); i++) {

                                JSONObject jsonObject = new JSONObject();

                                mu.addFilePart("custom_file" + i, alFiles.get(i).getFile_path());
                                mu.addFormField("file_name", alFiles.get(i).getFile_name());
                                if (!alFiles.get(i).getText_file_path().equalsIgnoreCase("")) {

                                    // Text parts use their own counter, so their indexes are
                                    // contiguous even when some files have no text file. Example:
                                    // text only on files 0 and 2 gives custom_file_text0 and
                                    // custom_file_text1.
                                    mu.addFilePart("custom_file_text" + textFileCounts, alFiles.get(i).getText_file_path());
                                    textFileCounts++;
                                }


                                jsonObject.put("filename", alFiles.get(i).getFile_name());
                                jsonObject.put("words_count", alFiles.get(i).getWords_count());
                                jsonArray.put(jsonObject);
                            }
                            mu.addFormField("number_of_text_files", "" + textFileCounts);
                            mu.addFormField("files_details", "" + jsonArray);
                            mu.addFormField("words_count", "" + totalCount);
                            mu.addFormField("target_lang", target_languages);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (fileType.equalsIgnoreCase("link")) {
                        // Link orders are built like text orders, but send words_count as 0
                        // without summing.
                        mu.addFormField("service_type", "translation");

                        try {
                            JSONArray jsonArray = new JSONArray();
                            int textFileCounts = 0;
                            for (int i = 0; i < alFiles.size(); i++) {

                                JSONObject jsonObject = new JSONObject();

                                mu.addFilePart("custom_file" + i, alFiles.get(i).getFile_path());
                                mu.addFormField("file_name", alFiles.get(i).getFile_name());
                                if (!alFiles.get(i).getText_file_path().equalsIgnoreCase("")) {
                                    mu.addFilePart("custom_file_text" + textFileCounts, alFiles.get(i).getText_file_path());
                                    textFileCounts++;
                                }


                                jsonObject.put("filename", alFiles.get(i).getFile_name());
                                jsonObject.put("words_count", alFiles.get(i).getWords_count());
                                jsonArray.put(jsonObject);
                            }
                            mu.addFormField("number_of_text_files", "" + textFileCounts);
                            mu.addFormField("files_details", "" + jsonArray);
                            mu.addFormField("words_count", "" + 0);
                            mu.addFormField("target_lang", target_languages);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // finish sends the request and returns the reply. It still runs after an
                // IOException while adding parts; if the constructor itself failed, mu is null,
                // and the exception is caught below, leaving reply null.
                reply = mu.finish();

            } catch (Exception e1) {

                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            try {
                // The dismiss is wrapped so a dialog whose window is already gone does not crash
                // the callback.
                progressDialog.dismiss();
            } catch (Exception e) {

            }

            // A null reply skips handling; only the dialog is closed.
            if (reply != null) {
                try {
                    JSONObject jsonObject = new JSONObject(reply);
                    // optBoolean reads a JSON true or the string "true". Success clears the
                    // temporary picture folder and switches the host to the order-placed screen.
                    if (jsonObject.optBoolean("status")) {
                        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_TEMP_DIRECTORY_NAME);
                        deleteDir(mediaStorageDir);
                        DTUtils.hideKeyboard(getActivity());
                        ((HomeActivity) getActivity()).changeFragment(FragmentEntry.ORDER_PLACED, null);
                    } else if (jsonObject.optString("Status", jsonObject.optString("status")).equalsIgnoreCase("false")) {

                        // The failure toast is shown when a capitalised "Status" key, or else the
                        // lowercase "status" key, reads false.
                        Toast.makeText(getContext(), "" + jsonObject.optString("message"), Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Builds an alert from the rename dialog layout showing the guest-sorry message. The rename
     * field and the second button are hidden, so OK and the close icon both just dismiss it.
     */
    private void showAlertDialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rename_audiofile_dialog);
        // The dialog is 90% of the screen width and as tall as its content.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText etNewFileName = dialog.findViewById(R.id.et_new_file_name);
        final TextView tvFirst = dialog.findViewById(R.id.tv_first);
        final TextView tvSecond = dialog.findViewById(R.id.tv_second);
        final ImageView imClose = dialog.findViewById(R.id.im_close);
        final TextView tvRequestTime = dialog.findViewById(R.id.tv_doyou_want_to_rename);
        final TextView tvHeader = dialog.findViewById(R.id.tv_header);

        tvRequestTime.setText(getResources().getString(R.string.sorry_message_for_guest));
        tvFirst.setText(getResources().getString(R.string.ok));
        tvSecond.setText(getResources().getString(R.string.button_deny));
        tvSecond.setAllCaps(true);
        tvSecond.setVisibility(View.GONE);
        tvHeader.setText(getResources().getString(R.string.alert));
        etNewFileName.setVisibility(View.GONE);


        tvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });
        dialog.show();
    }

    /**
     * DatePicker and Calendar both count months from zero, so monthOfYear goes to Calendar.set
     * unchanged. Both the server and display strings are derived from the same Calendar, so they
     * always agree.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String sServerDate = sdf.format(newDate.getTime());

        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
        String sDate = df.format(newDate.getTime());
        tvDueDateValue.setText(sDate);
        dueDateToServer = sServerDate;
    }

    /**
     * Deletes children depth-first, then the file or folder itself. The result of each delete is
     * ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }


    /**
     * Adds (b true) or removes a target name, shows the chip row and Next only while names remain,
     * redraws the chips and recomputes target_languages from the chip text. The chip listeners are
     * set again on each call.
     */
    public void updateTargetlangList(boolean b, String text) {
        if (b) {
            if (!alChipList.contains(text)) {
                alChipList.add(text);
            }
        } else {
            alChipList.remove(text);
        }


        for (int i = 0; i < mTempFilteredLanguages.size(); i++) {
            mTempFilteredLanguages.get(i).getLanguageName(getActivity()).equalsIgnoreCase(text);
        }

        // With no names left, the chip row, the chips and Next are all hidden, so an empty target
        // set cannot be confirmed.
        if (alChipList.size() == 0) {
            llChipLayoutLangContainer.setVisibility(View.GONE);
            chipTextLangagues.setVisibility(View.GONE);
            tvLanguageHeaderNext.setVisibility(View.GONE);
        } else {
            llChipLayoutLangContainer.setVisibility(View.VISIBLE);
            chipTextLangagues.setVisibility(View.VISIBLE);
            tvLanguageHeaderNext.setVisibility(View.VISIBLE);
        }
        chipTextLangagues.setText(alChipList);
        String language = chipTextLangagues.getText().toString();
        // Same derivation as in the chip listener: the chip text without its first and last
        // characters.
        target_languages = language.substring(1, language.length() - 1);

        chipTextLangagues.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DTUtils.hideKeyboard(getActivity());
                return true;
            }
        });
        chipTextLangagues.setOnChipItemChangeListener(new ChipLayout.ChipItemChangeListener() {
            @Override
            public void onChipAdded(int index, String text) {
                if (chipTextLangagues.getText().toString().length() != 0) {
                    if (alChipList.size() == 0) {
                        tvLanguageHeaderNext.setVisibility(View.GONE);
                    } else {
                        tvLanguageHeaderNext.setVisibility(View.VISIBLE);
                    }
                    multipleLanguageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChipRemoved(int index, String text) {

                // A removed chip updates the list, the selector text and the Next visibility, then
                // refreshes the adapter so its checks match.
                if (chipTextLangagues.getText().toString().length() != 0) {
                    alChipList.remove(text);
                    chipTextLangagues.setText(alChipList);
                    String language = chipTextLangagues.getText().toString();
                    target_languages = language.substring(1, language.length() - 1);
                    tvTargetLanguageSelector.setText(target_languages);

                    if (alChipList.size() == 0) {
                        tvLanguageHeaderNext.setVisibility(View.GONE);
                    } else {
                        tvLanguageHeaderNext.setVisibility(View.VISIBLE);
                    }

                    multipleLanguageAdapter.notifyDataSetChanged();
                }

            }
        });
        // Refreshes the multi-select list after every add or remove.
        multipleLanguageAdapter.notifyDataSetChanged();

    }

    /**
     * Back closes the innermost layer first: the guest form, then the language overlay, and only
     * then hands control to the host.
     */
    @Override
    public void onBackButtonPressed() {

        if (viewGuestOrder.getVisibility() == View.VISIBLE) {
            viewGuestOrder.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(R.drawable.ic_cross_white);

        } else if (clLanguageSelectContainer.getVisibility() == View.VISIBLE) {

            backNavigationForLanguages();

        } else {
            mListener.onBackToHomeFromOrderDetailsListeners();
        }
    }

    /**
     * Target mode with nothing committed returns to the source step and clears any unconfirmed
     * chips. Target mode with targets committed just closes the overlay. In source mode, a set
     * target closes the overlay; otherwise the fragment is popped and the host takes the user
     * home.
     */
    private void backNavigationForLanguages() {
        if (isTargetLangActive) {
            if (tvTargetLanguageSelector.getText().toString().isEmpty()) {
                toolbar.setVisibility(View.GONE);
                isTargetLangActive = false;
                llChipLayoutLangContainer.setVisibility(View.GONE);
                changeLanguageButtonPressed(true);
                tvLanguageHeaderNext.setText(getResources().getString(R.string.next));
                tvLanguageHeaderTitle.setText(getResources().getString(R.string.source_langauge));
                alChipList.clear();
                chipTextLangagues.setText(alChipList);
                DTUtils.hideKeyboard(getActivity());

            } else {

                toolbar.setVisibility(View.VISIBLE);
                clLanguageSelectContainer.setVisibility(View.GONE);
            }
        } else {
            if (!tvTargetLanguageSelector.getText().toString().isEmpty()) {
                toolbar.setVisibility(View.VISIBLE);
                toolbar.setNavigationIcon(null);
                toolbar.setNavigationIcon(R.drawable.ic_cross_white);
                clLanguageSelectContainer.setVisibility(View.GONE);
            } else {

                // Leaving from the source step with no target pops this fragment and asks the host
                // to go home.
                getFragmentManager().popBackStack();
                toolbar.setVisibility(View.VISIBLE);
                toolbar.setNavigationIcon(null);
                mListener.onBackToHomeFromOrderDetailsListeners();
                clLanguageSelectContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNewTextFilePressed() {
        // Hands the current map to the host for the text-translation screen. Any text added there
        // returns through the map's alFiles.
        mListener.onPassFilestoOtherscreensListeners(hmFilesData, FragmentEntry.TEXT_TRANSLATIONS);

    }

    /**
     * Scales and compresses one picked image in the background, writes a JPEG to the cache and
     * returns its path. With fromGallery set, the host dialog is opened on that path.
     */
    class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        private boolean fromGallery;

        public ImageCompressionAsyncTask(boolean fromGallery) {
            this.fromGallery = fromGallery;
        }

        @Override
        protected String doInBackground(String... imagePath) {
            return compressImage(imagePath[0]);
        }

        /**
         * Returns the new JPEG path, or the given path when decoding fails or an exception or
         * error is thrown, so the caller always has a path to use.
         */
        public String compressImage(final String filePath) {
            try {
                Bitmap scaledBitmap = null;
                String realPath = getRealPathFromURI(filePath);
                BitmapFactory.Options options = new BitmapFactory.Options();

                //      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
                //      you try the use the bitmap here, you will get null.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(realPath, options);

                int actualHeight = options.outHeight;
                int actualWidth = options.outWidth;

                //      max Height and width values of the compressed image is taken as 1280x720
                float maxHeight = 1280.0f;
                float maxWidth = 720.0f;
                // Example: a 4000x3000 picture has ratio 1.33, above the limit ratio 0.5625, so
                // the width becomes 720 and the height 3000 * 0.18 = 540. A 1000x2000 picture has
                // ratio 0.5, so the height becomes 1280 and the width 640.
                float imgRatio = (float) actualWidth / (float) actualHeight;
                float maxRatio = maxWidth / maxHeight;

                //      width and height values are set to
                // maintain aspect ratio of the image
                if (actualHeight > maxHeight || actualWidth > maxWidth) {
                    if (imgRatio < maxRatio) {
                        imgRatio = maxHeight / actualHeight;
                        actualWidth = (int) (imgRatio * actualWidth);
                        actualHeight = (int) maxHeight;
                    } else if (imgRatio > maxRatio) {
                        imgRatio = maxWidth / actualWidth;
                        actualHeight = (int) (imgRatio * actualHeight);
                        actualWidth = (int) maxWidth;
                    } else {
                        actualHeight = (int) maxHeight;
                        actualWidth = (int) maxWidth;

                    }
                }

                //      setting inSampleSize value allows to load a scaled down version of the original image
                options.inSampleSize = utils.calculateInSampleSize(options, actualWidth, actualHeight);

                //      options.inJustDecodeBounds set to false to load the actual bitmap
                options.inJustDecodeBounds = false;

                //      this options allow android to claim the bitmap memory if it runs low on memory
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // 16 KB scratch buffer reused by the decoder.
                options.inTempStorage = new byte[16 * 1024];
                options.inSampleSize = 1;      //      loading the bitmap with the new options

                Bitmap bmp = null;
                try {
                    bmp = BitmapFactory.decodeFile(realPath, options);
                } catch (OutOfMemoryError exception) {
                    exception.printStackTrace();
                    // Out of memory while decoding returns the original path, so the caller still
                    // gets an image.
                    return filePath;

                }
                try {      //      create a bitmap for the scaled image
                    scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError exception) {
                    exception.printStackTrace();

                }

                //      calculate the scaling ratio of x and y axis and scale the original image to the new resolution
                float ratioX = actualWidth / (float) options.outWidth;
                float ratioY = actualHeight / (float) options.outHeight;
                // Scaling about the centre of the target and drawing the decoded bitmap centred
                // there fills the target exactly. Example: a 1440x2560 decode into 720x1280 gives
                // ratios of 0.5, and its corners land on 0 and 720.
                float middleX = actualWidth / 2.0f;
                float middleY = actualHeight / 2.0f;

                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

                //      recreate the new bitmap
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(scaleMatrix);
                canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

                //      check the rotation of the image and display it properly
                ExifInterface exif;
                try {
                    exif = new ExifInterface(realPath);

                    // In the EXIF standard, orientations 6, 3 and 8 need 90, 180 and 270 degree
                    // clockwise turns. Other values, including the default 0 when the tag is
                    // missing, leave the image as it is.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    Log.d("EXIF", "Exif: " + orientation);
                    Matrix matrix = new Matrix();
                    if (orientation == 6) {
                        matrix.postRotate(90);
                        Log.d("EXIF", "Exif: " + orientation);
                    } else if (orientation == 3) {
                        matrix.postRotate(180);
                        Log.d("EXIF", "Exif: " + orientation);
                    } else if (orientation == 8) {
                        matrix.postRotate(270);
                        Log.d("EXIF", "Exif: " + orientation);
                    }
                    // Makes a rotated copy; with an identity matrix the content is unchanged.
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(),
                            matrix, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                FileOutputStream out;
                // Cache-folder path named by the current time in milliseconds.
                String filename = getFilename();
                try {
                    out = new FileOutputStream(filename);

                    //      write the compressed bitmap at the destination specified by filename.
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The new path is returned even when opening the output stream failed.
                return filename;
            } catch (Exception e) {
                e.printStackTrace();

            } catch (Error error) {
                error.printStackTrace();

            }

            return filePath;

        }

        /**
         * When the query yields no cursor, the URI's path is returned. Otherwise the MediaStore
         * DATA column of the first row gives the file path.
         */
        private String getRealPathFromURI(String contentURI) {
            Uri contentUri = Uri.parse(contentURI);
            Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                return contentUri.getPath();
            } else {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(index);
            }
        }

        /**
         * Uses the app cache folder, creating it if needed, and names the file by the current time
         * in milliseconds with a .jpg ending.
         */
        public String getFilename() {
            File file = getActivity().getApplicationContext().getCacheDir();
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        }

        /**
         * picturePath takes the result. With fromGallery set, the host activity's managed dialog 1
         * is opened with the path under FILE_PATH.
         */
        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (result != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inSampleSize = 8;
                BitmapFactory.decodeFile(result, options);

                picturePath = result;
            } else {
                Toast.makeText(getContext(), "Low Memory", Toast.LENGTH_LONG).show();
            }
            if (fromGallery) {
                Bundle args = new Bundle();
                args.putString("FILE_PATH", result);
                getActivity().showDialog(1, args);
            }
        }

    }

    /**
     * Wraps a string as a multipart form-data body; each text field of uploaddataServiceCall is
     * built this way.
     */
    private RequestBody createPartFromString(String text) {
        return RequestBody.create(MultipartBody.FORM, text);
    }

    /**
     * Resolves the content URI to a File through FileUtils, takes the MIME type from the content
     * resolver, and returns a form part that carries the file's own name.
     */
    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // use the FileUtils to get the actual file by uri
        File file = FileUtils.getFile(activity, fileUri);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(activity.getContentResolver().getType(fileUri)),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Sends the order through Retrofit as a part map plus one part per file, showing a blocking
     * progress dialog until the callback. Success clears the temporary picture folder and opens
     * the order-placed screen; any failure shows an alert.
     */
    private void uploaddataServiceCall() {

        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        HashMap<String, RequestBody> map = new HashMap<>();
        ArrayList<MultipartBody.Part> partList = new ArrayList<>();
        DTServiceInterface service = DTServiceGenerator.createService(DTServiceInterface.class);

        // Adds the word counts onto TotalWordsCounts using the place-order rule, where a "0" count
        // stops the sum.
        for (int i = 0; i < alFiles.size(); i++) {
            if (alFiles.get(i).getWords_count().equalsIgnoreCase("0")) {
                TotalWordsCounts = 0;
                break;
            }
            try {
                int totalItem = Integer.parseInt(alFiles.get(i).getWords_count());
                TotalWordsCounts = TotalWordsCounts + Integer.parseInt(alFiles.get(i).getWords_count());
            } catch (Exception e) {
                TotalWordsCounts = 0;
            }
        }
        try {

            RequestBody name = createPartFromString(getTimeStamp());
            RequestBody sourceLang = createPartFromString(SPUser.getValue(getContext(), "source_language"));
            RequestBody certificationRequired = createPartFromString(switchCertification.isChecked() ? "1" : "0");
            RequestBody notes = createPartFromString(etNotes.getText().toString());
            RequestBody duedate = createPartFromString(dueDateToServer.length() > 0 ? dueDateToServer : "");
            RequestBody is_rejected = createPartFromString("0");
            RequestBody is_decide_later = createPartFromString("0");
            RequestBody number_of_files = createPartFromString("" + alFiles.size());
            RequestBody service_type = createPartFromString("translation");
            // Logged-in users send user_id and the names from preferences; guests send the typed
            // email and names. Only one of user_id or email goes into the map.
            RequestBody email = null, userId = null, firstName = null, lastName = null;
            if (SPUser.haveLoggedInUser(getContext())) {
                userId = createPartFromString(SPUser.getValue(getContext(), "user_id"));
                firstName = createPartFromString(SPUser.getValue(getContext(), "first_name"));
                lastName = createPartFromString(SPUser.getValue(getContext(), "last_name"));
            } else {
                email = createPartFromString(etEmailGuest.getText().toString());
                firstName = createPartFromString(etFirstName.getText().toString());
                lastName = createPartFromString(etLastName.getText().toString());
            }
            RequestBody filename = null;
            int TotalTextFiles = 0;
            JSONArray filesJsonArray = new JSONArray();
            // Each file is attached as custom_file plus its index. Its name and word count also go
            // into files_details, and a file with a non-empty text path raises the text-file
            // count.
            for (int i = 0; i < alFiles.size(); i++) {
                JSONObject fileDataObject = new JSONObject();
                File file = new File(alFiles.get(i).getFile_path());
                RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
                partList.add(MultipartBody.Part.createFormData("custom_file" + i, alFiles.get(i).getFile_name(), requestBody));
                // filename is overwritten on each pass, so the file_name field carries the name of
                // the last file only.
                filename = createPartFromString(alFiles.get(i).getFile_name());
                if (!alFiles.get(i).getText_file_path().equalsIgnoreCase("")) {
                    TotalTextFiles = TotalTextFiles + 1;
                }
                fileDataObject.put("filename", alFiles.get(i).getFile_name());
                fileDataObject.put("words_count", alFiles.get(i).getWords_count());
                filesJsonArray.put(fileDataObject);
            }
            RequestBody numberOfTextFiles = createPartFromString("" + TotalTextFiles);
            RequestBody filesDetails = createPartFromString("" + filesJsonArray);
            // This path sends service_type as translation for every file type.
            RequestBody targetLang = createPartFromString("" + target_languages);
            map.put("first_name", firstName);
            map.put("last_name", lastName);
            map.put("name", name);
            if (SPUser.haveLoggedInUser(getContext())) {
                map.put("user_id", userId);
            } else {
                map.put("email", email);
            }
            map.put("source_lang", sourceLang);
            map.put("notes", notes);
            map.put("certification_required", certificationRequired);
            map.put("is_rejected", is_rejected);
            map.put("is_decide_later", is_decide_later);
            map.put("number_of_files", number_of_files);
            map.put("service_type", service_type);
            map.put("file_name", filename);
            map.put("due_date", duedate);
            map.put("numberOfTextFiles", numberOfTextFiles);
            map.put("files_details", filesDetails);
            map.put("target_lang", targetLang);

            service.uploadFileWithPartMap(map, partList).enqueue(new Callback<WsBasicResponse>() {
                @Override
                public void onResponse(@NonNull Call<WsBasicResponse> call, @NonNull Response<WsBasicResponse> response) {
                    // The dialog is closed before the body is read, so it never stays up after a
                    // response.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    WsBasicResponse serviceResponse = response.body();
                    // A null body, such as on an HTTP error status, goes to the failure alert with
                    // the default message.
                    if (serviceResponse != null && serviceResponse.status) { // if service success
                        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_TEMP_DIRECTORY_NAME);
                        deleteDir(mediaStorageDir);
                        DTUtils.hideKeyboard(getActivity());
                        ((HomeActivity) getActivity()).changeFragment(FragmentEntry.ORDER_PLACED, null);

                    } else {
                        String message = serviceResponse != null ? serviceResponse.message : getString(R.string.title_failed_to_submit_order);
                        singleActionAlertDialog(getString(R.string.title_failed_to_submit_order), message, getString(R.string.dialog_button_ok));
                    }


                }


                @Override
                public void onFailure(@NonNull Call<WsBasicResponse> call, @NonNull Throwable t) {

                    // A connection is checked again to choose between a server-error alert and a
                    // no-internet alert. Both paths close the dialog and cancel the call.
                    if (DTUtils.isOnline(activity)) {
                        singleActionAlertDialog(getString(R.string.title_failed_to_submit_order),
                                getString(R.string.error_server_encountered), getString(R.string.dialog_button_ok));
                        progressDialog.dismiss();
                    } else {
                        singleActionAlertDialog(getString(R.string.alert), getString(R.string.no_internet_connection),
                                getString(R.string.dialog_button_ok));
                        progressDialog.dismiss();
                    }
                    call.cancel();


                }
            });

        } catch (OutOfMemoryError e) {
            // Building the file bodies can run out of memory; the toast reports it and no request
            // is sent.
            Toast.makeText(activity, "outOfMemoryError", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the system's current memory figures from ActivityManager.
     */
    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Deletes children depth-first and stops at the first child that cannot be deleted, returning
     * false. A missing path is not a directory, and delete then returns false.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    /**
     * Callbacks the host must provide: pass the order map on to another screen, or go back home
     * from this one.
     */
    public interface OrderDetailSaveFileInteractionListener {

        /**
         * The map is handed over as it is, together with the entry naming which screen to open.
         */
        void onPassFilestoOtherscreensListeners(HashMap hmFilesData, FragmentEntry files);

        /**
         * Called when back leaves the order form or the source step with no target chosen.
         */
        void onBackToHomeFromOrderDetailsListeners();
    }
}
