/*
 * Lets the user type or paste text, save it as a .txt file on external storage, and hand the
 * resulting file list to the host. onCreate restores a shared HashMap and its "alFiles" list from
 * the arguments. onCreateView wires the views, the toolbar and a text watcher, then asks for
 * storage permissions. Typing shows the save button, and saving opens a name dialog that writes
 * the file through writeTxtFile, appends a FileInfoPojo to alFiles and passes the list on, either
 * as an activity result or through the host listener. Results for request code 4 add a picked
 * document and redraw the file rows.
 */
package com.garrefen.translate.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrefen.translate.Pojo.FileInfoPojo;
import com.garrefen.translate.R;
import com.garrefen.translate.util.DTUtils;
import com.gigamole.library.ShadowLayout;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class TextTranslationFragment extends DTFragment implements View.OnClickListener {
    private static final String TAG = "TextTranslationActivity";

    /**
     * Bundle key under which newInstance stores the order map and onCreate reads it back.
     */
    private static final String ORDER_DETAILS_DATA_PARAM = "order_details_data";


    private static final int REQUEST_CODE_PERMISSIONS = 1;
    private static final int REQUEST_RECORD_AUDIO = 13;
    /**
     * Request code passed to requestPermissions by both storage request paths, the direct one and
     * the one behind the explanation dialog.
     */
    private static final int REQUEST_STORAGE = 14;

    private Toolbar toolbar;
    private TextView tvHeader, tvSaveText, tvHeaderNext, tvHeaderText;

    private ImageView imClose, imBack;
    private View rootView;
    private EditText etInputText;
    private LinearLayout llSourceInputContainer, llFilesConatiner;
    private ClipboardManager myClipboard;
    private RelativeLayout rlParent;
    private ShadowLayout slSaveText;
    private TextView tvAddMore;
    private ScrollView scrollview;
    private TextView tvPaste;

    /**
     * These row views are reassigned for every row inflated in onActivityResult, so after a redraw
     * they point at the last row only; the per-row click handlers use their own final locals
     * instead.
     */
    private ImageView imCropedImage, im_cross;
    private TextView tvImageName, tvImageWords, tvImageLanguage;
    private ProgressBar pbImage;
    private LayoutInflater layoutInflator;
    private LayoutInflater inflater;
    private TextView tvToolbarTitle;
    String folderpath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/DT_Tool/Files/";
    private String from = "";

    /**
     * List of saved or picked files, shared with the host through hashMap; onCreate replaces it
     * with the list stored under "alFiles" in the argument map, so both refer to the same list
     * object after that.
     */
    ArrayList<FileInfoPojo> alFiles = new ArrayList<>();
    /**
     * Host callback, set in onAttach and cleared in onDetach, so its methods can only be called
     * while the fragment is attached.
     */
    private TextTranslationSaveFileInteractionListener mListener;
    private Activity activity;
    /**
     * Map passed between this fragment and the host; the save path writes "file_type" and
     * "alFiles" into it before handing it back.
     */
    private HashMap hashMap = new HashMap<>();

    public TextTranslationFragment() {
        // Required empty public constructor
    }

    /**
     * Wraps the order map in the arguments Bundle as a Serializable so it survives fragment
     * recreation; onCreate expects the map to carry the file list under the key "alFiles".
     */
    public static TextTranslationFragment newInstance(HashMap orderDetailsData) {
        TextTranslationFragment fragment = new TextTranslationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ORDER_DETAILS_DATA_PARAM, orderDetailsData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            hashMap  = (HashMap) getArguments().getSerializable(ORDER_DETAILS_DATA_PARAM);
            // The unchecked cast assumes "alFiles" holds an ArrayList of FileInfoPojo; a value of
            // another type would fail here with a ClassCastException.
            alFiles = (ArrayList<FileInfoPojo>) hashMap.get("alFiles");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_text_translation, container, false);
        // activity must be set before initComponents runs, because initToolbar looks up the
        // toolbar through this field.
        activity = getActivity();
        // Pan mode shifts the window instead of resizing it when the soft keyboard opens, so the
        // input field stays in view.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.inflater = inflater;
        initComponents(view);
        initListener();
        // Runs on every view creation, so the permission check repeats each time the fragment's
        // view is rebuilt.
        askDevicePermission();

        return view;
    }

    /**
     * Writes the given text to a .txt file in the DT_Tool/Files folder on external storage.
     * Returns the absolute path of the file, null if the folder can't be created,
     * or an empty string if writing fails.
     */
    private String writeTxtFile(String string, String file_name) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/DT_Tool/Files");
        // mkdirs returns false when the folder already exists, so the real test is the exists
        // check below rather than this return value.
        folder.mkdirs();
        // have the object build the directory structure, if needed.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.d("Files folder", "Oops! Failed create Files directory");
            return null;
        }

        try {
            // FileWriter replaces any existing file of the same name, so saving twice under one
            // name keeps only the latest text.
            File file = new File(folder.getPath(), file_name + ".txt");

            FileWriter writer = new FileWriter(file);
            try {
                writer.write(string);
            } finally {
                writer.close();
            }

            return file.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
            return "";

        }
    }

    private void initListener() {
        imBack.setOnClickListener(this);
        tvHeaderNext.setOnClickListener(this);
        tvSaveText.setOnClickListener(this);
        tvAddMore.setOnClickListener(this);
        tvPaste.setOnClickListener(this);

        // Keeps the save button in step with the input, visible only while the field holds at
        // least one character; clearing the field after a save hides it again.
        etInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    slSaveText.setVisibility(View.VISIBLE);

                    tvSaveText.setVisibility(View.VISIBLE);
                } else {
                    slSaveText.setVisibility(View.GONE);

                    tvSaveText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initComponents(View view) {
        initToolbar();
        layoutInflator = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        myClipboard = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
        tvHeaderText = view.findViewById(R.id.tv_header);
        tvHeaderNext = view.findViewById(R.id.tv_header_next);
        imBack = view.findViewById(R.id.im_back);
        tvSaveText = view.findViewById(R.id.tv_save_text);
        llSourceInputContainer = view.findViewById(R.id.ll_source_input_container);
        rlParent = view.findViewById(R.id.rl_parent);
        slSaveText = (ShadowLayout) view.findViewById(R.id.sl_save_text);
        tvPaste = view.findViewById(R.id.tv_paste);

        tvHeaderText.setText(getResources().getString(R.string.text_translation));
        scrollview = view.findViewById(R.id.scrollview);
        llFilesConatiner = view.findViewById(R.id.ll_files_conatiner);
        tvAddMore = view.findViewById(R.id.tv_add_more);
        etInputText = view.findViewById(R.id.et_text_input);
        // Any touch on the scroll area hides the keyboard; returning false leaves the event
        // unconsumed so scrolling still works.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                dismissKeyboard();
                return false;
            }
        });

        // Caps the input at a third of the screen height minus 50 pixels; on a 1920-pixel-tall
        // display that is 640 - 50 = 590 pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        etInputText.setMaxHeight(height / 3 - 50);
    }

    /**
     * Reuses the host activity's toolbar, sets its title and a back icon, and routes back presses
     * either to a pop of this fragment or to the host with the current map.
     */
    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);


        }

        // Runs even when no toolbar was found above, so the host layout is expected to contain
        // R.id.toolbar with a tv_home_title child.
        tvToolbarTitle.setText(getString(R.string.text_translation));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DTUtils.hideKeyboard(getActivity());
                // With exactly one back stack entry the fragment pops itself, clears the back icon
                // and tells the host it left; with any other count the current map, including
                // alFiles, goes to the host instead.
                if(getActivity().getSupportFragmentManager().getBackStackEntryCount()==1){
                    getFragmentManager().popBackStack();
                    toolbar.setNavigationIcon(null);
                    mListener.onBackTextTranslationListeners();

                }
                else
                    mListener.onPassFilestoOrderDetailsListeners(hashMap);

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context stops attachment with a
        // RuntimeException.
        if (context instanceof TextTranslationSaveFileInteractionListener) {
            mListener = (TextTranslationSaveFileInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement TextTranslationSaveFileInteractionListener");
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Succeeds only when the source file and its parent folder exist and renameTo reports success;
     * otherwise it returns false without touching the files.
     */
    private boolean rename(File from, File to) {
        return from.getParentFile().exists() && from.exists() && from.renameTo(to);
    }

    /**
     * Builds a borderless dialog asking for a file name, then saves the input text under that name
     * and forwards the updated file list; cancel only dismisses the dialog.
     */
    private void showRenameFileDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rename_audiofile_dialog);
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The dialog takes 90% of the screen width, for example 972 pixels on a 1080-pixel-wide
        // display, and its height follows its content.
        int windowWidth = (int) (displayMetrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        final EditText etNewFileName = dialog.findViewById(R.id.et_new_file_name);
        final TextView tvRenameQuestion = dialog.findViewById(R.id.tv_doyou_want_to_rename);
        final TextView tvCancel = dialog.findViewById(R.id.tv_first);
        final TextView tvSave = dialog.findViewById(R.id.tv_second);

        final ImageView imCloseDialog = dialog.findViewById(R.id.im_close);
        imCloseDialog.setVisibility(View.GONE);
        tvHeader = dialog.findViewById(R.id.tv_header);
        tvHeader.setText(getResources().getString(R.string.save_text));



        tvRenameQuestion.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_text_color));


        String strRename = getResources().getString(R.string.please_enter_filename_for_text);
        tvRenameQuestion.setText(strRename);
        // Clears any name left in the field so the dialog always opens with only the hint showing.
        etNewFileName.getText().clear();
        etNewFileName.setHint(getResources().getString(R.string.enterFileName));
        tvCancel.setText(getResources().getString(R.string.cancel));
        tvSave.setText(getResources().getString(R.string.Save));
        tvSave.setBackgroundResource(R.drawable.orange_solid_box_circular_corner);
        tvCancel.setBackgroundResource(R.drawable.dark_blue_circular_button);

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An empty name keeps the dialog open and shows a toast; nothing is written to
                    // storage.
                    if (etNewFileName.getText().toString().length() != 0) {

                        // This can be null if the folder could not be created, or "" if writing
                        // failed. In that case nothing is stored and the user is told.
                        String text_file_path = writeTxtFile(etInputText.getText().toString(), etNewFileName.getText().toString());
                        if (text_file_path == null || text_file_path.isEmpty()) {
                            Toast.makeText(getContext(), "Could not save text file.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The entry stores the name with a ".txt" suffix and the absolute path
                        // from writeTxtFile; source language and text file path stay empty for
                        // typed text.
                        FileInfoPojo finfo = new FileInfoPojo();
                        finfo.setFile_name(etNewFileName.getText().toString() + ".txt");
                        finfo.setFile_path(text_file_path);
                        finfo.setSource_lang("");
                        // Counts words by splitting on runs of characters other than letters, marks,
                        // digits or underscore, after removing leading ones, and split drops
                        // trailing empty pieces. For example, "Hello, world!"
                        // splits into ["Hello", "world"] and is stored as "2".
                        finfo.setWords_count("" + etInputText.getText().toString().replaceFirst("^[^\\p{L}\\p{M}\\p{N}_]+", "").split("[^\\p{L}\\p{M}\\p{N}_]+").length);
                        // Appending here mutates the same list that hashMap refers to, so the host
                        // sees the new entry too.
                        finfo.setText_file_path("");
                        alFiles.add(finfo);
                        // Clearing the field fires the text watcher, which hides the save button
                        // until the user types again.
                        etInputText.setText("");
                        if (alFiles.size() > 0) {
                            // The "new_place_order" case returns the list to the calling activity
                            // as a result and finishes it; any other value of from puts the list
                            // into hashMap and hands it to the host listener.
                            if (from.equalsIgnoreCase("new_place_order")) {
                                Intent intent = new Intent();
                                intent.putExtra("file_type", "text");
                                intent.putExtra("alFiles", alFiles);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            } else {
                                hashMap.put("file_type", "text");
                                hashMap.put("alFiles", alFiles);
                                mListener.onPassFilestoOrderDetailsListeners(hashMap);

                            }
                        } else
                            Toast.makeText(getActivity(), "Please save text file to move further.", Toast.LENGTH_LONG).show();

                        dialog.dismiss();
                    } else {
                        Toast.makeText(getContext(), "Please enter file name.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        imCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });


        dialog.show();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Only the first clip item is used, and its text replaces the whole input rather than
            // being inserted; if reading the clipboard throws, the error is printed and the input
            // keeps its old text.
            case R.id.tv_paste:
                try {
                    ClipData abc = myClipboard.getPrimaryClip();
                    ClipData.Item item = abc.getItemAt(0);
                    CharSequence text = item.getText();
                    etInputText.setText(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            case R.id.tv_save_text:
                try {
                    // Opens the name dialog only when there is text to save.
                    if (etInputText.getText().toString().length() != 0) {
                        showRenameFileDialog();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code 4: result from the document picker
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {

                // The picked document's name, path, word count and text file path come from the
                // result extras; the word count must be a numeric string because the row drawing
                // below parses it.
                FileInfoPojo finfo = new FileInfoPojo();
                finfo.setFile_name(data.getStringExtra("file_name"));
                finfo.setFile_path(data.getStringExtra("document_path"));
                finfo.setSource_lang("");
                finfo.setWords_count(data.getStringExtra("words"));
                finfo.setText_file_path(data.getStringExtra("text_file_path"));
                alFiles.add(finfo);
                // Redraws every row from alFiles rather than adding only the new one, so the rows
                // always mirror the list order.
                llFilesConatiner.removeAllViews();

                for (int i = 0; i < alFiles.size(); i++) {

                    final FileInfoPojo finalFileInfoPojo = alFiles.get(i);
                    final View v = layoutInflator.inflate(R.layout.file_details, null);
                    imCropedImage = v.findViewById(R.id.im_picture);
                    pbImage = v.findViewById(R.id.pb_image);
                    tvImageName = v.findViewById(R.id.tv_image_name);
                    tvImageWords = v.findViewById(R.id.tv_image_words);
                    tvImageLanguage = v.findViewById(R.id.tv_image_language);
                    im_cross = v.findViewById(R.id.im_cross);
                    tvImageWords.setVisibility(View.VISIBLE);

                    // Uses the plural only for counts above one, so "1" shows as "1 word", "0" as
                    // "0 word" and "3" as "3 words"; a non-numeric count throws
                    // NumberFormatException here.
                    String word = Integer.parseInt(finalFileInfoPojo.getWords_count()) > 1 ? " words" : " word";
                    tvImageWords.setText(finalFileInfoPojo.getWords_count() + word);
                    tvImageName.setText(finalFileInfoPojo.getFile_name());
                    tvImageLanguage.setText(finalFileInfoPojo.getSource_lang());
                    tvImageLanguage.setVisibility(View.GONE);
                    imCropedImage.setImageResource(R.mipmap.new_document_circle);
                    im_cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Removal is refused while only one file remains, so the cross buttons
                            // can never empty the list; each handler removes its own entry and row
                            // through the final locals captured for that row.
                            if (alFiles.size() > 1) {
                                alFiles.remove(finalFileInfoPojo);
                                llFilesConatiner.removeView(v);

                            }
                        }
                    });
                    llFilesConatiner.addView(v);
                }
            }
        }
    }

    /**
     * Requests read and write storage permission unless both are already granted, showing an
     * explanation dialog first when the system says a rationale is due for both.
     */
    public void askDevicePermission() {

        boolean isDevicePermissionOk = checkPermissionForStorage();

        if (!isDevicePermissionOk) {
            // The request path runs when either storage permission is denied.
            if (ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                    // Show an explanation to the user; the dialog requests the permission again.
                    singleActionAlertStorageDialog(getString(R.string.title_storage_permission), getString(R.string.message_storage), getString(R.string.ok));

                } else {
                    // Runtime permission requests exist only from Android M on; on older versions
                    // nothing is requested here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, REQUEST_STORAGE);

                    }
                }

            }

        }

    }

    /**
     * Returns true only when both the write and the read storage permissions are granted.
     */
    private boolean checkPermissionForStorage() {
        int result = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int result1 = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;


    }


    /**
     * Shows a one-button alert; pressing it requests both storage permissions with REQUEST_STORAGE
     * on Android M and later.
     */
    protected void singleActionAlertStorageDialog(String title, String message, String positiveButtonText) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(message)
                .setTitle(title);


        alertDialogBuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, REQUEST_STORAGE);
                }

            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Callbacks the host activity must provide: the first is called when the user leaves through
     * the back icon with one back stack entry, and the second receives the order map carrying
     * "file_type" and "alFiles".
     */
    public interface TextTranslationSaveFileInteractionListener {
        void onBackTextTranslationListeners();
        void onPassFilestoOrderDetailsListeners(HashMap orderDetailsData);

    }
}
