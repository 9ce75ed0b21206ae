/*
 * Builds a preview keyboard in code: a language toggle above four rows of keys, with each row's
 * keys also kept in a list so later style calls can restyle them in place. init picks one of two
 * letter sets and calls createRow for each row. createButton and createImageButton apply the
 * stored typeface, background, color and alpha to each new key. The change and set methods restyle
 * existing keys by walking the four lists, while changeAlpha and changeColor only store values
 * that take effect when keys are next built. Keys are next built when the toggle calls
 * changeLanguage, which removes all children and rebuilds with the other letter set.
 */
package ir.allario.keyboard.DIY;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyboardView extends LinearLayout {

    /**
     * These style fields are read whenever a key is created. A value of 0, or null for the
     * typeface, means unset, so the built-in default stays.
     */
    private Typeface typeface;
    private int keybgres;
    private int color;
    private int alpha;

    /**
     * Keys of each row in left-to-right order, icon keys included. init replaces these lists with
     * new ones on every rebuild.
     */
    private List<View> row1;
    private List<View> row2;
    private List<View> row3;
    private List<View> row4;

    /**
     * Current letter set: 0 for the Latin layout and any other value for the second layout.
     * changeLanguage flips it.
     */
    private int type;

    public KeyboardView(Context context) {
        super(context);
        // Every constructor starts on the Latin layout, which matches the initial value 0 of type.
        init(0);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(0);
    }

    /**
     * Width and height are in pixels. When weight is true, keys share spare row width equally.
     */
    private Button createButton(String label, int width, int height, boolean weight) {
        Button button = new Button(getContext());
        // With weight 1, LinearLayout shares the row's leftover width among the weighted keys, so
        // the given width acts only as a base size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        if (weight) {
            params.weight = 1.0F;
        }

        button.setLayoutParams(params);
        button.setText(label);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
        button.setTextColor(Color.WHITE);
        // borderbg is the default background. It is replaced just below when a key background has
        // been stored.
        button.setBackgroundResource(R.drawable.borderbg);
        if (this.typeface != null) {
            button.setTypeface(this.typeface);
        }

        if (this.keybgres != 0) {
            button.setBackgroundResource(this.keybgres);
        }

        if (this.color != 0) {
            button.setTextColor(this.color);
        }

        // A stored alpha of 0 counts as unset, so new keys never get a fully transparent
        // background this way. The Drawable alpha range is 0 to 255.
        if (this.alpha != 0) {
            button.getBackground().setAlpha(this.alpha);
        }

        return button;
    }

    private ImageButton createImageButton(int iconRes, int width, int height) {
        ImageButton button = new ImageButton(getContext());
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        button.setImageResource(iconRes);
        button.setBackgroundResource(R.drawable.borderbg);
        if (this.keybgres != 0) {
            button.setBackgroundDrawable(this.getResources().getDrawable(this.keybgres));
        }

        if (this.color != 0) {
            // MULTIPLY tints the icon pixels by the color instead of replacing them, so the icon
            // shape stays visible.
            button.setColorFilter(new PorterDuffColorFilter(this.color, PorterDuff.Mode.MULTIPLY));
        }

        if (this.alpha != 0) {
            button.getBackground().setAlpha(this.alpha);
        }

        return button;
    }

    /**
     * Here type is the row kind, not the letter set. Kind 0 is the top row. Kind 1 uses
     * fixed-width keys with no weight. Kind 2 puts shift and delete icons around the letters. Kind
     * 3 sizes the bottom keys by label and ends with a return icon. Each view is appended to list
     * in the same order it is added to the row.
     */
    private View createRow(String[] row, List<View> list, int type) {
        FrameLayout frameLayout = new FrameLayout(this.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);
        LinearLayout layout = new LinearLayout(this.getContext());
        // Centered gravity keeps the unweighted keys of row kind 1 in the middle of the full-width
        // row.
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(HORIZONTAL);
        if (type == 2) {
            list.add(this.createImageButton(R.drawable.sym_keyboard_shift, AppUtils.dpToPx(65.0F), AppUtils.dpToPx(55.0F)));
            layout.addView(list.get(0));
        }

        for (int i = 0; i < row.length; ++i) {
            if (type == 3) {
                if (row[i].equals("QWERTY")) {
                    list.add(this.createButton(row[i], AppUtils.dpToPx(150.0F), AppUtils.dpToPx(45.0F), true));
                } else if (row[i].equals("?123")) {
                    list.add(this.createButton(row[i], AppUtils.dpToPx(60.0F), AppUtils.dpToPx(45.0F), true));
                } else {
                    list.add(this.createButton(row[i], AppUtils.dpToPx(40.0F), AppUtils.dpToPx(45.0F), true));
                }
            } else {
                // Only row kind 1 passes weight false, so its keys stay 40dp wide instead of
                // stretching.
                list.add(this.createButton(row[i], AppUtils.dpToPx(40.0F), AppUtils.dpToPx(55.0F), type != 1));
            }

            // In row kind 2 the shift key already sits at index 0, so letter i is at index i + 1.
            // For example, the first letter of the Latin third row is list.get(1).
            layout.addView(list.get(type == 2 ? i + 1 : i));
        }

        if (type == 2) {
            list.add(this.createImageButton(R.drawable.key_delete, AppUtils.dpToPx(65.0F), AppUtils.dpToPx(55.0F)));
            layout.addView(list.get(list.size() - 1));
        }

        if (type == 3) {
            list.add(this.createImageButton(R.drawable.sym_keyboard_return_holo_dark, AppUtils.dpToPx(65.0F), AppUtils.dpToPx(45.0F)));
            layout.addView(list.get(list.size() - 1));
        }

        frameLayout.addView(layout);
        return frameLayout;
    }


    /**
     * Here type selects the letter set. All four lists are recreated, so keys from an earlier
     * build are no longer referenced after a rebuild.
     */
    private void init(int type) {
        // A background already set from XML or code is kept. The default is applied only when
        // there is none.
        if (this.getBackground() == null) {
            this.setBackgroundResource(R.drawable.bg);
        }

        // Toggle on top, then the four rows.
        this.setOrientation(VERTICAL);
        this.row1 = new ArrayList<>();
        this.row2 = new ArrayList<>();
        this.row3 = new ArrayList<>();
        this.row4 = new ArrayList<>();

        String[] row4;
        String[] row3;
        String[] row2;
        String[] row1;

        // Both letter sets share the same bottom row. The second set has 10, 10 and 7 letter keys,
        // where the Latin set has 10, 9 and 7.
        if (type == 0) {
            row1 = new String[]{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"};
            row2 = new String[]{"a", "s", "d", "f", "g", "h", "j", "k", "l"};
            row3 = new String[]{"z", "x", "c", "v", "b", "n", "m"};
            row4 = new String[]{"?123", ",", "QWERTY", "."};
        } else {
            row1 = new String[]{"\u0636", "\u0635", "\u062b", "\u0642", "\u0641", "\u063a", "\u0639", "\u0647", "\u062e", "\u062d"};
            row2 = new String[]{"\u0634", "\u0633", "\u06cc", "\u0628", "\u0644", "\u0627", "\u062a", "\u0646", "\u0645", "\u06a9"};
            row3 = new String[]{"\u0638", "\u0637", "\u0632", "\u0631", "\u0630", "\u062f", "\u0648"};
            row4 = new String[]{"?123", ",", "QWERTY", "."};
        }

        Button langButton = new Button(this.getContext());
        // The toggle is fixed at 70dp wide and centered in the vertical layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(70.0F), LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER_HORIZONTAL;
        langButton.setLayoutParams(params);
        langButton.setText("EN/\u0641\u0627");
        langButton.setTextColor(Color.WHITE);
        langButton.setBackgroundResource(R.drawable.borderbg);
        langButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the whole keyboard in the other letter set.
                KeyboardView.this.changeLanguage();
            }
        });

        this.addView(langButton);
        // Row kinds 0 to 3 are passed in order, so each row gets its own sizing and icon keys.
        this.addView(this.createRow(row1, this.row1, 0));
        this.addView(this.createRow(row2, this.row2, 1));
        this.addView(this.createRow(row3, this.row3, 2));
        this.addView(this.createRow(row4, this.row4, 3));

    }

    public void changeTypeface(Typeface typeface) {
        // The typeface is stored for keys built later and applied now to every existing Button.
        // The instanceof checks skip icon keys, which show no text.
        this.typeface = typeface;

        // maxRowSize is the longest row, and each row is bounds-checked on its own. Latin sizes are
        // 10, 9, 9 (7 keys + shift + delete) and 5 (4 + return), so maxRowSize = 10.
        int maxRowSize = Math.max(Math.max(this.row1.size(), this.row2.size()), Math.max(this.row3.size(), this.row4.size()));
        for (int i = 0; i < maxRowSize; ++i) {
            if (i < this.row1.size() && this.row1.get(i) instanceof Button) {
                ((Button) this.row1.get(i)).setTypeface(typeface);
            }

            if (i < this.row2.size() && this.row2.get(i) instanceof Button) {
                ((Button) this.row2.get(i)).setTypeface(typeface);
            }

            if (i < this.row3.size() && this.row3.get(i) instanceof Button) {
                ((Button) this.row3.get(i)).setTypeface(typeface);
            }

            if (i < this.row4.size() && this.row4.get(i) instanceof Button) {
                ((Button) this.row4.get(i)).setTypeface(typeface);
            }
        }

    }

    public void changeKeyBG(int resId) {
        // resId is stored for keys built later and set now as the background of every key in all
        // four rows, icon keys included.
        this.keybgres = resId;

        int maxRowSize = Math.max(Math.max(this.row1.size(), this.row2.size()), Math.max(this.row3.size(), this.row4.size()));
        for (int i = 0; i < maxRowSize; ++i) {
            if (i < this.row1.size()) {
                this.row1.get(i).setBackgroundResource(resId);
            }

            if (i < this.row2.size()) {
                this.row2.get(i).setBackgroundResource(resId);
            }

            if (i < this.row3.size()) {
                // Icon keys in rows 3 and 4 get a Drawable fetched from resources, while text keys
                // get the id. Both show the same resource.
                if (this.row3.get(i) instanceof ImageButton) {
                    this.row3.get(i).setBackgroundDrawable(this.getResources().getDrawable(resId));
                } else {
                    this.row3.get(i).setBackgroundResource(resId);
                }
            }

            if (i < this.row4.size()) {
                if (this.row4.get(i) instanceof ImageButton) {
                    this.row4.get(i).setBackgroundDrawable(this.getResources().getDrawable(resId));
                } else {
                    this.row4.get(i).setBackgroundResource(resId);
                }
            }
        }

    }

    public void setViewAlpha(int alpha) {
        // The alpha is applied to the current backgrounds only and is not stored. Keys built later
        // use the value given to changeAlpha instead.
        int maxRowSize = Math.max(Math.max(this.row1.size(), this.row2.size()), Math.max(this.row3.size(), this.row4.size()));
        for (int i = 0; i < maxRowSize; ++i) {
            if (i < this.row1.size()) {
                this.row1.get(i).getBackground().setAlpha(alpha);
            }

            if (i < this.row2.size()) {
                this.row2.get(i).getBackground().setAlpha(alpha);
            }

            if (i < this.row3.size()) {
                this.row3.get(i).getBackground().setAlpha(alpha);
            }

            if (i < this.row4.size()) {
                this.row4.get(i).getBackground().setAlpha(alpha);
            }
        }

    }

    public void setViewColor(int color) {
        // The color is applied now and is not stored. Text keys get it as text color and icon keys
        // as a MULTIPLY filter. Every key is either a Button or an ImageButton, so the cast in
        // each else branch holds.
        int maxRowSize = Math.max(Math.max(this.row1.size(), this.row2.size()), Math.max(this.row3.size(), this.row4.size()));
        for (int i = 0; i < maxRowSize; ++i) {
            if (i < this.row1.size()) {
                if (this.row1.get(i) instanceof Button) {
                    ((Button) this.row1.get(i)).setTextColor(color);
                } else {
                    ((ImageButton) this.row1.get(i)).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                }
            }

            if (i < this.row2.size()) {
                if (this.row2.get(i) instanceof Button) {
                    ((Button) this.row2.get(i)).setTextColor(color);
                } else {
                    ((ImageButton) this.row2.get(i)).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                }
            }

            if (i < this.row3.size()) {
                if (this.row3.get(i) instanceof Button) {
                    ((Button) this.row3.get(i)).setTextColor(color);
                } else {
                    ((ImageButton) this.row3.get(i)).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                }
            }

            if (i < this.row4.size()) {
                if (this.row4.get(i) instanceof Button) {
                    ((Button) this.row4.get(i)).setTextColor(color);
                } else {
                    ((ImageButton) this.row4.get(i)).setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                }
            }
        }

    }

    public void changeKeySound(Context context, final String path) {
        try {
            // One MediaPlayer is shared by all keys. Each click resets it, loads path, prepares it
            // synchronously on the UI thread and plays, so a new click cuts off the sound still
            // playing. Any click listener set earlier on a key is replaced.
            final MediaPlayer player = new MediaPlayer();
            int maxRowSize = Math.max(Math.max(this.row1.size(), this.row2.size()), Math.max(this.row3.size(), this.row4.size()));
            for (int i = 0; i < maxRowSize; ++i) {
                if (i < this.row1.size()) {
                    this.row1.get(i).setOnClickListener(null);
                    this.row1.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                player.reset();
                                player.setDataSource(path);
                                player.prepare();
                                player.start();
                            } catch (IOException e) {
                                // If the path cannot be read, only the IOException is logged and
                                // the key plays nothing.
                                e.printStackTrace();
                            }
                        }
                    });
                }

                if (i < this.row2.size()) {
                    this.row2.get(i).setOnClickListener(null);
                    this.row2.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                player.reset();
                                player.setDataSource(path);
                                player.prepare();
                                player.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                if (i < this.row3.size()) {
                    this.row3.get(i).setOnClickListener(null);
                    this.row3.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                player.reset();
                                player.setDataSource(path);
                                player.prepare();
                                player.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                if (i < this.row4.size()) {
                    this.row4.get(i).setOnClickListener(null);
                    this.row4.get(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                player.reset();
                                player.setDataSource(path);
                                player.prepare();
                                player.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // Leaves the view empty. The row lists still point at the removed keys until init runs
        // again, so style calls made after reset alone change detached views.
        this.removeAllViews();
    }

    private void changeLanguage() {
        // Flips between 0 and 1, so repeated taps alternate the two letter sets.
        if (this.type == 0) {
            this.type = 1;
        } else {
            this.type = 0;
        }

        this.reset();
        // The rebuild reapplies the stored typeface, key background, color and alpha through
        // createButton and createImageButton. Values passed only to setViewAlpha or setViewColor,
        // and the sound listeners, are not carried over to the new keys.
        this.init(this.type);
    }

    public void changeAlpha(int alpha) {
        // Existing keys are unchanged. Pair this with setViewAlpha to change them now as well.
        this.alpha = alpha;
    }

    public void changeColor(int color) {
        // Existing keys are unchanged. Pair this with setViewColor to recolor them now as well.
        this.color = color;
    }
}
