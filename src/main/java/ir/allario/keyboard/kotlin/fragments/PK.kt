/*
 * Shows a list of hot news items fetched from a server, opens each one in a full-screen WebView
 * dialog, and forces a Persian locale while this fragment lives. onCreate applies the locale
 * before the base fragment is created, and initViews starts one asynchronous POST. The OkHttp
 * callback parses the JSON off the main thread, then hands the parsed items to the UI thread.
 * There, the adapter, a single reusable dialog with its WebView, and an item touch listener are
 * built together. onDestroy resets the locale according to the build flavor.
 */
package ir.allario.keyboard.kotlin.fragments

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.DRATENO.keyboard.BuildConfig
import com.DRATENO.keyboard.R
import ir.allario.keyboard.ServerHelper
import ir.allario.keyboard.News.HotNews.HotNewsAdapter
import ir.allario.keyboard.News.HotNews.HotNewsItem
import ir.allario.keyboard.News.RecyclerItemClickListener
import ir.allario.keyboard.kotlin.BaseFragment
import ir.allario.keyboard.latin.Global
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

class PK : BaseFragment() {
    override fun setTitleAndDescription(type: Int): String {
        // Type 0 asks for the screen title. Any other value returns the description.
        return if (type == 0) getString(R.string.home_parsi) else getString(R.string.parsi_desc)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A throwaway WebView is created and destroyed here, so one has already been made before
        // fixupLocale sets the locale, not only later when the news dialog builds its own.
        WebView(context).destroy()
        // Runs before super.onCreate, so the Persian locale is already in the context's resources
        // when the base fragment is created.
        fixupLocale(requireContext(), Locale("fa"))
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        super.initViews()
        getData()
    }

    private fun setLanguageForApp(lang: String) {
        // "def" keeps the current default locale. Any other string becomes a new Locale, for
        // example "fa".
        val locale = if (lang == "def") Locale.getDefault() else Locale(lang)
        Locale.setDefault(locale)
        // Starts from an empty Configuration that carries only the locale, unlike fixupLocale,
        // which copies the current configuration.
        val config = Configuration()
        config.locale = locale
        requireActivity().resources.updateConfiguration(config, requireActivity().resources.displayMetrics)
    }

    override fun onDestroy() {
        // Undoes the locale forced in onCreate. The "normal" flavor goes back to Persian and every
        // other flavor to English.
        if (BuildConfig.FLAVOR == "normal") {
            setLanguageForApp("fa")
        } else {
            setLanguageForApp("en")
        }
        super.onDestroy()
    }

    private fun getData() {
        // Posts the device id and the stored token as form fields. A missing token is sent as an
        // empty string.
        val body = MultipartBody.Builder().
                setType(MultipartBody.FORM).
                addFormDataPart("devid", ServerHelper.getAndroidId(context)).
                addFormDataPart("token", Global.sp.getString("token", "")!!).
                build()

        val request: Request = Request.Builder()
                .url(Global.sp.getString("buT", "")!! + "/news/hotnews-telegram")
                .post(body)
                .build()

        // With retries off, a failed connection reaches onFailure at once. onFailure only logs, so
        // the list stays empty and the progress bar keeps showing.
        val okHttpClient = OkHttpClient
                .Builder()
                .retryOnConnectionFailure(false)
                .build()

        okHttpClient
                .newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        e.printStackTrace()
                    }

                    override fun onResponse(
                            call: Call,
                            response: Response
                    ) {
                        // On success, string() reads and closes the body. An unsuccessful response
                        // is closed below without being read, and the screen is left unchanged.
                        if (response.isSuccessful) {
                            try {
                                val json = JSONObject(response.body()!!.string())
                                // The value is discarded, but getString still throws JSONException
                                // when the key is absent, which drops the whole response.
                                json.getString("basePicUrl")
                                val baseThumbUrl = json.getString("baseThumbUrl")
                                val baseNewsUrl = json.getString("baseNewsUrl")
                                // diff is an offset added to each item id to build that item's
                                // article URL in onItemClick.
                                val diff = json.getInt("diff")
                                val items = json.getJSONArray("items")
                                val newsItems = ArrayList<HotNewsItem>()
                                // Every item needs id, title and picture. One missing field throws
                                // and discards the entire list.
                                for (i in 0 until items.length()) {
                                    val item = items.getJSONObject(i)
                                    val id = item.getString("id")
                                    val title = item.getString("title")
                                    val pic = item.getString("picture")
                                    newsItems.add(HotNewsItem(id, title, pic))
                                }

                                // The callback runs on an OkHttp thread, so views are touched only
                                // inside runOnUiThread. That runnable executes later, outside this
                                // try block, and does nothing once the screen has been left.
                                requireActivity().runOnUiThread {
                                    if (view == null) return@runOnUiThread
                                    val hotNewsAdapter = HotNewsAdapter(baseThumbUrl, context, newsItems)
                                    requireView().findViewById<RecyclerView>(R.id.pk_recycler).itemAnimator = DefaultItemAnimator()
                                    requireView().findViewById<RecyclerView>(R.id.pk_recycler).adapter = hotNewsAdapter
                                    requireView().findViewById<ProgressBar>(R.id.pk_ProgressBar).visibility = View.GONE

                                    // One Dialog, FrameLayout, WebView and spinner are built per
                                    // response and reused for every tapped item. The spinner is
                                    // added after the browser and centered, so it draws on top of
                                    // it.
                                    val dialog = Dialog(requireContext())
                                    val layout = FrameLayout(requireContext())
                                    val browser = WebView(context)
                                    val loading = ProgressBar(context)
                                    layout.addView(browser, FrameLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT))
                                    val loadingParams = FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.WRAP_CONTENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT)
                                    loadingParams.gravity = Gravity.CENTER
                                    layout.addView(loading)
                                    loading.layoutParams = loadingParams
                                    // lp copies the dialog window's attributes and widens them to
                                    // fill the screen. It is applied in onItemClick right after
                                    // each show().
                                    val lp = WindowManager.LayoutParams()
                                    lp.copyFrom(dialog.window!!.attributes)
                                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                                    lp.height = WindowManager.LayoutParams.MATCH_PARENT
                                    browser.webViewClient = object : WebViewClient() {
                                        // These two flags decide when a page counts as done.
                                        // onPageStarted sets loadingFinished false. If
                                        // shouldOverrideUrlLoading fires before that page
                                        // finishes, redirect becomes true. The next onPageFinished
                                        // then only clears redirect and keeps the spinner. The
                                        // following onPageFinished, with redirect false, sets
                                        // loadingFinished true and swaps the spinner for the
                                        // browser.
                                        private var redirect = false
                                        private var loadingFinished = true

                                        @Suppress("OverridingDeprecatedMember")
                                        override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {
                                            if (!loadingFinished) {
                                                redirect = true
                                            }
                                            loadingFinished = false
                                            // Each link navigation is loaded into this same
                                            // WebView, and returning true keeps it from being
                                            // handed elsewhere.
                                            browser.loadUrl(urlNewString)
                                            return true
                                        }

                                        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                                            super.onPageStarted(view, url, favicon)
                                            loadingFinished = false
                                        }

                                        override fun onPageFinished(view: WebView, url: String) {
                                            if (!redirect) {
                                                loadingFinished = true
                                            }
                                            if (loadingFinished && !redirect) {
                                                browser.visibility = View.VISIBLE
                                                loading.visibility = View.GONE
                                            } else {
                                                redirect = false
                                            }
                                        }

                                    }
                                    // Uses a hardware layer on KitKat and later, and a software
                                    // layer before that.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        browser.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                                    } else {
                                        browser.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                                    }
                                    dialog.setContentView(layout)
                                    // Dismissing or cancelling only stops loading. The WebView
                                    // keeps its last page until the next tap loads about:blank.
                                    dialog.setOnDismissListener { browser.stopLoading() }
                                    dialog.setOnCancelListener { browser.stopLoading() }
                                    browser.settings.javaScriptEnabled = true
                                    browser.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
                                    browser.layoutParams = FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.MATCH_PARENT
                                    )


                                    // Added once for each successful response. The callback closes
                                    // over this response's newsItems, diff and baseNewsUrl.
                                    requireView().findViewById<RecyclerView>(R.id.pk_recycler).addOnItemTouchListener(
                                            RecyclerItemClickListener(context,
                                                    object : RecyclerItemClickListener.OnItemClickCallback {
                                                        override fun onItemClick(
                                                                view: View?,
                                                                position: Int
                                                        ) {
                                                            // The spinner covers the old page, and about:blank
                                                            // is loaded first so the previous article is cleared
                                                            // before the next one loads.
                                                            loading.visibility = View.VISIBLE
                                                            browser.visibility = View.GONE
                                                            browser.loadUrl("about:blank")
                                                            // The article URL is baseNewsUrl followed by the
                                                            // item id plus diff, in decimal. For example, id
                                                            // "120" with diff 5 gives baseNewsUrl + "125". A
                                                            // non-numeric id throws NumberFormatException here
                                                            // on the UI thread.
                                                            browser.loadUrl(baseNewsUrl + (Integer.parseInt(newsItems[position].id) + diff).toString())
                                                            dialog.show()
                                                            dialog.window!!.attributes = lp
                                                        }
                                                    }))
                                }
                            } catch (e: Exception) {
                                // Also catches the IllegalStateException that requireActivity
                                // throws if the fragment is no longer attached when the response
                                // arrives.
                                e.printStackTrace()
                            }

                        } else {
                            // Closing the unread response releases its connection.
                            response.close()
                        }
                    }
                })
    }

    /**
     * Copies the current configuration, changes only its locale and applies it to ctx's resources.
     * Locale.setDefault runs on every API level. The configuration locale changes only from API 17
     * (JELLY_BEAN_MR1); below that, the copy is applied unchanged.
     */
    fun fixupLocale(ctx: Context, newLocale: Locale) {
        val resources: Resources = ctx.getResources()
        val configuration: Configuration = resources.getConfiguration()
        Locale.setDefault(newLocale)
        val newConfiguration = Configuration(configuration)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) newConfiguration.setLocale(
                newLocale
        )

        @Suppress("DEPRECATION")
        resources.updateConfiguration(newConfiguration, resources.displayMetrics)
    }

    override fun layoutId() = R.layout.pk_fragment

}
