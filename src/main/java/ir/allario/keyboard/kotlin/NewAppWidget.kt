/*
 * Renders a fixed line of text into a bitmap and shows it in a home-screen widget whose tap opens
 * HostActivity. onUpdate hands each widget id to updateWidget. updateWidget builds the
 * RemoteViews, fills the image with renderText's bitmap, attaches the click PendingIntent and
 * pushes the views to AppWidgetManager. The companion functions keep no state, so each call
 * rebuilds everything from scratch.
 */
package ir.allario.keyboard.kotlin

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.support.v4.content.res.ResourcesCompat
import android.widget.RemoteViews

import com.DRATENO.keyboard.R

class NewAppWidget : AppWidgetProvider() {


    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onEnabled(context: Context) {
        // Enter relevant functionality for when the first widget is created
    }

    override fun onDisabled(context: Context) {
        // Enter relevant functionality for when the last widget is disabled
    }


    companion object {
         /**
          * Uses the asset font fonts/<fontName>.ttf when fontName is non-empty, otherwise the
          * given typeface, and a null there leaves Paint's default. The bitmap is sized to the
          * text: width is the measured width rounded, and height is -ascent plus descent. For
          * example, ascent -52.3 and descent 13.6 give baseline 52.3 and height
          * (52.3+13.6+0.5).toInt() = 66. messageText must measure wider than zero, because
          * createBitmap rejects a zero width.
          */
         fun renderText(context :Context ,fontName: String, typeface:Typeface?, messageText: String, textSize: Float, color: Int): Bitmap {
            val assetTypeface= if (fontName != "")  Typeface.createFromAsset(context.assets, String.format("fonts/%s.ttf", fontName)) else null
            val paint = Paint()
            paint.textSize = textSize
            paint.typeface = assetTypeface?:typeface
            paint.color = color
            paint.textAlign = Paint.Align.LEFT
            val baseline = -paint.ascent() // ascent() is negative
            val width = (paint.measureText(messageText) + 0.5f).toInt() // round
            val height = (baseline + paint.descent() + 0.5f).toInt()
            val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(image)
            canvas.drawText(messageText, 0f, baseline, paint)
            return image
        }


         fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {

            // Construct the RemoteViews object
            val views = RemoteViews(context.packageName, R.layout.new_app_widget)
            // An empty font name sends renderText to the bundled R.font.font_family; the message
            // is drawn at 70 px in black.
            views.setImageViewBitmap(R.id.image, renderText(context,"",ResourcesCompat.getFont(context, R.font.font_family),"\u0635\u062d\u0628\u062a \u06a9\u0646\u060c \u0632\u06cc\u0628\u0627\u0646\u0648\u06cc\u0633 \u062a\u0631\u062c\u0645\u0647 \u0645\u06cc\u06a9\u0646\u0647 !",70f,Color.BLACK))

            val intent = Intent(context, HostActivity::class.java)
            // NEW_TASK is required because the activity is started from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = "widget"
            // Request code 0 and equal intents mean every widget shares one PendingIntent.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
            views.setOnClickPendingIntent(R.id.holder, pendingIntent)
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

    }
}
