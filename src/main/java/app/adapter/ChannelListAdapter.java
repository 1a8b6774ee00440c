/*
 * Supplies ListView rows for a list of ChannelInfo, each showing the channel number and name from
 * the ch_list layout. getView inflates a row only when no recycled view is passed in. It stores a
 * ChannelListHolder on the new view as its tag, and on reuse reads that holder back, so the two
 * TextViews are looked up once per row view. The list is kept by reference, so getCount and
 * getView always read its current contents.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altarex.drmlib.R;

import java.util.List;

import app.dto.ChannelInfo;

public final class ChannelListAdapter extends BaseAdapter {
    public final Context context;
    public List<ChannelInfo> channels;

    public ChannelListAdapter(Context context, List<ChannelInfo> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes whenever the list is reordered.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ChannelListHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing parent with attachToRoot false applies the layout's parameters but leaves
            // attaching the row to the ListView.
            convertView = inflater.inflate(R.layout.ch_list, parent, false);
            holder = new ChannelListHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Every recycled view passed here was built by this method, so its tag is always a
            // ChannelListHolder.
            holder = (ChannelListHolder) convertView.getTag();
        }

        holder.numberText.setText(channels.get(position).number);

        holder.nameText.setText(channels.get(position).name);

        return convertView;
    }



    public final class ChannelListHolder {
        public final TextView nameText;
        public final TextView numberText;

        public ChannelListHolder(View view) {
            this.numberText = view.findViewById(R.id.textView3);
            this.nameText = view.findViewById(R.id.textView2);
        }
    }
}
