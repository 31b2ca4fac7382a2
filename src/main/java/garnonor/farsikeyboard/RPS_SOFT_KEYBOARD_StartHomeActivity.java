/*
 * Runs the app's home screen. On creation it loads ads, sets up the image loader, picks where
 * photo files live and saves first-run theme defaults. It also starts background work that copies
 * the bundled English word list into internal storage and refills the suggestion list from that
 * list, the device contacts and the user dictionary. Paths, screen size, flags and SuggestionWords
 * are written into static fields of RPS_SOFT_KEYBOARD_KeypadUtils. If this keyboard is not both
 * enabled and the default input method, the enable screen is launched, and this activity closes
 * unless that screen returns RESULT_OK. Ripple tiles and a popup menu lead to the theme, image,
 * font, settings, preview, share and store pages.
 */
package garnonor.farsikeyboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.UserDictionary;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gc.materialdesign.views.RippleView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import garnonor.farsikeyboard.online.RPS_SOFT_KEYBOARD_ListThemeActivity;

public class RPS_SOFT_KEYBOARD_StartHomeActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Name of the temporary photo file that onCreate places in external storage when it is
     * mounted, and otherwise in the app's internal files folder; the resulting path is kept in
     * mFileTemp.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";

    /**
     * Home tiles. Each one starts its screen from its ripple-complete listener, so navigation
     * begins only after the ripple animation ends.
     */
    RippleView rplTheme;
    RippleView rplImage;
    RippleView rplFont;
    RippleView rplSetting;
    RippleView rplPreview;
    RippleView rplRateUs;
    RippleView rplTellFrnd;

    /**
     * Points to rootPath/keyboard_image.png. DictLoad calls setPhoto with index 0 only when this
     * file does not exist yet.
     */
    File keyboardImageFile;
    SharedPreferences prefs;
    /**
     * One editor is shared by onCreate and emojiSupported. Their puts pile up in it until apply or
     * commit is called.
     */
    SharedPreferences.Editor edit;
    /**
     * Loaded once in onCreate. onClick shows it only when isLoaded is true and does not retry
     * otherwise.
     */
    InterstitialAd entryInterstitialAd;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.rps_soft_keyboard_activity_start_home);

        // The ad request starts here so the interstitial may already be loaded when a tile click
        // reaches onClick.
        entryInterstitialAd = new InterstitialAd(this);
        entryInterstitialAd.setAdUnitId(getString(R.string.rpsinterstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);

        final AdView banAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();

        banAdView.loadAd(adRequest1);

        // Configures the ImageLoader singleton before this screen or any later one asks it for
        // images.
        initImageLoader(getApplicationContext());

        // loadDictionary runs only while SuggestionWords is still empty.
        if (RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.size() < 1) {
            loadDictionary();
        }

        // isUpHoneycomb is only ever set to true here and never reset. It later decides between
        // apply and commit, and between executeOnExecutor and execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb = true;
        }
        // When external storage is mounted, the temp photo goes in the storage root and SDPATH in
        // the app-specific external folder. getExternalFilesDir can return null, and the exception
        // that follows is caught, so SDPATH then falls back to filesDir +
        // "/.MyPhotoKeyboardFolder/".
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
            try {
                RPS_SOFT_KEYBOARD_KeypadUtils.SDPATH = getExternalFilesDir(null).getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            } catch (Exception e) {
                RPS_SOFT_KEYBOARD_KeypadUtils.SDPATH = getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            }
        } else {
            // Without mounted external storage, both the temp photo and SDPATH live in internal
            // storage.
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
            RPS_SOFT_KEYBOARD_KeypadUtils.SDPATH = getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";

        }

        prefs = getSharedPreferences(RPS_SOFT_KEYBOARD_KeypadUtils.THEME_PREFS, Context.MODE_PRIVATE);
        edit = prefs.edit();

        // The result of mkdirs is not checked. If an exception is thrown, SDPATH is moved to
        // internal storage and the folder is created there instead.
        try {
            File myphotoFolder = new File(RPS_SOFT_KEYBOARD_KeypadUtils.SDPATH);
            if (!myphotoFolder.exists()) {
                myphotoFolder.mkdirs();
            }
        } catch (Exception e) {
            RPS_SOFT_KEYBOARD_KeypadUtils.SDPATH = getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            File myphotoFolder = new File(RPS_SOFT_KEYBOARD_KeypadUtils.SDPATH);
            if (!myphotoFolder.exists()) {
                myphotoFolder.mkdirs();
            }
        }

        // isFirst only becomes false in the block near the end of onCreate. So on the first launch
        // both this check and that block see true, and sdpath is stored once.
        if (prefs.getBoolean("isFirst", true)) {
            edit.putString("sdpath", RPS_SOFT_KEYBOARD_KeypadUtils.SDPATH);
        }

        // Static reference to the newest instance; each new creation overwrites it.
        RPS_SOFT_KEYBOARD_StartHomeActivity.rps_act = this;

        // apply writes to disk in the background, while commit writes synchronously on the calling
        // thread. Either way the pending sdpath is saved.
        if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb) {
            edit.apply();
        } else {
            edit.commit();
        }

        RPS_SOFT_KEYBOARD_KeypadUtils.setStaticVariables(this);

        // Screen size in raw pixels, copied into static fields.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RPS_SOFT_KEYBOARD_KeypadUtils.width = dm.widthPixels;
        RPS_SOFT_KEYBOARD_KeypadUtils.height = dm.heightPixels;

        // rootPath is the internal files folder. The keyboard image and the dictionaries folder
        // are both kept under it.
        RPS_SOFT_KEYBOARD_KeypadUtils.rootPath = getFilesDir().getAbsolutePath();
        keyboardImageFile = new File(RPS_SOFT_KEYBOARD_KeypadUtils.rootPath + "/keyboard_image.png");
        File dir = new File(RPS_SOFT_KEYBOARD_KeypadUtils.rootPath + "/dictionaries");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        final File english = new File(dir.getAbsolutePath() + "/English.txt");
        // The asset copy runs off the main thread only when English.txt is missing. AddNewWordDict
        // may also write this same file if it is still missing; both hold this screen's lock, so
        // the two writes do not overlap.
        if (!english.exists()) {
            // Local task that copies the asset into English.txt off the main thread.
            class loaddictask extends AsyncTask<Void, Void, Void> {
                @Override
                protected Void doInBackground(Void... params) {
                    copyFile("english.txt", english);
                    return null;
                }
            }
            // From Honeycomb on, execute() runs tasks one at a time. THREAD_POOL_EXECUTOR lets
            // this copy run alongside the other tasks started in onCreate.
            if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb) {
                new loaddictask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new loaddictask().execute();
            }
        }

        // DictLoad sets IsDictLoad in onPostExecute, and AddNewWordDict sets it on its worker
        // thread. The second check below runs right after the task starts, so it sees whichever
        // state the timing gives. When it reads false, the second task starts and the flag is set
        // here on the main thread.
        if (!RPS_SOFT_KEYBOARD_KeypadUtils.IsDictLoad) {
            DictLoad load = new DictLoad();
            if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb) {
                load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"load"});
            } else {
                load.execute(new String[]{"load"});
            }

            if (!RPS_SOFT_KEYBOARD_KeypadUtils.IsDictLoad) {
                RPS_SOFT_KEYBOARD_GujaratiDictionaryLoadTask load1 = new RPS_SOFT_KEYBOARD_GujaratiDictionaryLoadTask(RPS_SOFT_KEYBOARD_StartHomeActivity.this, 0);
                if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb) {
                    load1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    load1.execute();
                }
                RPS_SOFT_KEYBOARD_KeypadUtils.IsDictLoad = true;
            }
        }
        // Both results are read once per creation. The enable screen is started unless the
        // keyboard is both enabled and the default.
        isKbdEnable = KbdIsEnable();
        isKbdSet = KbdIsSet();
        if (isKbdEnable && isKbdSet) {
        } else {
            // The REQ_ENABLE_KBD request code lets onActivityResult tell this result apart from
            // codes 6 and 7.
            startActivityForResult(new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_EnableKeyBoardActivity.class), REQ_ENABLE_KBD);
        }
        rplTheme = (RippleView) findViewById(R.id.ThemeLay);
        rplImage = (RippleView) findViewById(R.id.ImageLay);
        rplFont = (RippleView) findViewById(R.id.FontLay);
        rplSetting = (RippleView) findViewById(R.id.SettingLay);
        rplRateUs = (RippleView) findViewById(R.id.rateusLay);
        rplPreview = (RippleView) findViewById(R.id.PrevLay);

        // The theme list starts with request code 6. Any code other than REQ_ENABLE_KBD goes
        // straight to super in onActivityResult.
        rplTheme.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {

                Intent itTheme = new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_ListThemeActivity.class);
                startActivityForResult(itTheme, 6);
            }
        });

        rplImage.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {

                // Starts the image chooser with NotificationFlg false, using request code 7.
                Intent it = new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.class);
                it.putExtra("NotificationFlg", false);
                startActivityForResult(it, 7);
            }
        });
        rplFont.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {

                Intent fontIntent = new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_FontLoadActivity.class);
                fontIntent.putExtra("fontflg", false);
                startActivity(fontIntent);
            }
        });
        rplSetting.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {

                Intent settingIntent = new Intent(RPS_SOFT_KEYBOARD_StartHomeActivity.this, RPS_SOFT_KEYBOARD_KeyboardSettingActivityNew.class);
                settingIntent.putExtra("backflg", false);
                startActivity(settingIntent);
            }
        });
        rplRateUs.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {

                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });
        rplPreview.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {

                Intent itPrev = new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_PreviewActivity.class);
                itPrev.putExtra("previewflg", true);
                startActivity(itPrev);
            }
        });

        // Defaults used only on first run: theme 0, folder "0clouds" with its first image, white
        // key text and position 0. Storing isFirst false makes this block run once, until the
        // preferences are cleared.
        if (prefs.getBoolean("isFirst", true)) {
            edit.putInt("theme_no", 0);
            edit.putBoolean("isSelectedAll", false);
            edit.putBoolean("staticTheme", false);
            edit.putString("selectedTheme", "0clouds/clouds 1.png");
            edit.putString("folderName", "0clouds");
            edit.putInt("folderPosition", 0);
            edit.putString("packName", this.getPackageName());
            edit.putBoolean("isFirst", false);
            edit.putInt("textColorCode", Color.WHITE);
            edit.putInt("tmpPos", 0);
            // Adds the emojisupport key to the same pending edit, so it is saved by the apply or
            // commit below.
            emojiSupported();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb = true;
            }
            if (RPS_SOFT_KEYBOARD_KeypadUtils.isUpHoneycomb) {
                edit.apply();
            } else {
                edit.commit();
            }
        }
    }

    /**
     * Emoji support is decided only by API level: KitKat and above means supported. The result
     * is saved into the pending editor, which the caller must apply or commit.
     */
    private void emojiSupported() {
        try {
            // KitKat is API level 19. Any device at that level or above counts as supporting
            // emoji.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                RPS_SOFT_KEYBOARD_KeypadUtils.emojisupport = true;
            } else {
                RPS_SOFT_KEYBOARD_KeypadUtils.emojisupport = false;
            }

        } catch (Exception read) {
            RPS_SOFT_KEYBOARD_KeypadUtils.emojisupport = false;
        }
        edit.putBoolean("emojisupport", RPS_SOFT_KEYBOARD_KeypadUtils.emojisupport);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    String[] fNames;
    boolean isKbdEnable;
    boolean isKbdSet;
    /**
     * Request code 123 keeps the enable-screen result separate from the theme (6) and image (7)
     * requests.
     */
    private int REQ_ENABLE_KBD = 123;

    /**
     * Returns true when the package name appears anywhere in the string form of the enabled input
     * method list, rather than matching a field exactly.
     */
    private boolean KbdIsEnable() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        String list = im.getEnabledInputMethodList().toString();
        return list.contains(getApplicationContext().getPackageName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK from the enable screen closes the home screen, including
        // RESULT_CANCELED from a back press there. Other request codes are passed on unchanged.
        if (requestCode == REQ_ENABLE_KBD && resultCode != RESULT_OK) {
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean KbdIsSet() {
        // The secure setting can be null when no default is set; this keyboard is then not the
        // default.
        String id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (id == null)
            return false;
        // unflattenFromString turns the "package/class" form into a ComponentName. equals compares
        // the package and class names, so the result is true only when this app's IME service is
        // the default.
        ComponentName defaultInputMethod = ComponentName.unflattenFromString(id);
        ComponentName myInputMethod = new ComponentName(getApplicationContext(), RPS_SOFT_KEYBOARD_SimpleIMEService.class);
        return myInputMethod.equals(defaultInputMethod);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Background loader. It first makes sure the default keyboard photo exists, then rebuilds the
     * suggestion list, and marks IsDictLoad on the main thread when done.
     */
    private class DictLoad extends AsyncTask<String, String, String> {
        /**
         * Fixed value that is returned as the task result and passed to onPostExecute.
         */
        private String resp = "load";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            // setPhoto runs only when the image file is missing, so a photo that is already saved
            // is not replaced.
            if (!keyboardImageFile.exists()) {
                RPS_SOFT_KEYBOARD_KeypadUtils.setPhoto(getApplicationContext(), 0);
            }

            AddNewWordDict();

            return resp;
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        @Override
        protected void onPostExecute(final String result) {
            RPS_SOFT_KEYBOARD_KeypadUtils.IsDictLoad = true;
        }

    }

    /**
     * Synchronized on this activity, as copyFile is. It copies the asset to English.txt if that
     * file is missing, then refills SuggestionWords: device words come first, then every line of
     * the asset. IOException is ignored, and the finally block closes whatever is still open.
     */
    @SuppressWarnings("resource")
    public synchronized void AddNewWordDict() {
        InputStream is = null;
        FileOutputStream out = null;
        try {
            is = getAssets().open("english.txt");
            File engDict = new File(RPS_SOFT_KEYBOARD_KeypadUtils.rootPath + "/dictionaries/English.txt");
            if (!engDict.getParentFile().exists()) {
                engDict.getParentFile().mkdirs();
            }
            if (!engDict.exists()) {
                out = new FileOutputStream(engDict);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
                out.close();
            }

            // The first stream may already be at its end from the copy, so the asset is opened
            // again before it is read line by line.
            is.close();
            is = getAssets().open("english.txt");
            String data;
            // IsDictLoad turns true before the list is filled, so any reader that checks it may
            // still find only part of the list.
            RPS_SOFT_KEYBOARD_KeypadUtils.IsDictLoad = true;
            // Clearing first means a repeated run replaces the list instead of adding to it.
            RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.clear();

            // Contacts and user-dictionary words are added before the asset lines, so they come
            // first in SuggestionWords.
            rpsGetMobileData();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            // Each line is added as read, empty lines included. Unlike rpsGetMobileData, there is
            // no check for duplicates.
            while ((data = reader.readLine()) != null) {
                RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.add(data);
            }
            reader.close();
            is.close();
        } catch (IOException e) {
        } finally {
            try {
                if (is != null)
                    is.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loadDictionary() {
        try {

            String name = RPS_SOFT_KEYBOARD_KeypadUtils.selectLangName;
            if (name.contains("(")) {
                int start = 0;
                int end = name.indexOf("(", start);
                String newStr = name.substring(start, end);
            } else {
                if (name.lastIndexOf(".") >= 0) {
                    int start = 0;
                    int end = name.indexOf(".", start);
                    String newStr = name.substring(start, end);
                }
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Adds contact display names and user dictionary words to SuggestionWords, splitting on
     * spaces. A duplicate check keeps each token once. Example: "Ann Lee" adds "Ann" and "Lee".
     */
    public void rpsGetMobileData() {
        try {
            ContentResolver cr = getContentResolver();
            // If the query fails or returns null, the exception is caught and logged below, and
            // the user-dictionary pass still runs.
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            if (cur.getCount() > 0) {

                while (cur.moveToNext()) {
                    String name = cur
                            .getString(cur
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // A contact without a display name adds nothing.
                    if (name == null)
                        continue;
                    // split(" ") breaks on every single space. "Ann  Lee" gives "Ann", "" and
                    // "Lee", and the empty token is then added once like any other.
                    if (name.contains(" ")) {
                        String[] splitdata = name.split(" ");
                        for (int i = 0; i < splitdata.length; i++) {
                            if (!RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords
                                    .contains(splitdata[i])) {
                                RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords
                                        .add(splitdata[i]);
                            }
                        }

                    } else {
                        if (!RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords
                                .contains(name)) {
                            RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.add(name);
                        }
                    }

                }
            } else {
                Log.d("main", "cursor getcount 0");
            }
            cur.close();
        } catch (Exception ex) {
            Log.d("main", "rpsGetMobileData exception " + ex);
        }

        try {
            Uri dic = UserDictionary.Words.CONTENT_URI;
            // Same splitting and duplicate check as for contacts. Any exception in this pass is
            // ignored without logging.
            Cursor cursor = getContentResolver().query(dic, null, null, null, null);
            while (cursor.moveToNext()) {
                String word = cursor.getString(cursor.getColumnIndex(UserDictionary.Words.WORD));
                if (word.contains(" ")) {
                    String[] splitdata = word.split(" ");
                    for (int i = 0; i < splitdata.length; i++) {
                        if (!RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.contains(splitdata[i])) {
                            RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.add(splitdata[i]);
                        }
                    }
                } else {
                    if (!RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.contains(word)) {
                        RPS_SOFT_KEYBOARD_KeypadUtils.SuggestionWords.add(word);
                    }
                }
            }
            cursor.close();
        } catch (Exception ex) {
        }

    }

    @Override
    protected void onDestroy() {
        // Asks the runtime for a garbage collection before the activity is torn down. It is a
        // request only.
        System.gc();
        super.onDestroy();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Set in onCreate on every creation, in external or internal storage depending on the mount
     * state.
     */
    public static File mFileTemp;
    public static Activity rps_act;

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {

            case R.id.ThemeLay:
                intent = new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_ListThemeActivity.class);
                startActivityForResult(intent, 6);
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
                break;
            case R.id.ImageLay:
                intent = new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_ChooseKeypadImageActivity.class);
                intent.putExtra("NotificationFlg", false);
                startActivityForResult(intent, 7);
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
                break;
            case R.id.FontLay:
                intent = new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_FontLoadActivity.class);
                intent.putExtra("fontflg", false);
                startActivity(intent);
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
                break;
            case R.id.SettingLay:
                intent = new Intent(this, RPS_SOFT_KEYBOARD_KeyboardSettingActivityNew.class);
                intent.putExtra("backflg", false);
                startActivity(intent);
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }
                break;
            case R.id.PrevLay:
                intent = new Intent(getApplicationContext(), RPS_SOFT_KEYBOARD_PreviewActivity.class);
                intent.putExtra("previewflg", true);
                startActivity(intent);
                break;
            case R.id.rateusLay: {
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Without a store app, the fallback opens the store's web page.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Background threads run at NORM_PRIORITY - 2, which is 5 - 2 = 3. Only one decoded size of
     * each image is kept in memory, disk cache files are named by MD5 hash, and queued tasks are
     * handled LIFO so the newest request goes first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    @SuppressLint("NewApi")
    public void openMoreMenu(final Context context,
                             ImageButton btn) {
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.rps_soft_keyboard_popupdialog, null);

        ListView lv = (ListView) popupView.findViewById(R.id.listView1);
        ArrayAdapter<String> adap = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.rps_soft_keyboard_menu_list_items, R.id.textdata, arr);
        lv.setAdapter(adap);
        final PopupWindow mDropdown = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        // The empty BitmapDrawable gives the pop-up a background, which PopupWindow needs to
        // handle outside touches and the back key.
        mDropdown.setBackgroundDrawable(new BitmapDrawable());
        mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
        // Anchored to the top-right of the window. The y offset comes from the checkbox_popup_y
        // dimension, converted to pixels.
        mDropdown.showAtLocation(btn, Gravity.TOP | Gravity.RIGHT, 0,
                (int) getResources().getDimension(R.dimen.checkbox_popup_y));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                // Positions follow the order of arr: 0 is "Tell Your Friend" and 1 is "Rate Us".
                // Any other position does nothing.
                switch (pos) {
                    case 0: {
                        try {
                            // Builds a plain-text share with the app name as subject and the store
                            // link in the body. Failures are ignored, and the pop-up is dismissed
                            // either way.
                            Intent i = new Intent(android.content.Intent.ACTION_SEND);
                            i.setType("text/plain");
                            i.putExtra(Intent.EXTRA_SUBJECT, RPS_SOFT_KEYBOARD_StartHomeActivity.this.getResources().getString(R.string.app_name));
                            String sAux = "\n" + "Let me recommend you this application" + "\n\n";
                            sAux = sAux + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + " \n\n";
                            i.putExtra(Intent.EXTRA_TEXT, sAux);

                            startActivity(Intent.createChooser(i, "Choose one"));
                        } catch (Exception e) {

                        }

                        mDropdown.dismiss();
                    }
                    break;

                    case 1: {
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        }
                        mDropdown.dismiss();
                    }
                    break;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * The order of these labels must match the positions handled in openMoreMenu's click switch.
     */
    String[] arr = new String[]{"Tell Your Friend", "Rate Us"};

    /**
     * This runs on a background thread, so the Toast in the catch is posted to the UI thread. A
     * failed copy can leave a partial file that later existence checks accept.
     */
    private synchronized void copyFile(String filename, File destFile) {
        AssetManager assets = getAssets();

        InputStream in = null;
        OutputStream out = null;

        try {
            in = assets.open(filename);
            // FileOutputStream creates destFile or truncates it, so each call rewrites the whole
            // file from the asset.
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // The Toast is posted through runOnUiThread because this method runs on a worker
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Failed to copy english dictionary", Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }
}
