/*
 * Builds a list of decorated name lines and shows it in a RecyclerView. initViews styles the input
 * and button, fills the list once from a string resource, then rebuilds it on each non-blank
 * button press. runProfileMaker pairs the two decoration arrays by index around the name, stores
 * the lines in the shared items list and hands them to a freshly created ProfileAdapter.
 */
package ir.allario.keyboard.kotlin.fragments

import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

import com.DRATENO.keyboard.R
import com.chad.library.adapter.base.BaseQuickAdapter

import io.fabric.sdk.android.services.common.CommonUtils

import ir.allario.keyboard.kotlin.BaseFragment
import ir.allario.keyboard.kotlin.adapters.ProfileAdapter

class ProfileTextMaker : BaseFragment() {

    /**
     * Left-hand decorations. Entry i is paired with tree_fantezi[i], so both arrays must keep the
     * same order. tree_fantezi must also be at least as long, because the loop indexes it by this
     * array's indices; both hold 20 entries.
     */
    private val one_fantezi = arrayOf("\u2554\u2550\u2550\u2550\u2550\u2550 \u0ccb\u10e6", "((_,\u00bb*\u00af*\u00ab",
            "\u2665*\u2022\u266b.\u2022*\u2665\u2665*\u2022", "(`\u2019\u00b7.\u00b8 (`\u2019\u00b7.\u00b8*",
            "\u00b8.\u2022*\u00b4\u00a8`*\u2022.\u00b8", "\u25cf\u25ac\u25ac\u25ac\u25ac\u0e51\u06e9",
            "\u2605\u2606\u2605\u2606", "*\u00b4\u00af`*.\u00b8\u00b8.*\u00b4\u00af`*",
            "<-.\u00b8\u00b8.\u00b7\u00b4\u00af`\u00b7.\u00b8\u00b8.\u00b7\u00b4\u00af)",
            "\u2022\u2022\u00b4\u00af\u00b0\u2022", "\u00d7,.\u2022\u00b4\u00a8'\u00b0\u00f7\u2022..\u00a7",
            "]|I{\u2022------\u00bb", "\u00d7\u00ba\u00b0\u201d\u02dc`\u201d\u00b0\u00ba\u00d7",
            ".\u2022\u00b4\u00af`\u2022", "\u0131ll\u0131ll\u0131", "\u2022._.\u00b7\u00b0\u00af))\u061f\u2022",
            "\u2022\u00b0o.O", "\u00a8\u02dc\u02c6\u201d\u00b0\u00b9~\u2022-.\u201e\u00b8n",
            "\u2022._.\u2022\u00b4\u00af)", "\u00af`\u2022.,\u00b8\u00b8,.\u2022\u00b4",
            "\u00b8,\u00f8\u00a4\u00ba\u00b0`\u00b0\u00ba\u00a4\u00f8,\u00b8")
    private val tree_fantezi = arrayOf("\u10e6\u0ccb \u2550\u2550\u2550\u2550\u2550\u2557", "\u00bb*\u00af*\u00ab,_))",
            ".\u2022*\u2665\u2665*\u2022\u266b.\u2022*\u2665", "* \u00b8.\u00b7\u2019\u00b4)\u00b8.\u00b7\u2019)",
            "\u00b8.\u2022*\u00b4\u00a8`*\u2022.\u00b8", "\u06e9\u0e51\u25ac\u25ac\u25ac\u25ac\u25ac\u25cf",
            "\u2605\u2606\u2605\u2606", "*\u00b4\u00af`*.\u00b8\u00b8.*\u00b4\u00af`*",
            "(\u00af`\u00b7.\u00b8\u00b8.\u00b7\u00b4\u00af`\u00b7.\u00b8\u00b8.->", "\u2022\u00b0\u00af`\u2022\u2022",
            "\u00a7.\u2022\u00b4\u00a8'\u00b0\u00f7\u2022..\u00d7", "\u00ab------\u2022}I|[",
            "\u00d7\u00ba\u00b0\u201d\u02dc`\u201d\u00b0\u00ba\u00d7", "\u2022\u00b4\u00af`\u2022.",
            "\u0131ll\u0131ll\u0131", "\u2022?((\u00af\u00b0\u00b7._.\u2022", "O.o\u00b0\u2022",
            "\u00b8\u201e.-\u2022~\u00b9\u00b0\u201d\u02c6\u02dc\u00a8", "(\u00af\u00b4\u2022._.\u2022",
            "`\u2022.,\u00b8\u00b8,.\u2022\u00b4\u00af",
            "\u00b8,\u00f8\u00a4\u00ba\u00b0`\u00b0\u00ba\u00a4\u00f8,\u00b8")
    /**
     * Reused across calls to runProfileMaker and cleared at the start of each one, so lines built
     * for an earlier name never remain; the adapter receives this same list.
     */
    private val items = ArrayList<String>()

    override fun layoutId(): Int = R.layout.profile_fragment

    /**
     * Type 0 returns the title. Any other type returns the description.
     */
    override fun setTitleAndDescription(type: Int): String {
        return if (type == 0) {
            getString(R.string.home_profile)
        } else {
            getString(R.string.profilesaz_descr)
        }
    }

    override fun initViews() {
        super.initViews()

        ViewCompat.setElevation(view!!.findViewById<LinearLayout>(R.id.profile_layout), 10f)

        view!!.findViewById<EditText>(R.id.profile_InputText).typeface = font

        view!!.findViewById<Button>(R.id.profile_button).typeface = boldFont

        // Fills the list before the user types anything, using the english_ime_name string as the
        // name.
        runProfileMaker(getString(R.string.english_ime_name))

        view!!.findViewById<Button>(R.id.profile_button).setOnClickListener {
            // Blank input, whether empty or only whitespace, is ignored and the current list stays
            // on screen.
            if (view!!.findViewById<EditText>(R.id.profile_InputText).text.isBlank()) {
                return@setOnClickListener
            } else {
                runProfileMaker(view!!.findViewById<EditText>(R.id.profile_InputText).text.toString())
            }
        }
    }

    private fun runProfileMaker(name: String) {

        CommonUtils.hideKeyboard(context, view)

        items.clear()

        // For the name "Ali", line i becomes one_fantezi[i] + " Ali " + tree_fantezi[i], with
        // exactly one space on each side of the name.
        for (i in one_fantezi.indices)
            items.add(one_fantezi[i] + " " + name + " " + tree_fantezi[i])

        // The name was already passed in as a String, so clearing the field here does not affect
        // the lines built above.
        view!!.findViewById<EditText>(R.id.profile_InputText).setText("")

        // A new adapter is created and attached on every call instead of updating the previous
        // one; its rows slide in from the bottom over 500 ms.
        val adapter = ProfileAdapter()

        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
        adapter.setDuration(500)
        adapter.setNotDoAnimationCount(1)

        val recyclerView: RecyclerView = view!!.findViewById(R.id.profile_recycler)
        recyclerView.adapter = adapter

        adapter.setNewData(items)
    }


}
