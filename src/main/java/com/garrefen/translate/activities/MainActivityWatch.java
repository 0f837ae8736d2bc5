/*
 * Home screen of the watch app. It picks a display locale from the stored preference, or from the
 * system language when none is stored, and only then inflates the layout so its strings resolve in
 * that locale. Four tiles each start another screen through an explicit Intent; the translate and
 * interpret tiles both open TranslateListActivity with isSource set, and interpret also sets
 * isInterpret. Creation also starts network-change listening and ListenerService. sendDataToNode
 * uses the shared count field to publish a data item and then send a message to another Wearable
 * node.
 */
package com.garrefen.translate.activities;

import com.garrefen.translate.util.SPUser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.garrefen.translate.R;
import com.garrefen.translate.http_client.DIReachability;
import com.garrefen.translate.services.ListenerService;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class MainActivityWatch extends Activity
{
    private View translateView,interpretView,phraseView,menuView;
    /**
     * Running counter that sendDataToNode increments and sends as decimal text; it lives only as
     * long as this activity instance.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        String language=SPUser.getLocaleValue(MainActivityWatch.this);
        //no stored locale yet: fall back to the system language
        if (language.isEmpty()) {
            if (getSystemLocale().contains("zh"))
                setLocale("zh");
            else
                setLocale("en");
        } else {
            // Example: a stored "ZH" matches equalsIgnoreCase and gives "zh", while a stored "fr"
            // falls through to "en".
            if (language.equalsIgnoreCase("zh")) {
                setLocale("zh");
            } else {
                setLocale("en");
            }
        }
        // Inflated only after setLocale has run, because resources loaded earlier would keep the
        // previous configuration's language.
        setContentView(R.layout.activity_main_watch_react);
        translateView = findViewById(R.id.translateView);
        interpretView = findViewById(R.id.interpretView);
        phraseView = findViewById(R.id.phraseView);
        menuView = findViewById(R.id.menuView);
        // Called again on every onCreate, with this activity as the argument.
        DIReachability.get(this).startListeningForNetworkChanges(this);

        translateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(MainActivityWatch.this, TranslateListActivity.class);
                loginIntent.putExtra("isSource",true);
                Bundle extras = new Bundle();
                // An explicit null SourceLanguage extra goes along with isSource=true; the
                // interpret tile sends the same pair plus isInterpret.
                extras.putParcelable("SourceLanguage",null);
                loginIntent.putExtras(extras);
                startActivity(loginIntent);
            }
        });

        interpretView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(MainActivityWatch.this, TranslateListActivity.class);
                loginIntent.putExtra("isSource",true);
                loginIntent.putExtra("isInterpret",true);
                Bundle extras = new Bundle();
                extras.putParcelable("SourceLanguage",null);
                loginIntent.putExtras(extras);
                startActivity(loginIntent);
            }
        });

        phraseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(MainActivityWatch.this, PhraseBookListActivity.class);
                loginIntent.putExtra("isSource",true);
                startActivity(loginIntent);
            }
        });

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(MainActivityWatch.this, MenuListActivity.class);
                startActivity(loginIntent);
            }
        });

        // Requested on every onCreate; starting an already running service delivers another start
        // command rather than creating a second instance.
        startService(new Intent(this, ListenerService.class));
    }

    /**
     * On API 24 and later this reads the first entry of the user's LocaleList, and on older
     * versions the default Locale. It returns only the language code, such as "zh" or "en", which
     * onCreate then tests with contains.
     */
    private String getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0).getLanguage();
        } else {
            return Locale.getDefault().getLanguage();
        }
    }

    /**
     * Two-step send: it writes an urgent data item at "/data-path" whose "key" is the incremented
     * count, and only after that put succeeds does it send the count as UTF-8 bytes in a message
     * to nodeID on the same path. Each success shows a toast, and a failed put shows a failure
     * toast with no message sent. Example: the third call puts "3" and then sends the bytes of
     * "3".
     */
    private void sendDataToNode(final String nodeID){
        count++;
        PutDataMapRequest dataMapRequest = PutDataMapRequest.create("/data-path");
        dataMapRequest.getDataMap().putString("key", ""+count);
        PutDataRequest request = dataMapRequest.asPutDataRequest();
        request.setUrgent();
        Task<DataItem> dataItemTask = Wearable.getDataClient(this).putDataItem(request);
        request.setUrgent();
        dataItemTask.addOnSuccessListener(new OnSuccessListener<DataItem>() {
            @Override
            public void onSuccess(DataItem dataItem) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // count is read again at this point, so if another send has incremented it
                        // meanwhile, the message carries a newer value than the data item.
                        byte[] bytes = (""+count).getBytes(StandardCharsets.UTF_8);
                        Task<Integer> sendMessageTask =
                                Wearable.getMessageClient(MainActivityWatch.this)
                                        .sendMessage(nodeID, "/data-path", bytes);
                        sendMessageTask.addOnSuccessListener(new OnSuccessListener<Integer>() {
                            @Override
                            public void onSuccess(Integer response){
                                Toast.makeText(MainActivityWatch.this, "Success From hello", Toast.LENGTH_SHORT).show();

                            }
                        });
                        Toast.makeText(MainActivityWatch.this, "Success sent wear", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dataItemTask.addOnFailureListener(e -> Toast.makeText(this, "faliure sent wear", Toast.LENGTH_SHORT).show());
    }

    /**
     * Changes the locale in this activity's Resources configuration in place; lowercasing means
     * "ZH" and "zh" give the same Locale. Only resources loaded after the call pick it up.
     */
    public void setLocale(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(new Locale(lang.toLowerCase()));
        res.updateConfiguration(conf, dm);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
