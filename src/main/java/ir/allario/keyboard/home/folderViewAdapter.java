/*
 * Adapter that shows each ListItem as one row, with the item's text, label and detail joined by
 * spaces, plus copy and share buttons. Rows are recycled through a ViewHolder kept in the view's
 * tag. Both buttons act on whatever text the row's TextView shows at the moment it is tapped. Copy
 * sends the text to the system clipboard through copyToClipboard, which picks the clipboard API by
 * SDK level. Share sends the text through a chooser for ACTION_SEND.
 */
package ir.allario.keyboard.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.DRATENO.keyboard.R;

import ir.allario.keyboard.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class folderViewAdapter extends BaseAdapter {

    private List<ListItem> items = null;

    public static String datatext;
    public static int image_addres;
    public static int how;
    public static int yyy;


    Context mContext;
    LayoutInflater inflater;
    Typeface face;
    private ArrayList<ListItem> arraylist;

    public folderViewAdapter(Context context, List<ListItem> items) {
        mContext = context;
        this.items = items;
        inflater = LayoutInflater.from(mContext);
        // arraylist is a separate list of the items at construction. Counts and rows read
        // items, so later changes to the passed list show here but not in arraylist.
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(items);

    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        TextView textView;
        ImageView copyButton;
        ImageView shareButton;


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row only when no recycled view is passed in; otherwise it takes the holder
     * from the view's tag.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter, null);
            // Locate the views in the row layout
            holder.textView = view.findViewById(R.id.tex);
            holder.copyButton = view.findViewById(R.id.copy);
            holder.shareButton = view.findViewById(R.id.share);



            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.textView.setText(items.get(position).getText()+" "+items.get(position).getLabel()+" "
        +items.get(position).getDetail());



            // The listeners are set on every bind, replacing those from the row's earlier
            // position, and they read the TextView when clicked, so a recycled row copies and
            // shares its current text.
            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyToClipboard(mContext, holder.textView.getText().toString());
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shareBody = holder.textView.getText().toString();
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    mContext.startActivity(Intent.createChooser(sharingIntent, "share it"));

                }
            });


        AppUtils.styleTextView(mContext,holder.textView);

        return view;
    }
    /**
     * Uses android.text.ClipboardManager below Honeycomb, and from Honeycomb on a ClipData
     * labelled with the app name string. Returns true after showing the toast, and false if any
     * exception occurs, in which case no toast is shown.
     */
    public boolean copyToClipboard(Context context, String text) {
        try {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);

                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText(
                                context.getResources().getString(R.string.english_ime_name),
                                text);
                clipboard.setPrimaryClip(clip);
            }
            // The toast uses the adapter's stored context, not the context argument.
            Toast.makeText(mContext, "در کلیپ بورد ذخیره شد !", Toast.LENGTH_LONG).show();

            return true;
        } catch (Exception e) {
            return false;
        }
    }



}
