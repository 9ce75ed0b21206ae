/*
 * Lists the saved DIY keyboard themes, each row showing a name and preview image, and lets the
 * user apply, edit or delete one. onResume clears the theme list and setData reloads it from
 * ThemeIO, filling a list of Theme2 objects parallel to the list of their files, so the adapter
 * reads both by row index. Tapping a row stores that file's name under "Ctheme" and resets night
 * mode, layout and key mode before closing. The edit button opens DIYActivity for the theme. The
 * delete button removes the theme's files after confirmation.
 */
package ir.allario.keyboard.DIY

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.constraint.ConstraintLayout
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color

import com.DRATENO.keyboard.R
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.github.florent37.viewtooltip.ViewTooltip

import ir.allario.keyboard.AppUtils
import ir.allario.keyboard.kotlin.DIYActivity
import ir.allario.keyboard.latin.Global

import kotlinx.android.synthetic.main.themechoose.*

import java.io.File

class ThemeChooseActivity : AppCompatActivity() {

    /**
     * Shared by reference with the adapter, so removals made there also change this list; index i
     * matches files[i] from setData.
     */
    private var themes = ArrayList<Theme2>()
    /**
     * Sets the given bits with OR when on is true, and clears them with AND against their inverse
     * when it is false.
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
     * Appends to themes without clearing it, so a caller must clear first or rows are duplicated;
     * the adapter is rebuilt each time.
     */
    private fun setData() {

        val files = ThemeIO.listThemeFiles()
        for (i in files.indices) {
            themes.add(ThemeIO.loadTheme(files[i]))

        }
        listView.adapter = MyAdapter(this, themes, files)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These window flags are set before super.onCreate, so the content is laid out behind the
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // Only API 19 to 20 get a translucent status bar; from Lollipop on, the flag is cleared
        // and the bar is made transparent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            setWindowFlag(this@ThemeChooseActivity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            setWindowFlag(this@ThemeChooseActivity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.themechoose)
        supportActionBar?.hide()
        initViews()
        // The click handler indexes the adapter's file list, which a delete keeps aligned with the rows.
        listView.setOnItemClickListener { parent, view, position, id ->
            Global.sp.edit().putString("Ctheme", (listView.adapter as MyAdapter).files[position].name).commit()
            Toast.makeText(parent.context, getString(R.string.change_theme_successful), Toast.LENGTH_SHORT).show()

            // Each preference written here is mirrored into the matching Global field, so code
            // reading Global sees the reset before the preferences are reloaded.
            val editor = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            editor.putBoolean("nightMode", false)
            Global.nightMode = false
            editor.putString("pref_keyboard_layout_20100902", "0")
            Global.themeInt = "0"
            editor.putInt("keysModes", 1)
            Global.keysModes = 1
            editor.apply()
            // Marks in shared Global state that the keyboard layout has changed since it was last
            // read.
            Global.layoutchanged = true
            finish()
        }
    }

    private fun initViews() {

        ViewCompat.setElevation(mainToolbar, 15.0f)

        toolbar_title.typeface = ResourcesCompat.getFont(this, R.font.font_family_bold)
        toolbar_title.text = getString(R.string.diy_themes)

        toolbar_back.setOnClickListener { finish(); }


        toolbar_help.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The tooltip sits below the help button, hides when tapped and is shown for 3000
                // ms.
                ViewTooltip.on(this@ThemeChooseActivity, toolbar_help).corner(30).color(Color.BLACK).textColor(Color.WHITE).position(ViewTooltip.Position.BOTTOM).align(ViewTooltip.ALIGN.CENTER).clickToHide(true).withShadow(true).textTypeFace(ResourcesCompat.getFont(this@ThemeChooseActivity, R.font.font_family)).duration(3000L).text(getString(R.string.diy_desc)).show()
            }
        })
    }

    /**
     * Reloading here lets the list show themes edited in DIYActivity on return; clearing first
     * stops setData from appending duplicates.
     */
    override fun onResume() {
        super.onResume()
        themes.clear()
        setData()
    }

    private inner class MyAdapter(val context: Context, val themes: ArrayList<Theme2>, val files: ArrayList<File>) : BaseAdapter() {

        override fun getCount(): Int {
            return themes.size
        }

        override fun getItem(position: Int): Theme2 {
            return themes[position]
        }

        /**
         * Every row reports id 0, so handlers work from the position, not the id.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Suppressed because the delete handler uses commit, which writes synchronously, where
         * apply is suggested.
         */
        @SuppressLint("ApplySharedPref")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder

            val view: View
            // A recycled row reuses the holder stored in its tag, which avoids finding the child
            // views again.
            if (convertView == null) {
                holder = ViewHolder()
                view = layoutInflater.inflate(R.layout.row_choosetheme, parent, false)
                // Relies on row_choosetheme having a ConstraintLayout as first child whose
                // children 0 to 3 are the title, preview, delete and edit views in that order;
                // reordering them breaks these casts.
                holder.titleView = (view as ViewGroup).getChildAt(0).let { (it as ConstraintLayout).getChildAt(0) as TextView }
                holder.previewImage = view.getChildAt(0).let { (it as ConstraintLayout).getChildAt(1) as RoundedCornerImageView }
                holder.deleteButton = view.getChildAt(0).let { (it as ConstraintLayout).getChildAt(2) as ImageView }
                holder.editButton = view.getChildAt(0).let { (it as ConstraintLayout).getChildAt(3) as ImageView }

                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            holder.titleView?.text = themes[position].name
            holder.titleView?.typeface = ResourcesCompat.getFont(context, R.font.font_family_bold)
            // decodeFile returns null when the preview cannot be decoded, which leaves the image
            // empty.
            holder.previewImage?.setImageBitmap(BitmapFactory.decodeFile(themes[position].preview))
            holder.previewImage?.setRound(AppUtils.dpToPx(10f))
            holder.deleteButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A confirmation dialog; only the positive button runs the delete.
                    MaterialDialog.Builder(context).title("هشدار").titleGravity(GravityEnum.CENTER).content("آیا از حذف تم مورد نظر اطمینان دارید؟").typeface(ResourcesCompat.getFont(context, R.font.font_family), ResourcesCompat.getFont(context, R.font.font_family)).positiveText("بله").negativeText("خیر").onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            File(themes[position].preview).delete()
                            files[position].delete()
                            // Clears the stored current-theme keys whichever theme is deleted.
                            Global.sp.edit().remove("Ctheme").remove("CthemeS").commit()
                            themes.removeAt(position)
                            // keep the file list aligned with the theme list
                            files.removeAt(position)
                            // Deleting the last theme closes the screen instead of showing an
                            // empty list.
                            if (themes.size == 0) {
                                finish()
                            } else {
                                notifyDataSetChanged()
                            }

                        }

                    }).show()
                }
            })
            holder.editButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(context, DIYActivity::class.java)
                    // Passes only the file name, not its full path, under the "themePath" key.
                    intent.putExtra("themePath", files[position].name)
                    intent.putExtra("themeName", themes[position].name)
                    startActivity(intent)
                }
            })
            return view
        }

        private inner class ViewHolder {
            var titleView: TextView? = null
            var previewImage: RoundedCornerImageView? = null
            var deleteButton: ImageView? = null
            var editButton: ImageView? = null
        }
    }
}
