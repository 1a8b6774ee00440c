/*
 * Supplies ListView rows for a list of genre entries, showing each ResultHolder's value in the
 * lsv_item_genre layout. It uses the same view-holder scheme as the channel list. A row view is
 * inflated only when none is recycled, and a GenreListHolder kept in the view's tag saves the name
 * lookup on reuse.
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

import app.dto.ResultHolder;

public final class GenreListAdapter extends BaseAdapter {
    public final Context context;
    public List<ResultHolder> genres;

    public GenreListAdapter(Context context, List<ResultHolder> genres) {
        this.context = context;
        this.genres = genres;
    }

    @Override
    public int getCount() {
        return genres.size();
    }

    @Override
    public Object getItem(int position) {
        return genres.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids are not stable when the list is reordered.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        GenreListHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.lsv_item_genre, parent, false);
            holder = new GenreListHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled views come only from this method, so the tag is always a GenreListHolder.
            holder = (GenreListHolder) convertView.getTag();
        }

        holder.nameText.setText(genres.get(position).value);

        return convertView;
    }



    public final class GenreListHolder {
        public final TextView nameText;

        public GenreListHolder(View view) {
            this.nameText = view.findViewById(R.id.txtGenreName);
        }
    }
}
