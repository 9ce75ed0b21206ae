/*
 * Base for fragments that share one toolbar layout. Subclasses supply the layout id and, through
 * setTitleAndDescription, the toolbar title for type 0 and the help tooltip text for type 1.
 * onViewCreated calls initViews, which wires the toolbar's title, back and help views, so every
 * subclass layout must contain those ids. Helpers for fonts, snackbars and saved-state checks are
 * offered to subclasses, and onBackPressed is polled by HostActivity.
 */
package ir.allario.keyboard.kotlin

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.DRATENO.keyboard.R
import com.github.florent37.viewtooltip.ViewTooltip

abstract class BaseFragment : Fragment() {
    abstract fun layoutId(): Int

    abstract fun setTitleAndDescription(type: Int): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If the fragment still holds a view, that view is returned instead of inflating a second
        // one.
        return view ?: inflater.inflate(layoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    open fun initViews() {
        // A clickable, focusable root consumes touches rather than letting them fall through to
        // views underneath.
        view?.isClickable = true
        view?.isFocusable = true
        ViewCompat.setElevation(view!!.findViewById<View>(R.id.mainToolbar), 15f)
        val boldFont = this.boldFont
        view!!.findViewById<TextView>(R.id.toolbar_title).typeface = boldFont
        view!!.findViewById<TextView>(R.id.toolbar_title).text = setTitleAndDescription(0)
        // Back pops this fragment manager's back stack, and does nothing when the stack is empty.
        view!!.findViewById<ImageView>(R.id.toolbar_back).setOnClickListener { fragmentManager?.popBackStack() }
        // Each tap builds a new tooltip that shows the type 1 text for three seconds or until it
        // is tapped.
        view!!.findViewById<ImageView>(R.id.toolbar_help).setOnClickListener {
            ViewTooltip
                    .on(this, view!!.findViewById<ImageView>(R.id.toolbar_help))
                    .corner(30)
                    .color(Color.BLACK)
                    .textColor(Color.WHITE)
                    .position(ViewTooltip.Position.BOTTOM)
                    .align(ViewTooltip.ALIGN.CENTER)
                    .clickToHide(true)
                    .withShadow(true)
                    .textTypeFace(font)
                    .duration(3000L)
                    .text(setTitleAndDescription(1))
                    .show()
        }
    }

    /**
     * Each read loads the font again, and requireContext throws when the fragment is not attached.
     */
    internal val boldFont: Typeface?
        get() = ResourcesCompat.getFont(requireContext(), R.font.font_family_bold)

    internal val font: Typeface?
        get() = ResourcesCompat.getFont(requireContext(), R.font.font_family)
    internal val fontIranSans: Typeface?
        get() = ResourcesCompat.getFont(requireContext(), R.font.iransans_font_family)

    /**
     * Both snackbar helpers throw through view!! if called before the view exists.
     */
    internal fun notify(message: Int) = Snackbar.make(view!!, message, Snackbar.LENGTH_SHORT).show()

    /**
     * An indefinite snackbar stays up until its action is pressed or it is dismissed, and the
     * action's return value is ignored.
     */
    internal fun notifyWithAction(message: Int, actionText: Int, action: () -> Any) {
        val snackBar: Snackbar = Snackbar.make(view!!, message, Snackbar.LENGTH_INDEFINITE)
        snackBar.setAction(actionText) { action() }
        snackBar.setActionTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        snackBar.show()
    }


    /**
     * Returning true tells HostActivity the back press was consumed; the default false lets it
     * fall through.
     */
    open fun onBackPressed(): Boolean = false

    /**
     * True on a fresh start, false when restoring from saved state.
     */
    internal fun firstTimeCreated(savedInstanceState: Bundle?): Boolean = savedInstanceState == null

    /**
     * The support library's Fragment has no requireView(): the view, which must exist.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

}
