/*
 * Hosts the fragment screens in R.id.fragmentHolder and picks the first one from the launching
 * intent's action: "pk" opens PK after a short delay, "widget" opens Home, and anything else opens
 * Intro. Before inflating its layout, onCreate makes the status bar see-through according to the
 * API level, forces the app locale from the build flavor, and runs GetTime when the stored day
 * string is missing or stale. Back presses go first to the back stack, then to BaseFragment
 * handlers, and finally to a press-twice-to-exit guard driven by doubleBackToExitPressedOnce.
 */
package ir.allario.keyboard.kotlin

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import com.DRATENO.keyboard.BuildConfig
import com.DRATENO.keyboard.R

import ir.allario.keyboard.GetTime
import ir.allario.keyboard.kotlin.fragments.Home
import ir.allario.keyboard.kotlin.fragments.Intro
import ir.allario.keyboard.kotlin.fragments.PK
import ir.allario.keyboard.latin.Global

import java.util.Calendar
import java.util.Locale

class HostActivity : AppCompatActivity() {
    /**
     * True for two seconds after an unhandled back press; a second press within that window exits.
     */
    private var doubleBackToExitPressedOnce: Boolean = false

    /**
     * Sets the locale on both the activity's and the application's resources, so strings loaded
     * through either context use the same language.
     */
    private fun setApplicationLanguage(language: String) {
        val activityRes: Resources = resources
        val activityConf: Configuration = activityRes.configuration
        val newLocale = Locale(language)
        activityConf.setLocale(newLocale)
        activityRes.updateConfiguration(activityConf, activityRes.displayMetrics)
        val applicationRes: Resources = applicationContext.resources
        val applicationConf: Configuration = applicationRes.configuration
        applicationConf.setLocale(newLocale)
        applicationRes.updateConfiguration(applicationConf, applicationRes.displayMetrics)
    }

    fun setWindowFlag(activity: AppCompatActivity, bits: Int, on: Boolean) {
        val win: Window = activity.window
        val winParams: WindowManager.LayoutParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            // Clearing ANDs with the inverted mask, so flags 0b0110 with bits 0b0100 become
            // 0b0010; setting ORs the mask in.
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Layout-fullscreen and layout-stable let content lay out beneath the status bar from
            // API 19 on.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        // API 19 and 20 get the translucent-status flag; from API 21 that flag is cleared and the
        // status bar color is set to transparent instead.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
            this@HostActivity.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this@HostActivity.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
        }
        super.onCreate(savedInstanceState)

        if (BuildConfig.FLAVOR == "normal")
            setApplicationLanguage("fa")
        else
            setApplicationLanguage("en")

        // Year, zero-based month and day joined by hyphens, so the value changes once per calendar
        // day; Calendar.MONTH gives 0 for January.
        val date = Calendar.getInstance().get(Calendar.YEAR).toString() + "-" + Calendar.getInstance().get(Calendar.MONTH).toString() + "-" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString()
        if (Global.sp.getString("today", "") == "" || Global.sp.getString("today", "") != date)
            GetTime(this).execute()

        setContentView(R.layout.hostlayout)
        val intent = intent
        if (intent != null)
            if (intent.action == "pk") {
                // Only the pk case is posted to a Handler, which replaces the fragment 200 ms
                // later on the main thread.
                Handler().postDelayed(Runnable { supportFragmentManager.beginTransaction().replace(R.id.fragmentHolder, PK(), "pk").commit() }, 200)
            } else if (intent.action == "widget") {
                supportFragmentManager.beginTransaction().replace(R.id.fragmentHolder, Home(), "home").commit()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.fragmentHolder, Intro(), "intro").commit()
            }

    }

    override fun onBackPressed() {
        // With entries on the back stack a press only pops one; otherwise BaseFragments get the
        // first chance to consume it.
        if (supportFragmentManager.backStackEntryCount == 0) {
            var handled = false
            // The loop stops at the first BaseFragment whose onBackPressed returns true.
            for (fragment in supportFragmentManager.fragments) {
                if (fragment is BaseFragment)
                    if (fragment.onBackPressed())
                        handled = true
                if (handled)
                    break
            }
            if (!handled) {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed()
                    return
                }

                this.doubleBackToExitPressedOnce = true
                Toast.makeText(this, getString(R.string.doubleback), Toast.LENGTH_SHORT).show()
                // The flag resets after 2000 ms, so exiting takes two presses within two seconds.
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        doubleBackToExitPressedOnce = false
                    }
                }, 2000)
            }
        } else
            supportFragmentManager.popBackStack()
    }

}
