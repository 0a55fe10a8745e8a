/*
 * Runs a text-sticker editor: an edit box plus a tool bar that switches between the soft keyboard,
 * a font grid, a text-colour panel and a background-colour panel. onCreateView inflates the
 * layout, wires every button and seekbar to shared listeners, and, when arguments are present,
 * fills textData from the "text_data" entry or from a new default placed near the screen centre.
 * Font, colour, opacity and alignment changes write into textData and restyle the edit box at
 * once, so the preview matches what is returned, while typing reaches textData.message through the
 * text watcher. The OK button passes textData to the registered OnTextDoneListener, unless the
 * message is empty or still the "Preview Text" placeholder.
 */
package app.filters;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.photo.frame.collageFunction.textsticker.MyPaint;

import filters.snapchat.differ.services.TextData;
import filters.snapchat.leading.provider.TextStickerEditText;

import sweet.snap.art.filters.snapchat.R;

import u2.FontLoader;

import java.io.IOException;

public class TextStickerFragment extends Fragment {
    public TextStickerEditText editText;
    public ImageView keyboardButton, fontButton, colorButton, bgColorButton, alignButton, okButton;
    /**
     * Tab ids used by showToolPanel and updateToolIcons. They are final fields with constant
     * initialisers, so they count as constant variables and can be switch case labels.
     */
    public final int TAB_BG_COLOR = 3;
    public final int TAB_COLOR = 2;
    public final int TAB_FONT = 1;
    public final int TAB_KEYBOARD = 0;
    /**
     * Set in onCreateView; the OK handler fetches it again if it is null.
     */
    public Activity activity;
    public View colorPanel, bgColorPanel;
    /**
     * The working copy that every tool edits. It is a fresh TextData filled by set(), not the
     * argument object itself, so the caller sees the result only through onTextDone.
     */
    public TextData textData;
    public GridView colorGrid, bgColorGrid, fontGrid;
    /**
     * Asset file names under "font_text". This stays null if listing the folder fails.
     */
    public String[] fontNames;
    public FontArrayAdapter fontAdapter;

    public OnTextDoneListener doneListener;
    /**
     * Alignment index: 0 is left, 1 is center and 2 is right. The align button cycles through
     * these values.
     */
    public int alignment = 0;

    public View.OnClickListener toolClickListener = new ToolClickListener();
    public SeekBar.OnSeekBarChangeListener seekBarListener = new TextSeekBarListener();
    /**
     * Filled in onCreateView in the same order as the TAB_ constants.
     */
    public View[] toolIcons = new View[4];

    /**
     * The unselected align icon for the current alignment. updateToolIcons reuses it so that
     * switching tabs keeps showing the active alignment.
     */
    public int alignIconRes = R.drawable.nic_paragraph;

    @Override
    public void onResume() {
        super.onResume();
        // Refocuses the edit box on every resume so that typing goes straight into it.
        editText.requestFocus();
    }

    /**
     * Applies an alignment index to both the edit box gravity and the paint used to draw the
     * sticker, and marks the align button as selected. Any value other than 1 or 2 falls back to
     * left. For example, align 2 gives Paint.Align.RIGHT, Gravity.RIGHT and the right_sel icon,
     * and stores the plain right icon in alignIconRes.
     */
    public void updateAlignment(int align) {
        this.alignment = align;
        Paint.Align newAlign = Paint.Align.LEFT;
        int gravity = Gravity.LEFT;
        int iconAlign = R.drawable.nic_paragraph_left_sel;

        alignIconRes = R.drawable.nic_paragraph_left;

        if (align == 1) {
            newAlign = Paint.Align.CENTER;
            gravity = Gravity.CENTER;
            iconAlign = R.drawable.nic_paragraph_center_sel;
            alignIconRes = R.drawable.nic_paragraph_center;
        }
        if (align == 2) {
            newAlign = Paint.Align.RIGHT;
            gravity = Gravity.RIGHT;
            iconAlign = R.drawable.nic_paragraph_right_sel;
            alignIconRes = R.drawable.nic_paragraph_right;
        }
        editText.setGravity(gravity);
        textData.textPaint.setTextAlign(newAlign);

        // The four other tool buttons are reset to their plain icons, so only the align button
        // looks active after a tap.
        alignButton.setImageResource(iconAlign);
        keyboardButton.setImageResource(R.drawable.nic_keyboard);
        fontButton.setImageResource(R.drawable.nic_font);
        colorButton.setImageResource(R.drawable.nic_color);
        bgColorButton.setImageResource(R.drawable.nic_text_bg_color);
    }

    /**
     * Sets every tool icon for the given tab. The tab's own button gets a _sel drawable where the
     * case sets one, the others get plain drawables, and the align button keeps alignIconRes. An
     * unknown tab leaves all icons unchanged.
     */
    public final void updateToolIcons(int tab) {
        switch (tab) {
            case TAB_KEYBOARD:
                keyboardButton.setImageResource(R.drawable.nic_keybroad_sel);
                fontButton.setImageResource(R.drawable.nic_font);
                colorButton.setImageResource(R.drawable.nic_color);
                bgColorButton.setImageResource(R.drawable.nic_text_bg_color);
                alignButton.setImageResource(alignIconRes);
                break;
            case TAB_COLOR:
                keyboardButton.setImageResource(R.drawable.nic_keyboard);
                fontButton.setImageResource(R.drawable.nic_font);
                colorButton.setImageResource(R.drawable.nic_color_sel);
                bgColorButton.setImageResource(R.drawable.nic_text_bg_color);
                alignButton.setImageResource(alignIconRes);
                break;
            case TAB_FONT:
                keyboardButton.setImageResource(R.drawable.nic_keyboard);
                fontButton.setImageResource(R.drawable.nic_font_sel);
                colorButton.setImageResource(R.drawable.nic_color);
                bgColorButton.setImageResource(R.drawable.nic_text_bg_color);
                alignButton.setImageResource(alignIconRes);
                break;
            case TAB_BG_COLOR:
                keyboardButton.setImageResource(R.drawable.nic_keyboard);
                fontButton.setImageResource(R.drawable.nic_font);
                colorButton.setImageResource(R.drawable.nic_color);
                bgColorButton.setImageResource(R.drawable.nic_text_bg_color);
                alignButton.setImageResource(alignIconRes);
                break;
            default:
                break;
        }
    }

    public void setOnTextDoneListener(OnTextDoneListener l) {
        this.doneListener = l;
    }

    public void selectTool(int which) {
        updateToolIcons(which);
    }

    /**
     * Makes at most one panel visible. The keyboard tab hides all three panels so the soft
     * keyboard can use that space. An unknown value changes nothing.
     */
    public void showToolPanel(int which) {
        if (which == TAB_KEYBOARD) {
            fontGrid.setVisibility(View.GONE);
            colorPanel.setVisibility(View.GONE);
            bgColorPanel.setVisibility(View.GONE);
            selectTool(TAB_KEYBOARD);
        } else if (which == TAB_FONT) {
            fontGrid.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            bgColorPanel.setVisibility(View.GONE);
            selectTool(TAB_FONT);
        } else if (which == TAB_COLOR) {
            fontGrid.setVisibility(View.GONE);
            colorPanel.setVisibility(View.VISIBLE);
            bgColorPanel.setVisibility(View.GONE);
            selectTool(TAB_COLOR);
        } else if (which == TAB_BG_COLOR) {
            fontGrid.setVisibility(View.GONE);
            colorPanel.setVisibility(View.GONE);
            bgColorPanel.setVisibility(View.VISIBLE);
            selectTool(TAB_BG_COLOR);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Forces the soft keyboard open only if the fragment is already visible at this point. It
        // toggles the keyboard and then asks for it to be shown on the edit box.
        if (isVisible()) {
            InputMethodManager fManager = (InputMethodManager) this.activity.getSystemService("input_method");
            fManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            ((InputMethodManager) getActivity().getSystemService("input_method")).showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.nfragment_canvas_texview, container, false);
        this.activity = getActivity();
        // Both seekbars share one listener, which tells them apart by view id.
        SeekBar sbTextColor = rootView.findViewById(R.id.seekbar_text_color_opacity);
        sbTextColor.setOnSeekBarChangeListener(this.seekBarListener);
        SeekBar sbTextBgColor = rootView.findViewById(R.id.seekbar_text_background_color_opacity);
        sbTextBgColor.setOnSeekBarChangeListener(this.seekBarListener);
        this.keyboardButton = rootView.findViewById(R.id.text_lib_keyboard);
        this.fontButton = rootView.findViewById(R.id.text_lib_font);
        this.colorButton = rootView.findViewById(R.id.text_lib_color);
        this.bgColorButton = rootView.findViewById(R.id.text_lib_bg_color);
        this.alignButton = rootView.findViewById(R.id.text_lib_align);
        this.okButton = rootView.findViewById(R.id.text_lib_ok);
        this.toolIcons[0] = this.keyboardButton;
        this.toolIcons[1] = this.fontButton;
        this.toolIcons[2] = this.colorButton;
        this.toolIcons[3] = this.bgColorButton;

        // All six buttons share toolClickListener, which dispatches on view id.
        this.keyboardButton.setOnClickListener(this.toolClickListener);
        this.fontButton.setOnClickListener(this.toolClickListener);
        this.colorButton.setOnClickListener(this.toolClickListener);
        this.bgColorButton.setOnClickListener(this.toolClickListener);
        this.alignButton.setOnClickListener(this.toolClickListener);
        this.okButton.setOnClickListener(this.toolClickListener);

        this.editText = rootView.findViewById(R.id.text_lib_edittext);
        this.editText.setInputType(this.editText.getInputType() | 524288 | 176);

        // With no arguments at all, textData is never assigned here. An arguments bundle without
        // "text_data" means a new sticker.
        Bundle args = getArguments();
        if (args != null) {
            TextData data = (TextData) args.getSerializable("text_data");
            if (data == null) {
                // A new sticker starts with the font size taken from the myFontSize dimension.
                data = new TextData(activity.getResources().getDimension(R.dimen.myFontSize));
                float screenWidth = getResources().getDisplayMetrics().widthPixels;
                float screenHeight = getResources().getDisplayMetrics().heightPixels;

                // Center the default text
                Rect bounds = new Rect();
                // Measures the placeholder with the sticker paint to centre it horizontally. For
                // example, a 1080 px wide screen and a 400 px wide text give xPos = 540 - 200 =
                // 340, and a 1920 px tall screen gives yPos = 640. bounds.width() / 2 is integer
                // division, so an odd width loses half a pixel.
                data.textPaint.getTextBounds("Preview Text", 0, "Preview Text".length(), bounds);
                data.xPos = screenWidth / 2 - bounds.width() / 2;
                data.yPos = screenHeight / 3.0F;
                editText.setText("");
                textData = new TextData();
                textData.set(data);
            } else {
                textData = new TextData();
                textData.set(data);
                if (!textData.message.equals("Preview Text")) {
                    editText.setText(textData.message, TextView.BufferType.EDITABLE);
                }
                // Restores the saved paint alignment into the edit box gravity, the paint and the
                // align icon.
                updateAlignment(MyPaint.alignValue(textData.textPaint));
                //set current color
                editText.setTextColor(this.textData.textPaint.getColor());
                editText.setText(textData.message);

                // Reapplies the saved font path to textData. The edit box typeface changes only if
                // FontLoader returns a typeface.
                if (textData.getFontPath() != null) {
                    textData.setTextFont(textData.getFontPath(), activity);
                    Typeface f = FontLoader.load(activity, textData.getFontPath());
                    if (f != null) {
                        this.editText.setTypeface(f);
                    }
                }
                // setProgress calls the shared seekbar listener whenever the value changes. That
                // listener ignores fromUser, so it writes the same alpha back and restyles the
                // edit box.
                sbTextBgColor.setProgress(textData.getBackgroundAlpha());
                sbTextColor.setProgress(textData.textPaint.getAlpha());
                this.editText.setBackgroundColor(this.textData.getBackgroundColorFinal());
            }
        }

        colorPanel = rootView.findViewById(R.id.gridViewColorContainer);
        bgColorPanel = rootView.findViewById(R.id.gridViewBackgroundColorContainer);
        fontGrid = rootView.findViewById(R.id.gridview_font);

        try {
            // If listing fails, fontNames stays null and a toast is shown.
            fontNames = getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            AppNavigator.showToast(getContext(), "Không load được fonts");
        }
        fontAdapter = new FontArrayAdapter(this.activity, R.layout.nitem_row_text_sticker, this.fontNames);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The typeface is loaded only to preview it in the edit box. The path is stored in
                // textData whether or not the load succeeds.
                Typeface f = FontLoader.load(activity, "font_text/" + fontNames[index]);
                if (f != null) {
                    editText.setTypeface(f);
                }
                textData.setTextFont("font_text/" + fontNames[index], activity);
            }
        });
        final RelativeLayout containerLayout = rootView.findViewById(R.id.text_lib_container);
        final RelativeLayout mainLayout = rootView.findViewById(R.id.text_lib_main_layout);
        // Sizes the panel container to match the keyboard height, so switching from the keyboard
        // to a panel keeps the layout steady. The keyboard height is the main layout height minus
        // the visible window frame. For example, 1800 - 1100 = 700, which is above 150, so the
        // container becomes 700 px tall. Values of 150 or less count as no keyboard and leave the
        // last height in place.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int mainH = mainLayout.getHeight();
                Rect r = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(r);
                int keyboard_height = mainH - (r.bottom - r.top);
                // The inequality check matters because requestLayout starts another global layout
                // pass. Without it the listener would keep re-requesting layout.
                if (keyboard_height > 150 && containerLayout.getLayoutParams().height != keyboard_height) {
                    containerLayout.getLayoutParams().height = keyboard_height;
                    containerLayout.requestLayout();
                }
            }
        });
        this.editText.requestFocus();
        // Keeps textData.message in step with every edit.
        this.editText.addTextChangedListener(new TextChangeWatcher());
        this.editText.setFocusableInTouchMode(true);
        // Releasing a touch in the edit box switches back to the keyboard tab. Returning false
        // lets the EditText still handle the touch for the cursor and the keyboard.
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    showToolPanel(TAB_KEYBOARD);
                }
                return false;
            }
        });
        ((InputMethodManager) this.activity.getSystemService("input_method")).showSoftInput(this.editText, 0);

        bgColorGrid = rootView.findViewById(R.id.gridViewBackgroundColor);
        bgColorGrid.setAdapter(new ColorPickerAdapter(this.activity, TextData.bgColorSentinel));
        bgColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Grid items are Integer colours. The edit box shows the background colour that
                // textData reports after the change.
                textData.setBackgroundColor(((Integer) bgColorGrid.getItemAtPosition(index)).intValue());
                editText.setBackgroundColor(textData.getBackgroundColorFinal());
            }
        });

        colorGrid = rootView.findViewById(R.id.gridViewColor);
        colorGrid.setAdapter(new ColorPickerAdapter(this.activity, -1));
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // textData.setTextColor returns the colour value that is then applied to the edit
                // box.
                editText.setTextColor(textData.setTextColor(((Integer) colorGrid.getItemAtPosition(index)).intValue()));
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears each cached typeface entry and then drops the list reference before the fragment
        // is destroyed.
        if (this.fontAdapter != null && this.fontAdapter.typefaces != null) {
            int count = this.fontAdapter.typefaces.size();
            for (int i = 0; i < count; i++) {
                this.fontAdapter.typefaces.set(i, null);
            }
            this.fontAdapter.typefaces = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Receives the working TextData when OK is accepted.
     */
    public interface OnTextDoneListener {
        void onTextDone(TextData textData);
    }

    public class ToolClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.text_lib_font) {
                // The font, colour and background tabs hide the soft keyboard so that their panel
                // can be seen.
                AppNavigator.hideKeyboard(getActivity());
                showToolPanel(TAB_FONT);
            } else if (id == R.id.text_lib_keyboard) {
                showToolPanel(TAB_KEYBOARD);
                ((InputMethodManager) activity.getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else if (id == R.id.text_lib_color) {
                ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                showToolPanel(TAB_COLOR);
            } else if (id == R.id.text_lib_bg_color) {
                ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                showToolPanel(TAB_BG_COLOR);
            } else if (id == R.id.text_lib_align) {
                // Cycles left, center, right. For example, from 2 the value becomes 3 and then 3 %
                // 3 = 0, which is left.
                alignment++;
                alignment %= 3;
                updateAlignment(alignment);
            } else if (id == R.id.text_lib_ok) {
                String text = textData.message;
                // The check is case-insensitive, so "preview text" is rejected too. The toast is
                // shown centred, and returning early keeps the editor open.
                if (text.compareToIgnoreCase("Preview Text") == 0 || text.length() == 0) {
                    if (activity == null) {
                        activity = getActivity();
                    }
                    Toast toast = Toast.makeText(activity, getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    return;
                }
                if (text.length() == 0) {
                    textData.message = "Preview Text";
                } else {
                    textData.message = text;
                }
                // The listener is optional. The keyboard is hidden only after the callback has
                // run.
                if (doneListener != null) {
                    doneListener.onTextDone(textData);
                }
                ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public class TextSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.seekbar_text_color_opacity) {
                // Paint alpha accepts 0 to 255, so any progress outside that range is ignored.
                if (progress >= 0 && progress <= 255) {
                    textData.textPaint.setAlpha(progress);
                    editText.setTextColor(textData.textPaint.getColor());
                }
            } else if (id == R.id.seekbar_text_background_color_opacity && progress >= 0 && progress <= 255) {
                // Background alpha is stored on its own in textData. The edit box then shows the
                // background colour that textData reports.
                textData.setBackgroundAlpha(progress);
                editText.setBackgroundColor(textData.getBackgroundColorFinal());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public class TextChangeWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty edit box stores the placeholder, so message is never empty after typing.
            // The OK handler then rejects that placeholder as missing text.
            String text = s.toString().compareToIgnoreCase("") != 0 ? s.toString() : "Preview Text";
            textData.message = text;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}
