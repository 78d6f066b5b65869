package com.landalia.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.landalia.alarmclock.manager.DialectEntry;
import com.landalia.alarmclock.manager.HourAlarmManager;

/**
 * An adapter for a RecyclerView that populates the list with DialectView items.
 */
public final class DialectSelectAdapter extends RecyclerView.Adapter
{
    private static String TAG = "DialectSelectAdapter";

    public static final class DialectViewHolder extends RecyclerView.ViewHolder
    {
        private static String TAG = "ViewHolder";

        public ImageView flagImage;
        public TextView nameText;
        public CheckBox selectBox;

        public DialectViewHolder(View itemView)
        {
            super(itemView);
            this.flagImage = (ImageView) itemView.findViewById(R.id.flagImageView);
            this.nameText = (TextView) itemView.findViewById(R.id.nameTextView);
            this.selectBox = (CheckBox) itemView.findViewById(R.id.selectCheckBox);
        }
    }

    public interface DialectItemClickListener
    {
        void onItemClick(View view, int pos);
    }

    @Override
    public int getItemCount()
    {
        // The row count is the manager's voices list, so onBindViewHolder can index voices with
        // any position from 0 to size - 1.
        HourAlarmManager manager = HourAlarmManager.getInstance(null);
        return manager.voices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_view_grid_dialect_select, parent, false);
        return new DialectViewHolder(itemView);
    }

    /**
     * Layout each item.
     * @param holder the {@link DialectViewHolder} to fill.
     * @param position the position of the item within the data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        DialectViewHolder viewHolder = (DialectViewHolder) holder;
        HourAlarmManager manager = HourAlarmManager.getInstance(null);
        DialectEntry entry = manager.voices.get(position);
        try
        {
            // The flag is looked up by name among this package's drawables. Each entry's imageName
            // must match a drawable name.
            int resID = context.getResources().getIdentifier(entry.imageName, "drawable", "com.landalia.alarmclock");
            viewHolder.flagImage.setImageResource(resID);
        }
        catch(Exception e)
        {
            // the item is shown without a flag if the image can't be set
        }
        viewHolder.nameText.setText(entry.name);
        // A voice counts as selected when alarmHours holds the key "dialect_" followed by the
        // voice key.
        viewHolder.selectBox.setChecked(manager.alarmHours.containsKey("dialect_" + manager.voices.get(position).key));
        if(itemClickListener != null)
        {
            // The listener is set again on every bind so that a recycled view reports its current
            // position, not the one it was first bound to.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    /**
     * Clicks on items are ignored while busy is true. It is set when a click is taken and cleared
     * only in animatorListener.onAnimationEnd, just before the next activity starts.
     */
    private boolean busy = false;
    private Context context;
    public DialectSelectAdapter(Context context)
    {
        this.context = context;
    }

    DialectItemClickListener itemClickListener = new DialectItemClickListener()
    {
        @Override
        public void onItemClick(final View view, final int pos)
        {
            if (!busy)
            {
                busy = true;
                HourAlarmManager manager = HourAlarmManager.getInstance(null);
                // voiceIndex is stored before the animation starts, so it is already set when the
                // listener opens DialectHourAlarmActivity.
                manager.voiceIndex = pos;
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
            busy = false;
            Intent i = new Intent(context, DialectHourAlarmActivity.class);
            context.startActivity(i);
        }
    };
}
