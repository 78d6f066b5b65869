/*
 * Shows one card per entry of HourAlarmManager's dialects list, each with a flag bitmap read from
 * the app assets, the dialect name and a checkbox showing whether alarms are set for it. A tap
 * stores the tapped position in the shared manager's dialectIndex and plays a 300 ms RubberBand
 * animation on the card. When the animation ends, the adapter asks the manager for
 * getCurrentDialect and starts one of three activities chosen by that dialect's key. The busy
 * field ties the tap to the end of its animation, so later taps are dropped until that activity
 * has been launched.
 */
package com.landalia.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.landalia.alarmclock.manager.DialectOption;
import com.landalia.alarmclock.manager.HourAlarmManager;

/**
 * An adapter for a RecyclerView that populates the list with GridView items.
 */
public final class GridAdapter extends RecyclerView.Adapter
{

    private static String TAG = "MyGridRecyclerViewAdapter";

    /**
     * Looks up the three child views once per inflated card, so binding a recycled card only sets
     * their contents.
     */
    public static final class GridViewHolder extends RecyclerView.ViewHolder
    {
        private static String TAG = "ViewHolder";

        public ImageView flagImage;
        public TextView nameText;
        public CheckBox selectBox;

        public GridViewHolder(View itemView)
        {
            super(itemView);
            this.flagImage = (ImageView) itemView.findViewById(R.id.flagImageView);
            this.nameText = (TextView) itemView.findViewById(R.id.nameTextView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.selectCheckBox);
        }
    }

    public interface GridItemClickListener
    {
        void onItemClick(View view, int pos);
    }

    /**
     * The count is read from the shared manager on each call, so the grid's length follows
     * manager.dialects and not a copy.
     */
    @Override
    public int getItemCount()
    {
        HourAlarmManager manager = HourAlarmManager.getInstance(null);
        return manager.dialects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_view_grid, parent, false);
        return new GridViewHolder(itemView);
    }

    /**
     * Layout each item.
     * @param holder the {@link GridViewHolder} to fill.
     * @param position the position of the item within the data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        GridViewHolder viewHolder = (GridViewHolder) holder;
        HourAlarmManager manager = HourAlarmManager.getInstance(null);
        try
        {
            // The asset path is built from the dialect key, so a key of "en" opens "flags/en.png".
            String imageFileName = "flags/" + manager.dialects.get(position).key + ".png";
            AssetManager mg = context.getAssets();
            InputStream inputStream = mg.open(imageFileName);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            viewHolder.flagImage.setImageBitmap(bitmap);
        }
        catch(Exception e)
        {
            // the item is shown without a flag if the asset can't be read
            viewHolder.flagImage.setImageDrawable(null);
        }
        viewHolder.nameText.setText(manager.getDialectName(position));
        // The checkbox state also depends on the key: any key other than "dialect" is checked only
        // when alarmHours holds that same key.
        String key = manager.dialects.get(position).key;
        // the "dialect" entry is checked when any dialect alarm is set
        viewHolder.selectBox.setChecked(key.equals("dialect") ? manager.hasDialectAlarms() : manager.alarmHours.containsKey(key));
        if(itemClickListener != null)
        {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Passes the position captured when this card was last bound.
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    /**
     * Like DialectSelectAdapter, this adapter ignores clicks from the moment one is taken until
     * animatorListener.onAnimationEnd clears busy, so only one activity is launched per click.
     */
    private boolean busy = false;
    private Context context;
    public GridAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * This is the adapter's own listener, created with the adapter, so the null check in
     * onBindViewHolder finds it set.
     */
    GridItemClickListener itemClickListener = new GridItemClickListener()
    {
        @Override
        public void onItemClick(final View view, final int pos)
        {
            if (!busy)
            {
                // busy is set before the animation starts, so a second tap during the 300 ms
                // animation does nothing.
                busy = true;
                HourAlarmManager manager = HourAlarmManager.getInstance(null);
                // dialectIndex is written before the animation starts. The target activity is
                // picked only when the animation's onAnimationEnd callback runs.
                manager.dialectIndex = pos;
                YoYo.AnimationComposer builder = YoYo.with(Techniques.RubberBand);
                builder.duration(300);
                builder.withListener(animatorListener).playOn(view);
            }
        }
    };

    com.nineoldandroids.animation.AnimatorListenerAdapter animatorListener = new com.nineoldandroids.animation.AnimatorListenerAdapter()
    {
        @Override
        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation)
        {
            super.onAnimationEnd(animation);
            // busy is cleared before the activity starts, so taps are accepted again when the user
            // returns to this grid.
            busy = false;
            HourAlarmManager manager = HourAlarmManager.getInstance(null);
            DialectOption dialect = manager.getCurrentDialect();
            Intent i = null;
            // Keys map as follows: "dialect" opens DialectSelectActivity, "custome" opens
            // CustomeHourAlarmActivity, and any other key, such as "en", opens HourAlarmActivity.
            if(dialect.key.equals("dialect"))
            {
                i = new Intent(context, DialectSelectActivity.class);
            }
            else if(dialect.key.equals("custome"))
            {
                i = new Intent(context, CustomeHourAlarmActivity.class);
            }
            else
            {
                i = new Intent(context, HourAlarmActivity.class);
            }
            context.startActivity(i);
        }
    };
}
