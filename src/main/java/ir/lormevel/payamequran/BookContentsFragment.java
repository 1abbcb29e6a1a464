/*
 * Shows one page of a book as styled, scrollable text with clickable note markers, read from the
 * local database. newInstance packs the page list and position into the arguments. onCreateView
 * reads the page's content rows and joins them into one HTML-like string, adding a «title» heading
 * before each row after the first, and records where each section starts so the category spinner
 * can scroll to it. Anchors become "{n}" markers whose spans open a note dialog. Font, size,
 * spacing and colour theme come from shared preferences, and the popup menu changes and saves
 * them.
 */
package ir.lormevel.payamequran;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class BookContentsFragment extends Fragment
{
    DBHandler db = new DBHandler();
    /**
     * cursor holds the page's content rows, then the parent-title lookup, then whichever note was
     * opened last; cursor1 is reused for each category title lookup.
     */
    Cursor cursor, cursor1;
    SQLiteDatabase sql;
    AutofitTextView txtTitle;
    TextView txtText, txtPage, txtFontSize, txtFontSpace;
    Toolbar toolbar;
    Spinner spnCategory, spnFont;
    /**
     * The page text built up as HTML-like markup; its breaks, paragraph tags and anchors are
     * turned into plain text and "{n}" markers before display.
     */
    String finalMessage = "";
    ImageView imgMore, imgSmallFont, imgLargeFont, imgSmallSpace, imgLargeSpace, imgSetting;
    SharedPreferences shp;
    Button btnDay, btnSepia, btnGray, btnNight;
    NestedScrollView scrl;
    /**
     * Note ids, one per anchor in page order: the part of each href after its first '#'. Entry n-1
     * belongs to marker "{n}".
     */
    public ArrayList<String> linkHref;
    LinearLayout llFooter;
    /**
     * Current reading settings, loaded from preferences and changed by the popup. FontSpace is in
     * tenths of the line-spacing multiplier, so 15 means 1.5.
     */
    int FontSize, FontSpace, FontType, FontTheme;
    ArrayAdapter<String> spinnerArrayAdapter;
    /**
     * Set only as the loop index while spans are built. Each span copies its own href, so later
     * values of this field don't change what a click opens.
     */
    public int linkIndex = 0;

    /**
     * Every value goes into the fragment's arguments, so a recreated fragment can rebuild the same
     * page from them.
     */
    public static BookContentsFragment newInstance(int position, int bookid, ArrayList<Integer> arraypage, int subject, int localcatid){
        BookContentsFragment fragmentFirst = new BookContentsFragment();
        Bundle args = new Bundle();
        args.putInt("position",position);
        args.putIntegerArrayList("arraypage", arraypage);
        args.putInt("bookid", bookid);
        args.putInt("subject",subject);
        args.putInt("localcatid",localcatid);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.book_contents_fragment, container, false);
        imgMore = view.findViewById(R.id.imgMore);
        imgMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMenuPopup(v);
            }
        });

        txtText = view.findViewById(R.id.txtText);
        txtPage = view.findViewById(R.id.txtPage);
        txtTitle = view.findViewById(R.id.txtTitle);
        spnCategory = view.findViewById(R.id.spnCategory);
        scrl = view.findViewById(R.id.scrl);
        llFooter = view.findViewById(R.id.llFotter);

        // position indexes into arraypage and is not itself a page id. arraypage.get(position) is
        // the page that is queried and shown.
        int position = getArguments().getInt("position");
        final ArrayList<Integer> arraypage = getArguments().getIntegerArrayList("arraypage");
        final int bookid = getArguments().getInt("bookid");

        // A failure in either database step is only printed, so the queries below still run.
        try
        {
            db.createDataBase();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {
            db.openDataBase();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        // arrayLine holds each section's start offset in the shown text and arrayLInd holds its
        // LocalCatID. Both are filled in row order.
        ArrayList<Integer> arrayLine = new ArrayList<>();
        final ArrayList arrayLInd = new ArrayList();
        String LocID = "";
        sql = db.getReadableDatabase();
        // Rows come highest id first, and that order fixes the order of the sections in the text,
        // in the spinner and in the offsets.
        cursor = sql.rawQuery("SELECT Comment, CategoryID FROM content where BookID = " + bookid + " and PageID = " + arraypage.get(position) + " order by id desc", null);
        // With no rows the text stays empty, and the spinner gets no items.
        if (cursor.getCount() == 0)
        {
            finalMessage = "";
        }
        else if(cursor.getCount() > 1)
        {
            while (cursor.moveToNext())
            {
                LocID = cursor.getString(1);
                arrayLInd.add(LocID);
                // This records where this row's text starts in the text as shown. Spinner item j
                // scrolls to arrayLine[j], so the spinner list and this list must stay the same
                // length and in the same order.
                arrayLine.add(shownLength(finalMessage));
                // Only the first row goes in bare. Each later row is preceded by two breaks and
                // its category title in «», fetched from indexes.
                if(cursor.isFirst())
                    finalMessage = finalMessage + cursor.getString(0) + "<br/>";
                else
                {
                    // Closes the previous row's title cursor before the field is reused.
                    if (cursor1 != null)
                        cursor1.close();
                    cursor1 = sql.rawQuery("SELECT Title FROM indexes where BookID = " + bookid + " and LocalCatID = " + LocID, null);
                    cursor1.moveToFirst();
                    finalMessage = finalMessage + "<br/><br/>«" + cursor1.getString(0) + "»<br/>" + cursor.getString(0) + "<br/>";
                }
            }
            // After the loop, cursor1 still holds the title of the last row's category, so the
            // snackbar shows that title with its digits converted. setLayoutDirection exists only
            // from API 17, hence the version check.
            Snackbar snackbar = Snackbar.make(view, ConvertNumeric(cursor1.getString(0)), Snackbar.LENGTH_SHORT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                TextView result = snackbar.getView().findViewById(R.id.snackbar_text);
                result.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
            snackbar.show();
            cursor1.close();
        }
        else
        {
            // With exactly one row its text starts at offset 0, so finalMessage.length() and
            // shownLength give the same value here.
            while (cursor.moveToNext())
            {
                LocID = cursor.getString(1);
                arrayLInd.add(LocID);
                arrayLine.add(finalMessage.length());
                finalMessage = finalMessage + cursor.getString(0) + "<br/>";
            }
        }

        // Builds one spinner title per section, in the same order as arrayLine, so spinner item j
        // maps to offset j.
        ArrayList<String> arrayListCategory = new ArrayList<>();
        for(int i = 0; i<arrayLInd.size(); i++)
        {
            cursor1 = sql.rawQuery("SELECT Title FROM indexes where BookID = " + bookid + " and LocalCatID = " + arrayLInd.get(i), null);
            cursor1.moveToFirst();
            arrayListCategory.add(ConvertNumeric(cursor1.getString(0)));
            cursor1.close();
        }

        spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_white, arrayListCategory);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_white);
        spnCategory.setAdapter(spinnerArrayAdapter);

        // Defaults when nothing is saved: font 0, size 18, spacing 15, theme 0.
        shp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        FontType = shp.getInt("font_type", 0);
        FontSize = shp.getInt("font_size", 18);
        FontSpace = shp.getInt("font_space", 15);
        FontTheme = shp.getInt("font_theme", 0);

        // Index 0 to 7 picks a bundled font asset. Any other stored value leaves the view's
        // default typeface. The popup's font spinner uses the same order.
        if(FontType == 0)
            txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Samim.ttf"));
        else if(FontType == 1)
            txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Behdad.ttf"));
        else if(FontType == 2)
            txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Nika.ttf"));
        else if(FontType == 3)
            txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Parastoo.ttf"));
        else if(FontType == 4)
            txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Pfont.ttf"));
        else if(FontType == 5)
            txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Rooznameh.ttf"));
        else if(FontType == 6)
            txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Tahriri.ttf"));
        else if(FontType == 7)
            txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Vazir.ttf"));

        txtText.setTextSize(FontSize);
        // Adds 1 pixel to each line and multiplies the normal line height by FontSpace/10; the
        // default 15 gives 1.5.
        txtText.setLineSpacing(1,FontSpace * 0.1f);

        // Themes 0 to 3 match the popup's day, sepia, gray and night buttons. Each one colours the
        // text views, scroll view and footer, then sets the adapter again so the spinner uses the
        // new dropdown layout.
        if(FontTheme == 0)
        {
            txtText.setBackgroundColor(getResources().getColor(R.color.white));
            txtText.setTextColor(getResources().getColor(R.color.black));
            txtTitle.setBackgroundColor(getResources().getColor(R.color.white));
            txtPage.setBackgroundColor(getResources().getColor(R.color.white));
            scrl.setBackgroundColor(getResources().getColor(R.color.white));
            llFooter.setBackgroundColor(getResources().getColor(R.color.white));
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_white);
            spnCategory.setAdapter(spinnerArrayAdapter);
        }
        else if(FontTheme == 1)
        {
            txtText.setBackgroundColor(getResources().getColor(R.color.sepia_back));
            txtText.setTextColor(getResources().getColor(R.color.sepia_text));
            txtTitle.setBackgroundColor(getResources().getColor(R.color.sepia_back));
            txtPage.setBackgroundColor(getResources().getColor(R.color.sepia_back));
            scrl.setBackgroundColor(getResources().getColor(R.color.sepia_back));
            llFooter.setBackgroundColor(getResources().getColor(R.color.sepia_back));
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_sepia);
            spnCategory.setAdapter(spinnerArrayAdapter);
        }
        else if(FontTheme == 2)
        {
            txtText.setBackgroundColor(getResources().getColor(R.color.gray));
            txtText.setTextColor(getResources().getColor(R.color.white));
            txtTitle.setBackgroundColor(getResources().getColor(R.color.gray));
            txtPage.setBackgroundColor(getResources().getColor(R.color.gray));
            scrl.setBackgroundColor(getResources().getColor(R.color.gray));
            llFooter.setBackgroundColor(getResources().getColor(R.color.gray));
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_gray);
            spnCategory.setAdapter(spinnerArrayAdapter);
        }
        else if(FontTheme == 3)
        {
            txtText.setBackgroundColor(getResources().getColor(R.color.black));
            txtText.setTextColor(getResources().getColor(R.color.white_two));
            txtTitle.setBackgroundColor(getResources().getColor(R.color.black));
            txtPage.setBackgroundColor(getResources().getColor(R.color.black));
            scrl.setBackgroundColor(getResources().getColor(R.color.black));
            llFooter.setBackgroundColor(getResources().getColor(R.color.black));
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_black);
            spnCategory.setAdapter(spinnerArrayAdapter);
        }

        cursor.close();
        // LocID is the last row read, so this looks up the parent entry of that row's category. If
        // nothing matches, txtTitle keeps the text from its layout.
        cursor = sql.rawQuery("SELECT Title FROM indexes where BookID = ? and LocalCatID = " +
                "(select ParentID from indexes where BookID = ? and LocalCatID = ?)", new String[]{bookid + "", bookid + "", LocID});
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            txtTitle.setText(ConvertNumeric(cursor.getString(0)));
        }

        // shownLength repeats these same four replacements. If one set changes without the other,
        // the spinner offsets stop matching the text.
        finalMessage = finalMessage.replaceAll("<BR>","\n");
        finalMessage = finalMessage.replaceAll("<br/>","\n");
        finalMessage = finalMessage.replaceAll("<P>"," ");
        finalMessage = finalMessage.replaceAll("</P>"," ");

        // This plain text is shown only until the spannable version is set below.
        txtText.setText(ConvertNumeric(finalMessage));
        Document doc = Jsoup.parse(finalMessage);

        // Piece i of the "<A" split is paired with the (i-1)th "A" element by index. The href's
        // part after its first '#' is kept as the note's LocalID; for example, "x#12" gives "12".
        linkHref = new ArrayList<>();
        ArrayList<String> linkText = new ArrayList<>();
        String[] splitFromA = finalMessage.split("<A");
        for(int i = 1; i < splitFromA.length; i++)
        {
            Element link = doc.select("A").get(i-1);
            final String linkspan = link.attr("href").split("#")[1];
            linkHref.add(linkspan);
            final String textspan = link.text();
            linkText.add(textspan);
        }

        String str = "";

        final ArrayList<Integer> SelectionStart = new ArrayList<>();
        final ArrayList<Integer> SelectionEnd = new ArrayList<>();

        // Every piece after the first begins inside an anchor. Splitting it on "A>" and keeping
        // part 1 drops the tag and the link text and keeps what follows "</A>", so "
        // href='#7'>see</A> rest" becomes " rest". A piece with no "A>" is kept whole.
        String[] splitAfterA = finalMessage.split("<A");
        ArrayList<String> msg = new ArrayList<>();
        str = "";
        for(int i = 0; i < splitAfterA.length; i++)
        {
            if(splitAfterA[i].split("A>").length > 1)
                msg.add(splitAfterA[i].split("A>")[1]);
            else
                msg.add(splitAfterA[i]);
            str = "";
        }

        // Rebuild the text without the anchors, marking each link with "{n}" and recording its span range
        for(int j = 0; j < msg.size(); j++)
        {
            str = str + msg.get(j);
            if(linkHref.size() > j)
            {
                // Worked example: after "Hello " (6 characters), link 1 gets the span 6 to 9,
                // which covers "{1}". From the tenth link on, the markers are four characters
                // long, as in "{10}".
                SelectionStart.add(str.length());
                SelectionEnd.add(str.length() + ("{" + (j + 1) + "}").length());
                str = str + "{" + (j + 1) + "}";
            }
        }

        // Each replacement in ConvertNumeric swaps one character for one character, so the
        // recorded span offsets still fit the converted string.
        str = ConvertNumeric(str);

        SpannableString ss = new SpannableString(str);
        for(int i = 0; i < linkHref.size(); i++)
        {
            linkIndex = i;
            // href is copied into a final local so that each span keeps its own note id.
            final String href = linkHref.get(linkIndex);
            ClickableSpan clickableSpan = new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    // The note cursor is kept in the shared field, and the share button reads it
                    // when it is clicked. Sharing therefore sends the title of the note opened
                    // last. The cursor it replaces is closed first.
                    cursor.close();
                    cursor = sql.rawQuery("SELECT Title FROM Note where BookID = " + bookid + " and LocalID = " + href, null);
                    cursor.moveToFirst();
                    // The note's title text is shown in a plain, title-less dialog.
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_footer);
                    TextView txt = dialog.findViewById(R.id.dlgText);
                    txt.setText(ConvertNumeric(cursor.getString(0)));

                    ImageView BtnShare = dialog.findViewById(R.id.btnShare);
                    ImageView BtnClose = dialog.findViewById(R.id.btnCansel);

                    BtnClose.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.cancel();
                        }
                    });
                    BtnShare.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, cursor.getString(0));
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                            startActivity(Intent.createChooser(sendIntent, "Share..."));
                        }
                    });

                    // A transparent window background, so only the dialog layout's own drawing
                    // shows.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                }
            };
            ss.setSpan(clickableSpan, SelectionStart.get(linkIndex),SelectionEnd.get(linkIndex),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod is what passes taps on the ClickableSpans through to their onClick.
        txtText.setLinksClickable(true);
        txtText.setMovementMethod(LinkMovementMethod.getInstance());
        txtText.setText(ss, TextView.BufferType.SPANNABLE);

        // Shows the current page id and the last id in arraypage, with digits converted.
        txtPage.setText(ConvertNumeric(arraypage.get(position) + " از " + arraypage.get(arraypage.size() - 1)));

        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, final int j, long id)
            {
                // Posting to the scroll view delays this work until the text has been laid out.
                // getLayout can return null before that.
                scrl.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        int line = 0;
                        if(j > 0)
                        {
                            // Sections after the first are scrolled two lines above their recorded
                            // offset, where the two breaks before their «title» line start.
                            line = txtText.getLayout().getLineForOffset(arrayLine.get(j)) - 2;
                        }
                        else
                        {
                            line = txtText.getLayout().getLineForOffset(arrayLine.get(j));
                        }
                        int y = txtText.getLayout().getLineTop(line);
                        Log.i("okok", y + "");
                        scrl.scrollTo(0, y);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // cursor may be the note cursor that a span opened last; it is closed here together with
        // the database.
        super.onDestroyView();
        // The page's note cursor and database stay open while its view can show a note.
        cursor.close();
        db.close();
    }

    /**
     * The length of this page text once shown: breaks and paragraph tags replaced as below, and
     * each anchor turned into its "{n}" link marker.
     */
    private static int shownLength(String html)
    {
        // Applies the same replacements and splitting as onCreateView, one anchor at a time.
        // Example: "ab<A href='#3'>x</A>cd<br/>" gives "ab" + "{1}" + "cd\n" = 2 + 3 + 3 = 8, the
        // same length the rebuild loop produces. Callers pass a prefix that ends between rows, so
        // the anchors are numbered as they are in the full text.
        String shown = html.replaceAll("<BR>","\n").replaceAll("<br/>","\n").replaceAll("<P>"," ").replaceAll("</P>"," ");
        String[] splitAfterA = shown.split("<A");
        int length = splitAfterA[0].length();
        for(int i = 1; i < splitAfterA.length; i++)
            length += ("{" + i + "}").length() + (splitAfterA[i].split("A>").length > 1 ? splitAfterA[i].split("A>")[1] : splitAfterA[i]).length();
        return length;
    }

    private void showMenuPopup(View v)
    {
        // A new popup is built on each tap, and its views are stored in fields, replacing those of
        // any earlier popup.
        PopupWindow popup = new PopupWindow(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.book_contents_popup_menu, null);
        popup.setContentView(view);

        btnDay = view.findViewById(R.id.btnDay);
        btnSepia = view.findViewById(R.id.btnSepia);
        btnGray = view.findViewById(R.id.btnGray);
        btnNight = view.findViewById(R.id.btnNight);
        txtFontSize = view.findViewById(R.id.txtSizeFont);
        txtFontSpace = view.findViewById(R.id.txtSizeSpace);
        imgSmallFont = view.findViewById(R.id.imgSmallFont);
        imgLargeFont = view.findViewById(R.id.imgLargelFont);
        imgSmallSpace = view.findViewById(R.id.imgSmallSpace);
        imgLargeSpace = view.findViewById(R.id.imgLargelSpace);
        spnFont = view.findViewById(R.id.spnFont);

        // Sets the font spinner to the stored index before its listener is attached, and fills in
        // the current size and spacing.
        spnFont.setSelection(FontType);
        txtFontSize.setText(ConvertNumeric(FontSize + ""));
        txtFontSpace.setText(ConvertNumeric(FontSpace + ""));

        // The theme buttons apply the same colours as the startup code and save the theme index.
        // commit writes the preference synchronously.
        btnDay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                txtText.setBackgroundColor(getResources().getColor(R.color.white));
                txtText.setTextColor(getResources().getColor(R.color.black));
                txtTitle.setBackgroundColor(getResources().getColor(R.color.white));
                txtPage.setBackgroundColor(getResources().getColor(R.color.white));
                scrl.setBackgroundColor(getResources().getColor(R.color.white));
                llFooter.setBackgroundColor(getResources().getColor(R.color.white));
                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_white);
                spnCategory.setAdapter(spinnerArrayAdapter);
                SharedPreferences.Editor shpEdit = shp.edit();
                shpEdit.putInt("font_theme", 0);
                shpEdit.commit();
            }
        });

        btnSepia.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                txtText.setBackgroundColor(getResources().getColor(R.color.sepia_back));
                txtText.setTextColor(getResources().getColor(R.color.sepia_text));
                txtTitle.setBackgroundColor(getResources().getColor(R.color.sepia_back));
                txtPage.setBackgroundColor(getResources().getColor(R.color.sepia_back));
                scrl.setBackgroundColor(getResources().getColor(R.color.sepia_back));
                llFooter.setBackgroundColor(getResources().getColor(R.color.sepia_back));
                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_sepia);
                spnCategory.setAdapter(spinnerArrayAdapter);
                SharedPreferences.Editor shpEdit = shp.edit();
                shpEdit.putInt("font_theme", 1);
                shpEdit.commit();
            }
        });

        btnGray.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                txtText.setBackgroundColor(getResources().getColor(R.color.gray));
                txtText.setTextColor(getResources().getColor(R.color.white));
                txtTitle.setBackgroundColor(getResources().getColor(R.color.gray));
                txtPage.setBackgroundColor(getResources().getColor(R.color.gray));
                scrl.setBackgroundColor(getResources().getColor(R.color.gray));
                llFooter.setBackgroundColor(getResources().getColor(R.color.gray));
                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_gray);
                spnCategory.setAdapter(spinnerArrayAdapter);
                SharedPreferences.Editor shpEdit = shp.edit();
                shpEdit.putInt("font_theme", 2);
                shpEdit.commit();
            }
        });

        btnNight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                txtText.setBackgroundColor(getResources().getColor(R.color.black));
                txtText.setTextColor(getResources().getColor(R.color.white_two));
                txtTitle.setBackgroundColor(getResources().getColor(R.color.black));
                txtPage.setBackgroundColor(getResources().getColor(R.color.black));
                scrl.setBackgroundColor(getResources().getColor(R.color.black));
                llFooter.setBackgroundColor(getResources().getColor(R.color.black));
                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_black);
                spnCategory.setAdapter(spinnerArrayAdapter);
                SharedPreferences.Editor shpEdit = shp.edit();
                shpEdit.putInt("font_theme", 3);
                shpEdit.commit();
            }
        });

        // Shrinks the text in steps of 2 while the size is above 14. From the default: 18, then
        // 16, then 14, then no further change.
        imgSmallFont.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(FontSize > 14)
                {
                    FontSize = FontSize - 2;
                    txtText.setTextSize(FontSize);
                    txtFontSize.setText(ConvertNumeric(FontSize + ""));
                    SharedPreferences.Editor shpEdit = shp.edit();
                    shpEdit.putInt("font_size", FontSize);
                    shpEdit.commit();
                }
            }
        });

        // Grows the text in steps of 2 while the size is below 48. From the default 18, fifteen
        // taps reach 48.
        imgLargeFont.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(FontSize < 48)
                {
                    FontSize = FontSize + 2;
                    txtText.setTextSize(FontSize);
                    txtFontSize.setText(ConvertNumeric(FontSize + ""));
                    SharedPreferences.Editor shpEdit = shp.edit();
                    shpEdit.putInt("font_size", FontSize);
                    shpEdit.commit();
                }
            }
        });

        // Spacing moves by 1 within 10 to 20, so the multiplier ranges from 1.0 to 2.0.
        imgSmallSpace.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(FontSpace > 10)
                {
                    FontSpace = FontSpace - 1;
                    txtText.setLineSpacing(1, FontSpace * 0.1f);
                    txtFontSpace.setText(ConvertNumeric(FontSpace + ""));
                    SharedPreferences.Editor shpEdit = shp.edit();
                    shpEdit.putInt("font_space", FontSpace);
                    shpEdit.commit();
                }
            }
        });

        // The same step as above in the other direction, stopping at 20, which is a multiplier of
        // 2.0.
        imgLargeSpace.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(FontSpace < 20)
                {
                    FontSpace = FontSpace + 1;
                    txtText.setLineSpacing(1,FontSpace * 0.1f);
                    txtFontSpace.setText(ConvertNumeric(FontSpace + ""));
                    SharedPreferences.Editor shpEdit = shp.edit();
                    shpEdit.putInt("font_space", FontSpace);
                    shpEdit.commit();
                }
            }
        });

        // Uses the same font table as onCreateView and saves the position, so the next page opens
        // in that font.
        spnFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if(position == 0)
                    txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Samim.ttf"));
                else if(position == 1)
                    txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Behdad.ttf"));
                else if(position == 2)
                    txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Nika.ttf"));
                else if(position == 3)
                    txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Parastoo.ttf"));
                else if(position == 4)
                    txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Pfont.ttf"));
                else if(position == 5)
                    txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Rooznameh.ttf"));
                else if(position == 6)
                    txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Tahriri.ttf"));
                else if(position == 7)
                    txtText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Vazir.ttf"));

                SharedPreferences.Editor shpEdit = shp.edit();
                shpEdit.putInt("font_type", position);
                shpEdit.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Focus, outside touch and a background drawable together let a tap outside the popup
        // close it; older platform versions need the drawable for that. The popup drops 48 pixels
        // right of and below the anchor.
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(v, 48, 48);
    }

    /**
     * Maps ASCII digits to Extended Arabic-Indic digits, and the Arabic forms of yeh and kaf to
     * their Persian forms. Each swap is one character for one, so lengths are unchanged: "p12"
     * becomes "p۱۲".
     */
    public static String ConvertNumeric(String str)
    {
        str = str.replace("0","۰"); str = str.replace("1","۱");
        str = str.replace("2","۲"); str = str.replace("3","۳");
        str = str.replace("4","۴"); str = str.replace("5","۵");
        str = str.replace("6","۶"); str = str.replace("7","۷");
        str = str.replace("8","۸"); str = str.replace("9","۹");
        str = str.replace("ي","ی"); str = str.replace("ك","ک");
        return str;
    }

    /**
     * Reverses ConvertNumeric's mapping. It is not an exact inverse: text that already held the
     * Persian yeh or kaf comes back with the Arabic forms.
     */
    public static String UnConvertNumeric(String str)
    {
        str = str.replace("۰","0"); str = str.replace("۱","1");
        str = str.replace("۲","2"); str = str.replace("۳","3");
        str = str.replace("۴","4"); str = str.replace("۵","5");
        str = str.replace("۶","6"); str = str.replace("۷","7");
        str = str.replace("۸","8"); str = str.replace("۹","9");
        str = str.replace("ی","ي"); str = str.replace("ک","ك");
        return str;
    }
}
