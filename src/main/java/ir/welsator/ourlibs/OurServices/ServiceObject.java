/*
 * A row view that inflates our_service_object into itself. When setData receives a ModelService,
 * the row shows its name, loads its icon with Picasso and opens its link on a tap. Both
 * constructors run init to find the views, so setData only works on a constructed row.
 */
package ir.welsator.ourlibs.OurServices;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.welsator.ourlibs.R;

/** A service row (layout row_service_object): its icon and name; a tap opens its link. */
public class ServiceObject extends RelativeLayout
{

    Context context;
    ImageView icon;
    TextView name;

    public ServiceObject(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public ServiceObject(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init()
    {
        // Passing this as the root attaches the inflated layout as children of this
        // RelativeLayout, so findViewById searches it.
        View view = View.inflate(context, R.layout.our_service_object, this);
        icon = view.findViewById(R.id.ivIcon);
        name = view.findViewById(R.id.tvName);
    }

    public void setData(final ModelService service)
    {
        name.setText(service.getName());
        // Picasso shows the loading drawable until the download finishes and the error drawable if
        // the download fails.
        Picasso.get()
                .load(service.getIcon())
                .placeholder(R.drawable.loading)
                .error(R.drawable.error)
                .into(icon);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any app that handles ACTION_VIEW for the link can open it. A link that no app
                // handles makes startActivity throw ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(service.getLink())));
            }
        });
    }
}
