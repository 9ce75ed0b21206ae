/*
 * Lets the user build a keyboard theme from a background image, key background, font, sound, color
 * and opacity, previewing each choice live on the keyboard view and saving the result through
 * ThemeIO. The ThemeApplier callbacks and the two seek bars store each choice in the activity's
 * fields and push it to the preview, and saveTheme later reads those same fields. A four-page
 * ViewPager switches between the picker pages, and the tab labels and option controls follow the
 * selected page. Saving either rewrites the theme named by the "themePath" extra, or, for a new
 * theme, first checks the billing inventory for the "Theme" purchase and otherwise sends the user
 * to a purchase screen or a promotion check. After a successful save it posts a counter request
 * and finishes the activity.
 */
package ir.allario.keyboard.kotlin

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.RotateDrawable
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.DRATENO.keyboard.R
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.android.volley.Request
import com.android.volley.VolleyError

import ir.allario.keyboard.AppUtils
import ir.allario.keyboard.DIY.Adapter
import ir.allario.keyboard.DIY.ColorSeekBar
import ir.allario.keyboard.DIY.ThemeApplier
import ir.allario.keyboard.DIY.Theme2
import ir.allario.keyboard.DIY.ThemeIO
import ir.allario.keyboard.News.NewsReader.RequestManager
import ir.allario.keyboard.Promotion.PromotionActivity
import ir.allario.keyboard.Promotion.PromotionManager
import ir.allario.keyboard.ServerHelper
import ir.allario.keyboard.latin.Global
import ir.allario.keyboard.support.BuyActivity
import ir.allario.keyboard.util.BillingHelper
import ir.allario.keyboard.util.BillingResult
import ir.allario.keyboard.util.Inventory

import kotlinx.android.synthetic.main.diylayout.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DIYActivity : AppCompatActivity(), ThemeApplier {

    /**
     * Name given with the chosen background; saveTheme passes it to ThemeIO.getImageFile to pick
     * the file the background is written to. Null until setBackground runs.
     */
    private var backgroundname: String? = null
    /**
     * Set only by the billing setup callback in onCreate. It is false until setup reports success
     * and stays false if setup fails.
     */
    private var canPurchase = false
    /**
     * The chosen background image, kept so saveTheme can write it as a JPEG. A new theme is
     * refused while it is null.
     */
    private var backgroundbitmap: Bitmap? = null
    /**
     * Key background id held as a decimal string. When editing, onCreate parses it back with
     * Integer.parseInt. A new theme is refused while it is null.
     */
    private var keybackgroundname: String? = null
    /**
     * Path of the chosen key sound file; saved as an empty string when none was chosen.
     */
    private var soundname: String? = null
    /**
     * Path of the chosen font file; saved as an empty string when none was chosen.
     */
    private var fontname: String? = null
    /**
     * Created in onCreate, then disposed and cleared in onDestroy.
     */
    private var buyhelper: BillingHelper? = null
    /**
     * Color from the color seek bar, stored as the decimal form of its int; saved as an empty
     * string when never set.
     */
    private var color: String? = null
    /**
     * Opacity seek bar progress as a decimal string; saved as "255" when the bar was never moved.
     */
    private var opacity: String? = null
    /**
     * Sets or clears the given bits in the window's layout attributes and leaves all other flags
     * unchanged. For example, with bits 0x4, flags 0x1 become 0x5 when on is true, and flags 0x5
     * become 0x1 when it is false.
     */
    fun setWindowFlag(activity: AppCompatActivity, bits: Int, on: Boolean) {

        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
    }

    /**
     * Looked up from resources on every access, not cached; the same holds for font below.
     */
    private val boldFont: Typeface?
        get() = ResourcesCompat.getFont(this, R.font.font_family_bold)

    private val font: Typeface?
        get() = ResourcesCompat.getFont(this, R.font.font_family)

    /**
     * The selected tab gets a purple, bold label. The others get opaque black in the regular
     * font.
     */
    private fun setSelected(selected: Boolean, view: TextView) {
        if (selected) {
            view.setTextColor(0xFF422CB3.toInt())
            view.typeface = boldFont
        } else {
            view.setTextColor(Color.BLACK)
            view.typeface = font
        }
    }

    /**
     * Guard before any purchase check. It shows a long toast and returns false while billing setup
     * has not succeeded.
     */
    private fun canPurchase(): Boolean {
        if (!canPurchase) {
            Toast.makeText(this, getString(R.string.iscafebazaar), Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     * With true, it overwrites the theme named by the "themePath" extra. With false, it opens a
     * naming dialog that shows a preview and creates a new theme. Both paths write the background
     * and a snapshot of the keyboard view as JPEG at quality 80, save the theme, send the counter
     * and finish. An IOException is only printed, so the activity stays open.
     */
    private fun saveTheme(backGroundPromotion: Boolean) {
        if (backGroundPromotion) {
            try {
                val backgroundFile = ThemeIO.getImageFile(backgroundname)
                val backgroundFos = FileOutputStream(backgroundFile)

                backgroundbitmap?.compress(Bitmap.CompressFormat.JPEG, 80, backgroundFos)
                backgroundFos.close()

                // Dropping and rebuilding the drawing cache makes the snapshot show the current
                // choices rather than an older cached image.
                mykeyboard.isDrawingCacheEnabled = false
                mykeyboard.destroyDrawingCache()
                mykeyboard.isDrawingCacheEnabled = true
                mykeyboard.buildDrawingCache()
                val bitmap = mykeyboard.drawingCache

                // The preview name ends with the current time in milliseconds, so each save writes
                // a new preview file.
                val previewFile = ThemeIO.getImageFile("≈tp" + System.currentTimeMillis())
                val previewFos = FileOutputStream(previewFile)

                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, previewFos)
                previewFos.close()


                // This extra is present only when editing, because the toolbar save button calls
                // saveTheme(true) only in that case.
                val themePath = intent?.extras?.getString("themePath")

                // the theme file name is the path without its four-character extension
                var theme = ThemeIO.loadTheme(ThemeIO.getImageFile(themePath!!.substring(0, themePath.length - 4)))
                // The old preview and background files are deleted before the theme is pointed at
                // the new files, so editing a theme leaves only one copy of each. A background
                // written again to its own file is kept.
                File(theme.preview).delete()
                if (theme.background != backgroundFile.path) File(theme.background).delete()

                theme.preview = previewFile.path
                theme.background = backgroundFile.path

                // Unchosen values are stored as empty strings, and opacity defaults to "255". When
                // a theme is reloaded, onCreate treats an empty color, font or sound as not set.
                theme.keyBackground = keybackgroundname ?: ""
                theme.sound = soundname ?: ""
                theme.font = fontname ?: ""
                theme.color = color ?: ""
                theme.opacity = opacity ?: "255"
                ThemeIO.saveTheme(theme, themePath!!.substring(0, themePath!!.length - 4))
                Toast.makeText(this, getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show()
                sendThemeCounter()
                finish()
            } catch (er: IOException) {
                er.printStackTrace()
            }

        } else {
            // The snapshot is taken before the dialog opens. Both the dialog's image and the saved
            // preview therefore show the keyboard as it looked when save was pressed.
            mykeyboard.isDrawingCacheEnabled = false
            mykeyboard.destroyDrawingCache()
            mykeyboard.isDrawingCacheEnabled = true
            mykeyboard.buildDrawingCache()
            val bitmap = mykeyboard.drawingCache

            val linearLayout = LinearLayout(this)
            linearLayout.orientation = LinearLayout.VERTICAL
            val nameInput = AppCompatEditText(this)
            nameInput.hint = getString(R.string.themename)
            nameInput.setTextColor(Color.BLACK)
            nameInput.setHintTextColor(-0x8a8a8b)

            val imageView = ImageView(this)
            imageView.setImageBitmap(bitmap)

            linearLayout.addView(nameInput)
            linearLayout.addView(imageView)

            // autoDismiss(false) keeps the dialog open after a button press, so a failed check
            // leaves the name field available for another try. The negative button closes it
            // through DismissClickListener.
            MaterialDialog.Builder(this)
                    .title(getString(R.string.theme_your))
                    .customView(linearLayout, true).positiveText(getString(R.string.theme_save)).negativeText(getString(R.string.theme_cancel))
                    .theme(Theme.LIGHT)
                    .typeface(ResourcesCompat.getFont(this, R.font.font_family), ResourcesCompat.getFont(this, R.font.font_family))
                    .autoDismiss(false)
                    .titleGravity(GravityEnum.CENTER).onNegative(DismissClickListener)
                    .onPositive(object : MaterialDialog.SingleButtonCallback {

                        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                            // Walks start forward past characters at or below ' ', then walks end
                            // backward the same way. For "  ab " (length 5), start stops at 2 on
                            // 'a', end moves from 4 to 3 on 'b', and the result is "ab". For "
                            // ", start passes end and the result is empty.
                            var trimmedName = nameInput.text.toString()
                            // trim whitespace from both ends of the entered name
                            var start = 0
                            var atStart = true
                            var end = trimmedName.length - 1
                            while (start <= end) {
                                val isSpace = if (atStart) trimmedName[start] <= ' ' else trimmedName[end] <= ' '
                                if (atStart)
                                    if (!isSpace)
                                        atStart = false
                                    else
                                        start++
                                else if (!isSpace)
                                    break
                                else
                                    end--
                            }
                            trimmedName = trimmedName.subSequence(start, end + 1).toString()
                            // The checks run in this order: name, then background, then key
                            // background. The first failure shows its toast and returns, leaving
                            // the dialog open.
                            if (trimmedName == "") {
                                Toast.makeText(dialog.context, getString(R.string.themename), Toast.LENGTH_SHORT).show()
                                return
                            } else if (backgroundbitmap == null) {
                                Toast.makeText(dialog.context, getString(R.string.theme_bg), Toast.LENGTH_SHORT).show()
                                return
                            } else if (keybackgroundname == null) {
                                Toast.makeText(dialog.context, getString(R.string.theme_key), Toast.LENGTH_SHORT).show()
                                return
                            } else
                                try {
                                    // backgroundname was set together with backgroundbitmap in
                                    // setBackground, so it is present once the null check above
                                    // has passed.
                                    val backgroundFile = ThemeIO.getImageFile(backgroundname)
                                    val backgroundFos = FileOutputStream(backgroundFile)
                                    backgroundbitmap?.compress(Bitmap.CompressFormat.JPEG, 80, backgroundFos)
                                    backgroundFos.close()

                                    val previewFile = ThemeIO.getImageFile("≈tp" + System.currentTimeMillis())
                                    val previewFos = FileOutputStream(previewFile)

                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, previewFos)
                                    previewFos.close()

                                    // Each new theme is saved under a fixed prefix plus the
                                    // current time in milliseconds, so it never overwrites an
                                    // earlier theme file.
                                    var theme = Theme2()
                                    theme.name = nameInput.text.toString()
                                    theme.preview = previewFile.path

                                    theme.background = backgroundFile.path
                                    theme.keyBackground = keybackgroundname ?: ""
                                    theme.sound = soundname ?: ""
                                    theme.font = fontname ?: ""
                                    theme.color = color ?: ""
                                    theme.opacity = opacity ?: "255"
                                    ThemeIO.saveTheme(theme, "≈ct" + System.currentTimeMillis())
                                    Toast.makeText(dialog.context, getString(R.string.successfully_saved), Toast.LENGTH_SHORT).show()
                                    sendThemeCounter()
                                    finish()
                                } catch (er: IOException) {
                                    er.printStackTrace()
                                }
                        }
                    })
                    .show()
        }
    }

    /**
     * Shows a wait toast and asks PromotionManager for a promotion. A non-null response opens
     * PromotionActivity with "what" set to "Theme". A null response saves the new theme through
     * saveTheme(false). On error, a non-null VolleyError opens the same screen, while a null error
     * only shows the no-connection toast.
     */
    private fun checkPromotion() {
        Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show()
        PromotionManager.getInstance().requestPromotion(object : RequestManager.ResponseCallback {
            override fun onSuccess(response: String?) {
                if (response != null) {
                    Toast.makeText(this@DIYActivity, getString(R.string.deletedPromotion), Toast.LENGTH_LONG).show()
                    val intent = Intent(this@DIYActivity, PromotionActivity::class.java)
                    intent.putExtra("what", "Theme")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } else saveTheme(false)
            }

            override fun onError(error: VolleyError?) {
                if (error != null) {
                    Toast.makeText(this@DIYActivity, getString(R.string.noPromotion), Toast.LENGTH_SHORT).show()
                    val intent = Intent(this@DIYActivity, PromotionActivity::class.java)
                    intent.putExtra("what", "Theme")
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } else
                    Toast.makeText(this@DIYActivity, getString(R.string.NotConnectToInternet), Toast.LENGTH_SHORT).show()

            }

        })
    }

    /**
     * On API 19 and above, content is laid out behind the status bar. API 19 and 20 also set the
     * translucent status flag. API 21 and above clear that flag and make the status bar color
     * transparent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)

            window.statusBarColor = Color.TRANSPARENT
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diylayout)
        supportActionBar!!.hide()


        // Billing setup runs asynchronously. Until its callback reports success, canPurchase stays
        // false and the save button only shows a toast for new themes.
        buyhelper = BillingHelper(this, Global.base64EncodedPublicKey)

        if (buyhelper != null)
            buyhelper!!.startSetup(object : BillingHelper.OnIabSetupFinishedListener {

                override fun onIabSetupFinished(result: BillingResult) {
                    if (!result.isSuccess()) {
                        canPurchase = false
                        return
                    } else {
                        canPurchase = true
                    }
                }
            })




        ViewCompat.setElevation(findViewById<View>(R.id.toolbar), 15f)
        toolbar_title.text = getString(R.string.diy)
        toolbar_title.typeface = boldFont

        toolbar_help.setImageResource(R.drawable.ic_action_cancel)
        toolbar_back.setImageResource(R.drawable.ic_save)

        // Both toolbar icons get a fixed height of 40dp converted to pixels.
        toolbar_help.layoutParams.height = AppUtils.dpToPx(40f)
        toolbar_back.layoutParams.height = AppUtils.dpToPx(40f)




        // The progress track is tinted white through MULTIPLY. The thumb is a RotateDrawable whose
        // level follows progress times 100, so it turns as the value moves. For example, progress
        // 50 gives level 5000, the middle of RotateDrawable's 0 to 10000 level range.
        seekbar.progressDrawable.setColorFilter(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY))
        val setting = resources.getDrawable(R.drawable.rotateanim) as RotateDrawable
        seekbar.thumb = setting
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mykeyboard.changeAlpha(progress)
                // Stored as text so saveTheme can write it directly and onCreate can parse it back
                // when editing.
                opacity = "" + progress
                mykeyboard.setViewAlpha(progress)
                setting.level = progress * 100
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        colorseekbar.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {

            override fun onColorChange(colorPosition: Int, alphaPosition: Int, color: Int) {
                mykeyboard.changeColor(color)
                // Qualified with this@DIYActivity because the callback's own color parameter
                // shadows the field.
                this@DIYActivity.color = "" + color
                mykeyboard.setViewColor(color)
            }
        })
        // This runs after the first layout, when the measured height is known. It fixes that
        // height and pins the bottom to the parent.
        mykeyboard.post {
            val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, mykeyboard.height)
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            mykeyboard.layoutParams = lp
        }
        // The background tab starts selected, which matches the ViewPager page 3 set as current
        // below.
        setSelected(true, diy_bgText)
        setSelected(false, diy_keybgText)
        setSelected(false, diy_fontText)
        setSelected(false, diy_soundText)
        optiontext.typeface = font
        toolbar_help.setOnClickListener { finish() }
        // An existing theme is saved directly. A new theme needs billing ready, then an inventory
        // query for the "Theme" SKU. Any exception thrown while starting this flow is caught and
        // printed.
        toolbar_back.setOnClickListener {
            try {
                val themePath = intent?.extras?.getString("themePath")

                if (themePath != null)
                    saveTheme(true)
                else {
                    if (canPurchase()) {
                        // The progress dialog cannot be cancelled and is dismissed only when the
                        // inventory query returns.
                        val progressDialog = ProgressDialog.show(this, "", getString(R.string.wait), true, false)
                        val skus = ArrayList<String>()
                        skus.add("Theme")
                        if (buyhelper != null)
                            buyhelper!!.queryInventoryAsync(true, skus, object : BillingHelper.InventoryListener {
                                override fun onQueryInventoryFinished(result: BillingResult?, inventory: Inventory?) {
                                    progressDialog.dismiss()
                                    // A null inventory is handled the same way as having no
                                    // purchase.
                                    if (inventory != null && inventory!!.hasPurchase(skus[0])) {
                                        saveTheme(false)
                                    } else {
                                        // Without the "promotionApps" key in shared preferences,
                                        // the user is sent to BuyActivity with the SKU. Otherwise
                                        // a promotion check decides the next step.
                                        if (!Global.sp.contains("promotionApps")) {
                                            var intent = Intent(this@DIYActivity, BuyActivity::class.java)
                                            intent.putExtra("sku", skus[0])
                                            startActivity(intent)

                                        } else {
                                            checkPromotion()
                                        }

                                    }
                                }

                            })
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // Tab-to-page mapping: page 3 is background, 2 is key background, 1 is font and 0 is
        // sound. It must match the cases in onPageSelected below.
        diy_bgText.setOnClickListener { viewPager.currentItem = 3 }
        diy_keybgText.setOnClickListener { viewPager.currentItem = 2 }
        diy_fontText.setOnClickListener { viewPager.currentItem = 1 }
        diy_soundText.setOnClickListener { viewPager.currentItem = 0 }

        val adapter = Adapter(supportFragmentManager)
        // A limit of 3 keeps all four pages alive, so none of the picker pages is torn down while
        // the user switches tabs.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = adapter
        viewPager.currentItem = 3
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Each page shows only its own controls. The key background page shows the opacity
            // seek bar, the font page shows the color bar, and the other pages hide both.
            override fun onPageSelected(position: Int) {
                when (position) {
                    3 -> {
                        seekbar.visibility = View.GONE
                        optiontext.visibility = View.GONE
                        colorseekbar.visibility = View.GONE
                        setSelected(true, diy_bgText)
                        setSelected(false, diy_keybgText)
                        setSelected(false, diy_fontText)
                        setSelected(false, diy_soundText)
                    }
                    2 -> {
                        seekbar.visibility = View.VISIBLE
                        optiontext.visibility = View.VISIBLE
                        colorseekbar.visibility = View.GONE
                        optiontext.text = getString(R.string.opacity)
                        setSelected(false, diy_bgText)
                        setSelected(true, diy_keybgText)
                        setSelected(false, diy_fontText)
                        setSelected(false, diy_soundText)
                    }
                    1 -> {

                        seekbar.visibility = View.GONE
                        optiontext.visibility = View.VISIBLE
                        colorseekbar.visibility = View.VISIBLE
                        optiontext.text = getString(R.string.color)

                        setSelected(false, diy_bgText)
                        setSelected(false, diy_keybgText)
                        setSelected(true, diy_fontText)
                        setSelected(false, diy_soundText)

                    }
                    0 -> {
                        seekbar.visibility = View.GONE
                        optiontext.visibility = View.GONE
                        colorseekbar.visibility = View.GONE

                        setSelected(false, diy_bgText)
                        setSelected(false, diy_keybgText)
                        setSelected(false, diy_fontText)
                        setSelected(true, diy_soundText)
                    }


                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // When editing, the stored theme is loaded and each value is replayed through the same
        // setters. This fills the fields, so saving without changes writes the same values back.
        // keyBackground and opacity must be decimal integers, or Integer.parseInt throws.
        val intent = intent
        if (intent != null && intent.extras != null) {
            val themePath = intent.extras!!.getString("themePath")

            if (themePath != null) {

                val theme = ThemeIO.loadTheme(ThemeIO.getImageFile(themePath.substring(0, themePath.length - 4)))
                // The background is decoded from its stored path, and the theme's name becomes
                // backgroundname. saveTheme(true) therefore writes the background to the file that
                // name maps to.
                setBackground(BitmapDrawable(theme.background).bitmap, theme.name)
                setKeyBG(Integer.parseInt(theme.keyBackground))

                if (theme.color != "") {
                    mykeyboard.changeColor(Integer.parseInt(theme.color))
                    // The string is copied into the field so a later save keeps the color even if
                    // the color bar is never touched.
                    this.color = "" + theme.color
                    mykeyboard.setViewColor(Integer.parseInt(this.color!!))
                }

                if (theme.font != "") {
                    setFont(theme.font)
                }
                mykeyboard.changeAlpha(Integer.parseInt(theme.opacity))
                this.opacity = theme.opacity
                mykeyboard.setViewAlpha(Integer.parseInt(theme.opacity))
                if (theme.sound != "") {
                    setSound(theme.sound)
                }
            }
        }

    }

    /**
     * The fields are set on the calling thread, and the drawable is applied through runOnUiThread,
     * so this may be called from a background thread.
     */
    override fun setBackground(bitmap: Bitmap, name: String) {
        backgroundbitmap = bitmap
        backgroundname = name
        runOnUiThread { mykeyboard.setBackgroundDrawable(BitmapDrawable(resources, bitmap)) }
    }

    /**
     * Stored as a decimal string because that is the form Theme2.keyBackground holds and onCreate
     * parses back.
     */
    override fun setKeyBG(id: Int) {
        keybackgroundname = "" + id
        mykeyboard.changeKeyBG(id)
    }

    /**
     * Typeface.createFromFile loads the font from the given path for the preview, and the path
     * itself is what gets saved.
     */
    override fun setFont(path: String) {
        fontname = path
        mykeyboard.changeTypeface(Typeface.createFromFile(path))
    }

    /**
     * The path is stored for saving, and the keyboard view is given this activity's context to
     * load the sound.
     */
    override fun setSound(path: String) {
        soundname = path
        mykeyboard.changeKeySound(this, path)
    }

    /**
     * Releases the preview's drawing cache and the billing helper before the activity goes away.
     */
    override fun onDestroy() {
        mykeyboard.isDrawingCacheEnabled = false
        mykeyboard.destroyDrawingCache()
        if (buyhelper != null)
            buyhelper!!.dispose()
        buyhelper = null
        super.onDestroy()
    }

    /**
     * Posts a form with type "theme", the device id and the stored token to the base address kept
     * under the "buM" preference plus "/keyboard/trial". Missing preferences become empty strings.
     * The reply is not waited on, so finish() right after does not block.
     */
    private fun sendThemeCounter() {
        val deviceInfo = HashMap<String, String>()
        val type = "theme"
        deviceInfo["type"] = type
        val devId = ServerHelper.getDeviceId(applicationContext)
        deviceInfo["devid"] = devId
        val token = Global.sp.getString("token", "")!!
        deviceInfo["token"] = token
        RequestManager.getInstance().sendRequest(Global.sp.getString("buM", "")!! + "/keyboard/trial", Request.Method.POST, null, deviceInfo, null, ThemeCounterCallback())
    }

    /**
     * The result is not used: success does nothing and errors are only printed.
     */
    class ThemeCounterCallback : RequestManager.ResponseCallback {
        override fun onSuccess(response: String) {

        }

        override fun onError(error: VolleyError) {
            error.printStackTrace()
        }
    }

    /**
     * A single shared instance that only dismisses the dialog, used as the negative action of the
     * naming dialog.
     */
    private object DismissClickListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, action: DialogAction) {
            dialog.dismiss()
        }
    }

}
