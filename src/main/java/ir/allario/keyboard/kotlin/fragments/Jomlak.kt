/*
 * Shows and manages a list of saved text macros, each a title plus a body, stored through a
 * JDatabaseHandler. On first run it seeds three template macros and clears the persisted flag. It
 * then loads every stored macro into one mutable list, reverses it and hands that same list to a
 * JomlakAdapter. The add button, the row edit dialog and the row delete dialog each change that
 * list in memory, write the same change to the database, and then notify the adapter at the
 * affected position.
 */
package ir.allario.keyboard.kotlin.fragments

import kotlin.collections.reverse
import android.annotation.SuppressLint
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.DRATENO.keyboard.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.afollestad.materialdialogs.MaterialDialog
import ir.allario.keyboard.jomlak.JDatabaseHandler
import ir.allario.keyboard.jomlak.Macro
import ir.allario.keyboard.kotlin.BaseFragment
import ir.allario.keyboard.kotlin.adapters.JomlakAdapter
import ir.allario.keyboard.latin.Global

class Jomlak : BaseFragment() {

    /**
     * Created in initViews and null before that, so every access goes through a safe call.
     */
    private var Jdb: JDatabaseHandler? = null

    override fun setTitleAndDescription(type: Int): String {
        // Type 0 asks for the screen title. Any other value returns the description.
        return if (type == 0) getString(R.string.home_template) else getString(R.string.jomlak_descr)
    }

    @SuppressLint("ApplySharedPref")
    override fun initViews() {
        super.initViews()
        requireView().findViewById<EditText>(R.id.jomlak_title).typeface = font
        requireView().findViewById<EditText>(R.id.jomlak_text).typeface = font
        requireView().findViewById<Button>(R.id.jomlak_button).typeface = boldFont

        this.Jdb = JDatabaseHandler(context)
        // Global.mJomlak works as a one-time seeding flag. After the three templates are added, it
        // is set false both in memory and in shared preferences, so later openings skip this
        // block. commit() writes synchronously, which is why the ApplySharedPref lint check is
        // suppressed.
        if (Global.mJomlak) {
            this.Jdb?.addContact(Macro(getString(R.string.text) + " 3", getString(R.string.jomlakTemplate3)))
            this.Jdb?.addContact(Macro(getString(R.string.text) + " 2", getString(R.string.jomlakTemplate2)))
            this.Jdb?.addContact(Macro(getString(R.string.text) + " 1", getString(R.string.jomlakTemplate1)))
            val edit = Global.sp.edit()
            Global.mJomlak = false
            edit.putBoolean("mJomlak", Global.mJomlak)
            edit.commit()
        }
        // macros is null only if Jdb is null. Every later use goes through a safe call, so
        // adding or editing then only touches Jdb and the adapter.
        val macros = this.Jdb?.allContacts
        if (macros != null) {
            // Reverses in place, so the shown list starts with the row allContacts returned last.
            // New macros from the button are inserted at index 0, the same top end.
            macros.reverse()
        }

        // Main
        val adapter = JomlakAdapter()
        // Rows slide in from the bottom over 500 ms.
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM)
        adapter.setDuration(500)
        adapter.setNotDoAnimationCount(1)

        requireView().findViewById<RecyclerView>(R.id.jomlak_recycler).adapter = adapter
        // Later edits change macros directly and only notify the adapter. They show up only
        // while the adapter holds this same list instance.
        adapter.setNewData(macros)

        requireView().findViewById<Button>(R.id.jomlak_button).setOnClickListener {
            // Both fields must be non-empty, though whitespace-only text passes this check.
            // Otherwise only a short toast appears and nothing is stored.
            if (requireView().findViewById<EditText>(R.id.jomlak_title).text.toString() != "" &&
                    requireView().findViewById<EditText>(R.id.jomlak_text).text.toString() != "") {
                val macro = Macro(requireView().findViewById<EditText>(R.id.jomlak_title).text.toString(), requireView().findViewById<EditText>(R.id.jomlak_text).text.toString())
                // The list insert at 0 comes before notifyItemInserted(0), so the adapter sees the
                // new row when it is told. The scroll to 0 then brings that row into view.
                macros?.add(0, macro)
                this.Jdb?.addContact(macro)
                adapter.notifyItemInserted(0)
                requireView().findViewById<RecyclerView>(R.id.jomlak_recycler).smoothScrollToPosition(0)
                requireView().findViewById<EditText>(R.id.jomlak_title).setText("")
                requireView().findViewById<EditText>(R.id.jomlak_text).setText("")
            } else
                Toast.makeText(context, "اطلاعات را کامل پُر کنید", Toast.LENGTH_SHORT).show()
        }

        // The lambda's adapter parameter shadows the outer val, and it is the adapter this
        // listener is set on. The position read at click time is captured by the dialog callbacks
        // below.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val macro = adapter.getItem(position) as Macro

            when (view.id) {
                R.id.jomlak_row_holder -> {
                    val inflater = LayoutInflater.from(context)
                    @SuppressLint("InflateParams") val dialogLayout = inflater.inflate(R.layout.aw, null)

                    val builder = MaterialDialog.Builder(requireContext())
                    builder.title("ویرایش")
                    builder.customView(dialogLayout, true)
                    val bodyInput = dialogLayout.findViewById<EditText>(R.id.tv)
                    val titleInput = dialogLayout.findViewById<EditText>(R.id.tv_content)
                    bodyInput.typeface = font
                    titleInput.typeface = font
                    // titleInput holds the title and bodyInput the body. The save callback reads
                    // them back with the same pairing.
                    titleInput.setText(macro!!.getTitle())
                    bodyInput.setText(macro.getBody())
                    builder.typeface(font, font)
                    builder.positiveText("ذخیره")
                    builder.negativeText("بیخیال")
                    // On save, the in-memory item at position gets the new text first. Next, the
                    // database row is replaced using the id kept from the clicked macro. Only then
                    // is that row redrawn.
                    builder.onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                        macros?.get(position)?.setBody(bodyInput.text.toString())
                        macros?.get(position)?.setTitle(titleInput.text.toString())
                        this.Jdb?.updateContact(Macro(macro.id, bodyInput.text.toString(), titleInput.text.toString()))
                        adapter.notifyItemChanged(position)
                    })
                    try {
                        builder.build().show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                R.id.jomlak_row_delete -> {
                    // These local fonts shadow the fragment's font inside this branch only.
                    val font = ResourcesCompat.getFont(requireContext(), R.font.font_family)
                    val fontBold = ResourcesCompat.getFont(requireContext(), R.font.font_family_bold)
                    MaterialDialog.Builder(requireContext())
                            .title(getString(R.string.remove)).titleColor(0xFFC253D4.toInt()).content(getString(R.string.removeDesc))
                            .theme(com.afollestad.materialdialogs.Theme.LIGHT).itemsGravity(com.afollestad.materialdialogs.GravityEnum.CENTER).typeface(fontBold, font)
                            .positiveText(requireContext().getString(R.string.OkButton)).negativeText(requireContext().getString(R.string.cancel)).onPositive(
                            object : MaterialDialog.SingleButtonCallback {
                                override fun onClick(dialog: MaterialDialog, which: com.afollestad.materialdialogs.DialogAction) {
                                    // The macro is removed from the list, then deleted from the
                                    // database using the instance captured at click time.
                                    // notifyItemRemoved then shifts later rows up by one.
                                    // this@Jomlak is required because a bare this here means the
                                    // anonymous callback.
                                    macros?.removeAt(position)
                                    this@Jomlak.Jdb?.deleteContact(macro)
                                    adapter.notifyItemRemoved(position)
                                }
                            }

                    ).show()
                }
            }
        }
    }

    override fun layoutId() = R.layout.jomlak_fragment

}
