/*
 * RecyclerView counterpart of the genre list: it inflates lsv_item_genre for each new holder and
 * binds the ResultHolder value into that holder's single TextView. The list is kept by reference,
 * so getItemCount reflects its size at call time.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altarex.drmlib.R;

import java.util.List;

import app.dto.ResultHolder;

public final class GenreRecyclerAdapter extends RecyclerView.Adapter<GenreRecyclerAdapter.GenreRecyclerHolder> {
    public List<ResultHolder> genres;

    public GenreRecyclerAdapter(List<ResultHolder> genres) {
        this.genres = genres;
    }



    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public GenreRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView = inflater.inflate(R.layout.lsv_item_genre, parent, false);

        return new GenreRecyclerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GenreRecyclerHolder holder, int position) {
        // The text is the only state a holder shows, so setting it on every bind clears whatever
        // an earlier position left there.
        holder.nameText.setText(genres.get(position).value);
    }

    public final class GenreRecyclerHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public GenreRecyclerHolder(View itemView) {
            super(itemView);

            this.nameText = itemView.findViewById(R.id.txtGenreName);
        }
    }
}
