/*
 * Binds a list of ChannelInfo into RecyclerView rows that show the name, the number and a
 * rounded-square badge drawn with the number as text. onCreateViewHolder inflates lsv_item_channel
 * and caches its three views in a ChannelRecyclerHolder, and onBindViewHolder fills them for one
 * position. The list is kept by reference, so getItemCount follows its size at call time.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.altarex.drmlib.R;

import java.util.List;

import app.dto.ChannelInfo;

public final class ChannelRecyclerAdapter extends RecyclerView.Adapter<ChannelRecyclerAdapter.ChannelRecyclerHolder> {
    public List<ChannelInfo> channels = null;
    /**
     * MATERIAL is the library's preset material palette that getRandomColor picks from.
     */
    public ColorGenerator colorGenerator = ColorGenerator.MATERIAL;

    public ChannelRecyclerAdapter(List<ChannelInfo> channels) {
        this.channels = channels;
    }



    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public ChannelRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView = inflater.inflate(R.layout.lsv_item_channel, parent, false);

        return new ChannelRecyclerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChannelRecyclerHolder holder, int position) {
        holder.nameText.setText(channels.get(position).name);
        holder.channelNoText.setText(channels.get(position).number);
        // A fresh random color is drawn on every bind, so a channel's badge can change color each
        // time its row is rebound while scrolling.
        int color = colorGenerator.getRandomColor();
        // The 100 is the corner radius given to buildRoundRect. number is already a String, so
        // String.valueOf passes it through unchanged.
        TextDrawable drawable = TextDrawable.builder().buildRoundRect(String.valueOf(channels.get(position).number), color, 100);
        holder.logoImage.setImageDrawable(drawable);

    }

    public final class ChannelRecyclerHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView channelNoText;
        public ImageView logoImage;

        public ChannelRecyclerHolder(View itemView) {
            super(itemView);

            this.nameText = itemView.findViewById(R.id.item_name);
            this.channelNoText = itemView.findViewById(R.id.txtChannelNo);
            this.logoImage = itemView.findViewById(R.id.cimg);
        }
    }
}
