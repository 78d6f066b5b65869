/*
 * Lists one row per hour: the hour label, a day or night icon, a checkbox that turns that hour's
 * alarm on or off in HourAlarmManager, a speaker icon and a text icon. The constructor first fills
 * the manager's clockLines, with 24 built-in English lines when the current dialect key is "en"
 * and by calling loadClocks otherwise. It then keeps references to the manager's clockLines and
 * hourLabels lists, and the row count comes from clockLines. The speaker plays the asset "<dialect
 * key>/<hour>.mp3" through one MediaPlayer shared by all rows. The text icon shows that hour's
 * line in one shared PopupWindow.
 */
package com.landalia.alarmclock;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import com.landalia.alarmclock.manager.HourAlarmManager;

/**
 * Main page Adapter for the HourList
 */
public final class HourListAdapter extends RecyclerView.Adapter
{
    private static String TAG = "MyListRecyclerViewAdapter";

    public static final class HourViewHolder extends RecyclerView.ViewHolder
    {
        private static String TAG = "ViewHolder";

        public TextView hourText;
        public ImageView dayNightImage;
        public CheckBox alarmCheckBox;
        public ImageView textImage;
        public ImageView speakImage;

        public HourViewHolder(View itemView)
        {
            super(itemView);
            this.hourText = (TextView) itemView.findViewById(R.id.hourTextView);
            this.dayNightImage = (ImageView) itemView.findViewById(R.id.dayNightImageView);
            this.alarmCheckBox = (CheckBox) itemView.findViewById(R.id.alarmCheckBox);
            this.textImage = (ImageView) itemView.findViewById(R.id.textImageView);
            this.speakImage = (ImageView) itemView.findViewById(R.id.speakImageView);
        }
    }

    @Override
    public int getItemCount()
    {
        // messages is the same list object as manager.clockLines, so the row count follows any
        // later change to that list.
        return messages.size();
    }

    /**
     * Only one player exists for the whole list; each new playback releases the previous one and
     * creates another.
     */
    MediaPlayer player;
    TextView popupText;
    /**
     * One popup and its TextView are built in the constructor and reused for every row.
     */
    PopupWindow popup;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_view_list, parent, false);
        return new HourViewHolder(itemView);
    }

    /**
     * Layout each item.
     * @param holder The type of {@link HourViewHolder} appropriate for the view type.
     * @param position The position of the list item within the data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        HourViewHolder viewHolder = (HourViewHolder) holder;
        viewHolder.hourText.setText(hourLabels.get(position));
        // Positions 7 to 18 inclusive get the day icon; for example, 6 shows night, 7 and 18 show
        // day, and 19 shows night.
        if(position >= 7 && position <= 18)
        {
            viewHolder.dayNightImage.setImageResource(R.drawable.day);
        }
        else
        {
            viewHolder.dayNightImage.setImageResource(R.drawable.night);
        }
        // The old listener is removed first: a recycled checkbox still carries the previous row's
        // listener, and setChecked would otherwise write this row's state into the manager under
        // that other hour.
        viewHolder.alarmCheckBox.setOnCheckedChangeListener(null);
        viewHolder.alarmCheckBox.setChecked(HourAlarmManager.getInstance(null).isHourAlarmSet(position));
        viewHolder.alarmCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The hour written is the position captured when this row was bound.
                HourAlarmManager.getInstance(null).setAlarmHour(position, isChecked);
            }
        });

        viewHolder.textImage.setImageResource(R.drawable.text);
        viewHolder.speakImage.setImageResource(R.drawable.speaker);
        viewHolder.speakImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                try
                {
                    // A new sound starts only when nothing is playing, so tapping during playback
                    // is ignored.
                    if(player == null || !player.isPlaying())
                    {
                        String dialectName = HourAlarmManager.getInstance(null).getCurrentDialect().key;
                        // For a dialect key of "en" and position 9, the file is "en/9.mp3".
                        String fileName = dialectName + "/" + position + ".mp3";
                        // The file is opened before the old player is released, so a missing file
                        // throws into the catch and leaves the current player as it was.
                        AssetFileDescriptor descriptor = context.getAssets().openFd(fileName);
                        if(player != null) player.release();
                        player = new MediaPlayer();
                        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // Offset and length select this file's bytes inside the asset descriptor.
                        player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                        descriptor.close();
                        // prepare runs synchronously, so start can be called straight after it.
                        player.prepare();
                        player.start();
                    }
                }
                catch(Exception e)
                {
                    // nothing is played if the sound can't be loaded
                }
            }
        });
        viewHolder.textImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The popup's text is replaced on each tap and the popup opens below the tapped
                // icon.
                popupText.setText(messages.get(position));
                popup.showAsDropDown(v);
            }
        });
    }

    Context context;
    /**
     * Set in the constructor to the manager's own clockLines list; index i holds the line for hour
     * i.
     */
    List<String> messages;
    List<String> hourLabels;
    public HourListAdapter(Context context)
    {
        this.context = context;
        HourAlarmManager manager = HourAlarmManager.getInstance(null);
        // The English branch adds exactly 24 lines, indexes 0 to 23, so each index matches a row
        // position; for example, index 13 is "Good afternoon, one o'Clock".
        if(manager.getCurrentDialect().key.equals("en"))
        {
            // The list is cleared first so that building the adapter again does not append a
            // second set of 24 lines.
            manager.clockLines.clear();
            manager.clockLines.add("Good night, zero o'Clock");
            manager.clockLines.add("Good night, one o'Clock");
            manager.clockLines.add("Good night, two o'Clock");
            manager.clockLines.add("Good night, three o'Clock");
            manager.clockLines.add("Good night, four o'Clock");
            manager.clockLines.add("Good night, five o'Clock");
            manager.clockLines.add("Good morning, six o'Clock");
            manager.clockLines.add("Good morning, seven o'Clock");
            manager.clockLines.add("Good morning, eight o'Clock");
            manager.clockLines.add("Good morning, nine o'Clock");
            manager.clockLines.add("Good morning, ten o'Clock");
            manager.clockLines.add("Good morning, eleven o'Clock");
            manager.clockLines.add("Good noon, twelve o'Clock");
            manager.clockLines.add("Good afternoon, one o'Clock");
            manager.clockLines.add("Good afternoon, two o'Clock");
            manager.clockLines.add("Good afternoon, three o'Clock");
            manager.clockLines.add("Good afternoon, four o'Clock");
            manager.clockLines.add("Good afternoon, five o'Clock");
            manager.clockLines.add("Good afternoon, six o'Clock");
            manager.clockLines.add("Good evening, seven o'Clock");
            manager.clockLines.add("Good evening, eight o'Clock");
            manager.clockLines.add("Good night, nine o'Clock");
            manager.clockLines.add("Good night, ten o'Clock");
            manager.clockLines.add("Good night, eleven o'Clock");
        }
        else
        {
            manager.loadClocks();
        }
        messages = manager.clockLines;
        // Row labels come from the manager's hourLabels list, indexed by the same position as
        // messages.
        hourLabels = HourAlarmManager.getInstance(null).hourLabels;
        popupText = new TextView(context);
        popupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        popupText.setTextColor(Color.WHITE);
        popupText.setPadding(8, 8, 8, 8);
        // The last argument makes the popup non-focusable.
        popup = new PopupWindow(popupText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.primary_material_dark));
        popup.setBackgroundDrawable(dw);
        // Together with the background drawable set on the line above, this lets a touch outside
        // the popup close it.
        popup.setOutsideTouchable(true);
    }
}
