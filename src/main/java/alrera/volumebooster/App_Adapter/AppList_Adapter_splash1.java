/*
 * Binds three parallel string lists, used as links, names and icon addresses, to the rows of a
 * RecyclerView. The link list sets the row count, so each position indexes all three lists, and
 * the name and icon lists must have at least as many entries. Each bound row shows its name, loads
 * its icon with Glide over the launcher placeholder, and on tap opens its link with an ACTION_VIEW
 * intent, with a toast when nothing can open it.
 */
package alrera.volumebooster.App_Adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import alrera.volumebooster.R;

public class AppList_Adapter_splash1 extends RecyclerView.Adapter<AppList_Adapter_splash1.MyViewHolder> {
    ArrayList<String> dLink = new ArrayList<String>();
    ArrayList<String> dName = new ArrayList<String>();
    ArrayList<String> dIcon = new ArrayList<String>();
    private static LayoutInflater inflater = null;
    private Activity activity;
    SparseBooleanArray mSparseBooleanArray;
    int width;

    /**
     * Stores the caller's list references as given; the argument order is link, icon, name, which
     * differs from the field order, so callers must pass the icon list second.
     */
    public AppList_Adapter_splash1(Activity dAct, ArrayList<String> dLinkUrl, ArrayList<String> dIcon, ArrayList<String> dName) {
        this.activity = dAct;
        this.dLink = dLinkUrl;
        this.dName = dName;
        this.dIcon = dIcon;
        mSparseBooleanArray = new SparseBooleanArray(dLink.size());
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_appstore_splash, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.txtname.setText(dName.get(position));
        // Marks the name as selected, which a TextView needs before marquee scrolling of a long
        // name can run.
        holder.txtname.setSelected(true);
        Glide.with(activity)
                .load(dIcon.get(position))
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.imgIcon);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(dLink.get(position));
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // startActivity throws ActivityNotFoundException when no installed activity can
                // handle the URI; catching it shows a long toast and the app keeps running.
                try {
                    activity.startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        // invoke the Garbage Collector
        System.gc();


    }


    @Override
    public int getItemCount() {
        return dLink.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtname;
        public ImageView imgIcon;
        public int position = getAdapterPosition();

        public MyViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.imglogo);
            txtname = view.findViewById(R.id.txtname);

        }
    }

}
