/*
 * Shows one page of a book's comment text, read from the bundled SQLite database, and lets the
 * reader change page, font, text size, line spacing and color theme. onCreate reads the target
 * book and page from the Intent extras and applies the saved reading preferences to txtText. It
 * then loads the book's sorted page list, resolves which page to show and renders that page's rows
 * as HTML. Every page change reuses the current Intent, finishes this activity and starts it
 * again, so each page is a fresh instance built by onCreate. Setting changes take effect at once
 * and are written to the default SharedPreferences, which the next instance reads back.
 */
package ir.lormevel.payamequran;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Page state lives only in the fields filled by onCreate, so a page change rebuilds it by
 * restarting the activity rather than by updating the views in place.
 */
public class BookContent extends Activity {

    TextView txtText,lblTitle,lblNumber;
    ReversedSeekBar seekNumber;
    Button btnDay,btnSepia,btnGray,btnNight;
    RelativeLayout rlFirst;
    LinearLayout llTwo, llThree;
    TextView txtFontSize,txtFontSpace;
    ImageView imgSmallFont,imgLargeFont,imgSmallSpace,imgLargeSpace,imgSetting;
    Spinner spnFont;
    SharedPreferences shp;
    Cursor cursor;
    private int currentApiVersion;
    Animation slideLeft,slideRight;
    DBHandler db = new DBHandler();
    SQLiteDatabase sql;
    String finalMessage = "";
    /**
     * Subject selects how the page is found: 1 means the first page of category LocalCatID, and
     * any other value means the explicit Page extra. realPage is the resolved page number, and
     * currentPage is its index in arrayPage.
     */
    int BookID = 0,pageCount = 0,currentPage = 0,LocalCatID = 0,realPage = 0,Subject = 0,Page = 0,FontType,FontSize,FontSpace,FontTheme;
    String Title  = "";
    /**
     * Holds the book's distinct page numbers in ascending numeric order. Swipes and the seek bar
     * move by index in this list, so page numbers with gaps are skipped rather than visited.
     */
    ArrayList<Integer> arrayPage = new ArrayList<Integer>();
    /**
     * One detector is shared by txtText and rlFirst as their touch listener. Their click handlers
     * ask it afterwards whether the gesture was a swipe or a plain tap.
     */
    SwipeDetector swipeDetector = new SwipeDetector();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Calligraphy library so that it can apply its font
        // settings to views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_content);
        HideNav();
        txtText = findViewById(R.id.txtText);
        lblTitle = findViewById(R.id.lblTitle);
        lblNumber = findViewById(R.id.lblNumber);
        seekNumber = findViewById(R.id.seekNumber);
        imgSetting = findViewById(R.id.imgSetting);
        btnDay = findViewById(R.id.btnDay);
        btnSepia = findViewById(R.id.btnSepia);
        btnGray = findViewById(R.id.btnGray);
        btnNight = findViewById(R.id.btnNight);
        rlFirst = findViewById(R.id.rlFirst);
        llTwo = findViewById(R.id.llTwo);
        llThree = findViewById(R.id.llThree);
        txtFontSize = findViewById(R.id.txtSizeFont);
        txtFontSpace = findViewById(R.id.txtSizeSpace);
        imgSmallFont = findViewById(R.id.imgSmallFont);
        imgLargeFont = findViewById(R.id.imgLargelFont);
        imgSmallSpace = findViewById(R.id.imgSmallSpace);
        imgLargeSpace = findViewById(R.id.imgLargelSpace);
        spnFont = findViewById(R.id.spnFont);

        // The "menu" extra reopens the page with the first menu row already visible. Swipes on
        // rlFirst and seek-bar moves set it to false.
        if (getIntent().getBooleanExtra("menu",false)){
            llTwo.setVisibility(View.VISIBLE);
        }

        // Missing extras default to 0, so an Intent without "Subject" is treated as a direct page
        // request for "Page".
        BookID = getIntent().getIntExtra("BookID",0);
        Subject = getIntent().getIntExtra("Subject",0);
        if (Subject == 1 ){
            LocalCatID = getIntent().getIntExtra("LocalCatID",0);
        }
        else {
            Page = getIntent().getIntExtra("Page", 0);
        }
        Title = getIntent().getStringExtra("Title");

        // The defaults are font 0, size 18, spacing 15 and theme 0. These are the values used
        // until a setting is first changed.
        shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        FontType = shp.getInt("font_type",0);
        FontSize = shp.getInt("font_size",18);
        FontSpace = shp.getInt("font_space",15);
        FontTheme = shp.getInt("font_theme",0);

        // The indexes 0 to 7 must match the spinner's entry order, because the spinner listener
        // below maps each position to the same asset file. Any other stored value leaves the
        // TextView's current typeface unchanged.
        if (FontType == 0) {
            Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Samim.ttf");
            txtText.setTypeface(myfont);
        }
        else if (FontType == 1) {
            Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Behdad.ttf");
            txtText.setTypeface(myfont);
        }
        else if (FontType == 2) {
            Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Nika.ttf");
            txtText.setTypeface(myfont);
        }
        else if (FontType == 3) {
            Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Parastoo.ttf");
            txtText.setTypeface(myfont);
        }
        else if (FontType == 4) {
            Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Pfont.ttf");
            txtText.setTypeface(myfont);
        }
        else if (FontType == 5) {
            Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Rooznameh.ttf");
            txtText.setTypeface(myfont);
        }
        else if (FontType == 6) {
            Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Tahriri.ttf");
            txtText.setTypeface(myfont);
        }
        else if (FontType == 7) {
            Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Vazir.ttf");
            txtText.setTypeface(myfont);
        }
        spnFont.setSelection(FontType);

        txtText.setTextSize(FontSize);
        // Spacing is stored as tenths of a line. For example, the default 15 gives a multiplier of
        // 1.5, and the allowed range of 10 to 20 gives 1.0 to 2.0.
        txtText.setLineSpacing(1.0f, FontSpace * 0.1f);
        txtText.setMovementMethod(new ScrollingMovementMethod());

        // Converting with ConvertNumeric shows the numbers in Persian digits. For example, 18 is
        // shown as ۱۸.
        txtFontSize.setText(ConvertNumeric(""+FontSize));
        txtFontSpace.setText(ConvertNumeric(""+FontSpace));

        // These four theme branches use the same color pairs as the four theme buttons below. Keep
        // them in step when a theme changes.
        if (FontTheme == 0) {
            txtText.setBackgroundColor(getResources().getColor(R.color.white));
            txtText.setTextColor(getResources().getColor(R.color.black));
        }
        else if (FontTheme == 1){
            txtText.setBackgroundColor(getResources().getColor(R.color.sepia_back));
            txtText.setTextColor(getResources().getColor(R.color.sepia_text));
        }
        else if  (FontTheme == 2){
            txtText.setBackgroundColor(getResources().getColor(R.color.gray));
            txtText.setTextColor(getResources().getColor(R.color.white));
        }
        else if  (FontTheme == 3){
            txtText.setBackgroundColor(getResources().getColor(R.color.black));
            txtText.setTextColor(getResources().getColor(R.color.white_two));
        }

        // Failures in creating or opening the database are only printed, and the code goes on to
        // query it regardless.
        try {
            db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            db.openDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        sql = db.getReadableDatabase();
        // The book's title for the header comes from the books table. The "Title" extra is only
        // passed along to the next page.
        cursor = sql.rawQuery("select Title from books where BookID = " + BookID, null);
        cursor.moveToFirst();
        lblTitle.setText(ConvertNumeric(cursor.getString(0)));
        cursor.close();

        // Casting to Integer sorts the pages numerically, so page 2 comes before page 10.
        // arrayPage must stay sorted for the binarySearch below.
        cursor = sql.rawQuery("SELECT PageID from content where BookID = " + BookID + " group by PageID order by cast(PageID as Integer) asc",null);
        pageCount = cursor.getCount();
        while (cursor.moveToNext()){
            arrayPage.add(Integer.parseInt(cursor.getString(0)));
        }
        cursor.close();
        // progress is an index into arrayPage, so the last valid value is pageCount - 1
        seekNumber.setMax(pageCount - 1);
        // For a category request, the first page of that category in numeric order becomes the
        // page to show.
        if (Subject == 1) {
            cursor = sql.rawQuery("SELECT PageID FROM content where BookID = " + BookID + " and LocalCatID = " + LocalCatID + " order by cast(PageID as Integer) limit 1",null);
            cursor.moveToFirst();
            realPage = Integer.parseInt(cursor.getString(0));
            cursor.close();
        }
        else {
            realPage = Page;
        }
        // indexOf returns -1 when realPage is not one of the book's pages. These setProgress calls
        // run before the seek-bar listener is attached, so they do not restart the activity.
        currentPage = arrayPage.indexOf(realPage);
        seekNumber.setProgress(currentPage);
        // The label shows the current page number over the highest page number, not over the page
        // count. For example, pages {1,2,5,240} while on page 5 give "5/240" in Persian digits.
        String temppagecount = String.valueOf(arrayPage.get(arrayPage.size()-1));
        lblNumber.setText(ConvertNumeric(realPage + "/" + temppagecount));

        // All rows for the page are joined newest id first, with an HTML line break after each
        // row.
        cursor = sql.rawQuery("SELECT Comment FROM content where BookID = " + BookID + " and PageID = " + realPage + " order by id desc",null);
        if (cursor.getCount() == 0) {
            finalMessage = "";
            // The page is not among the book's pages: the bar points where it would stand.
            seekNumber.setProgress(-Collections.binarySearch(arrayPage, realPage) - 1);

        }
        else {
            while (cursor.moveToNext()) {

                finalMessage = finalMessage + cursor.getString(0) + "<br/>";
            }
        }
        cursor.close();
        // The database is closed once the page is loaded. No handler below queries it again.
        db.close();
        // Digits and letters are converted before HTML parsing, so every ASCII digit in the stored
        // text becomes a Persian digit, including any inside markup.
        txtText.setText(Html.fromHtml(ConvertNumeric(finalMessage)));




        // The settings icon swaps the first menu row for the settings row.
        imgSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llTwo.setVisibility(View.GONE);
                llThree.setVisibility(View.VISIBLE);
            }
        });

        txtText.setOnTouchListener(swipeDetector);



        // A tap here fires only after the touch listener has classified the gesture. A swipe
        // changes the page, and a plain tap shows the overlay and the first menu row.
        txtText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                 if (swipeDetector.swipeDetected()) {
                       // RL goes to the previous entry of arrayPage and LR to the next. Both stop
                       // at the first and last entries.
                       if (swipeDetector.getAction() == SwipeDetector.Action.RL) {

                           // getIntent() reuses the current Intent, so extras not overwritten
                           // here, such as "menu" and "LocalCatID", carry over to the next page.
                           // Subject 0 makes the new instance open the exact page given in "Page".
                           if (realPage > arrayPage.get(0)) {
                               Intent intent = getIntent();
                               intent.putExtra("Title", Title);
                               intent.putExtra("Subject", 0);
                               intent.putExtra("Page", arrayPage.get(currentPage - 1));
                               intent.putExtra("BookID", BookID);
                               overridePendingTransition(0, 0);
                               intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                               // Finishing before starting the new instance, with animations
                               // suppressed by the flag and by overridePendingTransition(0, 0),
                               // makes the page change look like an in-place redraw.
                               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                               finish();
                               overridePendingTransition(0, 0);
                               startActivity(intent);
                           }

                       }
                       else if (swipeDetector.getAction() == SwipeDetector.Action.LR) {
                           // This is the forward case. It is guarded by the last page so that
                           // currentPage + 1 stays inside arrayPage.
                           if (realPage < arrayPage.get(arrayPage.size()-1)) {
                               Intent intent = getIntent();
                               intent.putExtra("Title", Title);
                               intent.putExtra("Subject", 0);
                               intent.putExtra("Page", arrayPage.get(currentPage + 1));
                               intent.putExtra("BookID", BookID);
                               overridePendingTransition(0, 0);
                               intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                               finish();
                               overridePendingTransition(0, 0);
                               startActivity(intent);
                           }
                       }
                } else {
                     rlFirst.setVisibility(View.VISIBLE);
                    llTwo.setVisibility(View.VISIBLE);

                 }
            }
        });

        rlFirst.setOnTouchListener(swipeDetector);

        // A plain tap on the overlay closes it together with both menu rows. A swipe changes the
        // page in the same way as on txtText, but always clears "menu".
        rlFirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (swipeDetector.swipeDetected()) {
                    if (swipeDetector.getAction() == SwipeDetector.Action.RL) {

                        if (realPage > arrayPage.get(0)) {
                            Intent intent = getIntent();
                            intent.putExtra("Title", Title);
                            intent.putExtra("Subject", 0);
                            intent.putExtra("Page", arrayPage.get(currentPage - 1));
                            intent.putExtra("BookID", BookID);
                            // Unlike the txtText swipe, this path resets "menu", so the next page
                            // opens without the menu row.
                            intent.putExtra("menu",false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(intent);
                        }

                    } else if (swipeDetector.getAction() == SwipeDetector.Action.LR) {
                        Log.i("okok", "hey");
                        if (realPage < arrayPage.get(arrayPage.size()-1)) {
                            Intent intent = getIntent();
                            intent.putExtra("Title", Title);
                            intent.putExtra("Subject", 0);
                            intent.putExtra("Page", arrayPage.get(currentPage + 1));
                            intent.putExtra("BookID", BookID);
                            intent.putExtra("menu",false);
                            overridePendingTransition(0, 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(intent);
                        }
                    }
                } else {
                    rlFirst.setVisibility(View.GONE);
                    llTwo.setVisibility(View.GONE);
                    llThree.setVisibility(View.GONE);
                }
            }
        });

        // Each theme button recolors the text at once and stores its theme index. commit writes
        // synchronously, so the next page instance reads the new value.
        btnDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtText.setBackgroundColor(getResources().getColor(R.color.white));
                txtText.setTextColor(getResources().getColor(R.color.black));
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("font_theme", 0);
                editor.commit();
            }
        });

        btnSepia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtText.setBackgroundColor(getResources().getColor(R.color.sepia_back));
                txtText.setTextColor(getResources().getColor(R.color.sepia_text));
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("font_theme", 1);
                editor.commit();
            }
        });

        btnGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtText.setBackgroundColor(getResources().getColor(R.color.gray));
                txtText.setTextColor(getResources().getColor(R.color.white));
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("font_theme", 2);
                editor.commit();
            }
        });

        btnNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtText.setBackgroundColor(getResources().getColor(R.color.black));
                txtText.setTextColor(getResources().getColor(R.color.white_two));
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("font_theme", 3);
                editor.commit();
            }
        });

        imgSmallFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The size moves in steps of 2 and is only reduced while it is above 14. Starting
                // from the default 18, the sizes go 16 and then 14, and then stop.
                if (FontSize > 14) {
                    FontSize = FontSize - 2;
                    txtText.setTextSize(FontSize);
                    txtFontSize.setText(ConvertNumeric(""+FontSize));
                    SharedPreferences.Editor editor = shp.edit();
                    editor.putInt("font_size", FontSize);
                    editor.commit();
                }

            }
        });

        imgLargeFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The size is only increased while it is below 48. From an even value such as 46
                // it reaches 48 and then stops.
                if (FontSize < 48) {
                    FontSize = FontSize + 2;
                    txtText.setTextSize(FontSize);
                    txtFontSize.setText(ConvertNumeric(""+FontSize));
                    SharedPreferences.Editor editor = shp.edit();
                    editor.putInt("font_size", FontSize);
                    editor.commit();
                }
            }
        });

        imgSmallSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spacing moves in steps of one tenth and is kept from going below 10, which is a
                // multiplier of 1.0.
                if (FontSpace > 10) {
                    FontSpace = FontSpace - 1;
                    txtText.setLineSpacing(1.0f, FontSpace * 0.1f);
                    txtFontSpace.setText(ConvertNumeric("" + FontSpace));
                    SharedPreferences.Editor editor = shp.edit();
                    editor.putInt("font_space", FontSpace);
                    editor.commit();
                }
            }
        });

        imgLargeSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spacing is kept from going above 20, which is a multiplier of 2.0.
                if (FontSpace < 20) {
                    FontSpace = FontSpace + 1;
                    txtText.setLineSpacing(1.0f, FontSpace * 0.1f);
                    txtFontSpace.setText(ConvertNumeric("" + FontSpace));
                    SharedPreferences.Editor editor = shp.edit();
                    editor.putInt("font_space", FontSpace);
                    editor.commit();
                }
            }
        });

        // The position mapping here must match the FontType branches in onCreate. The chosen
        // position is saved as "font_type" whenever a selection event arrives.
        spnFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Samim.ttf");
                    txtText.setTypeface(myfont);
                }
                else if (position == 1) {
                    Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Behdad.ttf");
                    txtText.setTypeface(myfont);
                }
                else if (position == 2) {
                    Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Nika.ttf");
                    txtText.setTypeface(myfont);
                }
                else if (position == 3) {
                    Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Parastoo.ttf");
                    txtText.setTypeface(myfont);
                }
                else if (position == 4) {
                    Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Pfont.ttf");
                    txtText.setTypeface(myfont);
                }
                else if (position == 5) {
                    Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Rooznameh.ttf");
                    txtText.setTypeface(myfont);
                }
                else if (position == 6) {
                    Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Tahriri.ttf");
                    txtText.setTypeface(myfont);
                }
                else if (position == 7) {
                    Typeface myfont = Typeface.createFromAsset(BookContent.this.getAssets(), "Vazir.ttf");
                    txtText.setTypeface(myfont);
                }
                SharedPreferences.Editor editor = shp.edit();
                editor.putInt("font_type", position);
                editor.commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Progress is an index into arrayPage. Any change, from the user or from code, reopens the
        // screen at that page; a drag reopens it once, where the thumb stops.
        seekNumber.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // dragging suppresses page changes while the thumb is held. dragStart remembers the
            // index at the start of the touch so that an unmoved release is ignored.
            boolean dragging;
            int dragStart;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During a drag every intermediate progress value is ignored. The single jump
                // happens in onStopTrackingTouch.
                if (dragging)
                    return;
                Intent intent = getIntent();
                intent.putExtra("Title", Title);
                intent.putExtra("Subject", 0);
                // progress is an index into arrayPage and ranges from 0 to pageCount - 1. The page
                // number itself is passed, with Subject 0, so the new instance opens that exact
                // page.
                intent.putExtra("Page", arrayPage.get(progress));
                intent.putExtra("BookID", BookID);
                intent.putExtra("menu",false);
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                // For example, if the touch starts at index 3 and ends at index 3, nothing
                // happens. If it ends at index 7, the activity reopens once at arrayPage.get(7).
                dragStart = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                // The manual call goes through the same reopen path, because dragging has just
                // been cleared.
                if (seekBar.getProgress() != dragStart)
                    onProgressChanged(seekBar, seekBar.getProgress(), true);
            }
        });

    }

    /**
     * Puts the window into sticky immersive mode, which hides the status and navigation bars while
     * laying content out behind them.
     */
    public void HideNav() {
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // This work only for android 4.4+
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(flags);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The system clears the fullscreen bit when the bars are revealed. In that
                    // case the full flag set is applied again so that they hide once more.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                        decorView.setSystemUiVisibility(flags);
                    }
                }
            });
        }
    }

    /**
     * Returns true only when there is an active network that is connected or connecting. Without
     * an active network the result is false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Replaces ASCII digits 0 to 9 with their Persian digit forms. It also replaces the Arabic
     * forms of yeh and kaf with the Persian letters used in Persian text. Every occurrence is
     * replaced, and text without these characters is returned unchanged.
     */
    public static String ConvertNumeric(String str){
        str = str.replace("0","۰").
                replace("1","۱").
                replace("2","۲").
                replace("3","۳").
                replace("4","۴").
                replace("5","۵").
                replace("6","۶").
                replace("7","۷").
                replace("8","۸").
                replace("9","۹").
                replace("ي","ی").
                replace("ك","ک");
        return str;
    }


}
