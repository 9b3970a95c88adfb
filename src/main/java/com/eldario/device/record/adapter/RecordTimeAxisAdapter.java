/*
 * Supplies the cells of the playback time axis to a RecyclerView. Each non-null entry of
 * recordTimes is one cell of timeUnit minutes, where element i marks whether minute i has a
 * recording. Each holder builds one equal-weight strip per minute once, and binding only sets the
 * start-time label and recolours those strips.
 */
package com.eldario.device.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvania.R;

import java.util.List;
import java.util.Locale;

/**
 * The cells of the playback time axis: each is timeUnit minutes wide (screenWidth / showCount
 * pixels), labelled with its start time and coloured where the camera has recordings. Entries that
 * are null are the empty cells at both ends of the day.
 */
public class RecordTimeAxisAdapter extends RecyclerView.Adapter<RecordTimeAxisAdapter.ViewHolder> {
    private Context context;
    private List<boolean[]> recordTimes;
    private int cellWidth;
    private int showCount;
    private int timeUnit;

    public RecordTimeAxisAdapter(Context context, List<boolean[]> recordTimes, int screenWidth, int showCount, int timeUnit) {
        this.context = context;
        this.recordTimes = recordTimes;
        // Integer division leaves any remainder of screenWidth unused, and showCount must not be
        // zero.
        this.cellWidth = screenWidth / showCount;
        this.showCount = showCount;
        this.timeUnit = timeUnit;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        LinearLayout layoutMinutes;

        ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            layoutMinutes = (LinearLayout) itemView.findViewById(R.id.layout_minutes);
            // The strips are built once per holder, so binding never adds or removes views, only
            // recolours them.
            for (int i = 0; i < timeUnit; i++) {
                layoutMinutes.addView(new View(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_record_time_axis, parent, false);
        // Every cell gets this fixed width, so showCount cells span the screen.
        view.getLayoutParams().width = cellWidth;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        boolean[] minutes = recordTimes.get(position);
        if (minutes == null) {
            holder.tvTime.setText("");
        } else {
            // The first showCount / 2 entries are the leading empty cells, so they are subtracted;
            // with showCount 6 and timeUnit 10, position 5 starts at (5 - 3) * 10 = 20 minutes and
            // shows 00:20.
            int start = (position - showCount / 2) * timeUnit;
            holder.tvTime.setText(String.format(Locale.ENGLISH, "%02d:%02d", start / 60, start % 60));
        }
        // Every strip is set, even to transparent for empty cells, because a recycled holder keeps
        // the previous cell's colours; minutes needs at least timeUnit elements.
        for (int i = 0; i < timeUnit; i++) {
            holder.layoutMinutes.getChildAt(i).setBackgroundResource(minutes != null && minutes[i]
                    ? R.color.record_time_axis_record : R.color.transparent);
        }
    }

    @Override
    public int getItemCount() {
        return recordTimes.size();
    }
}
