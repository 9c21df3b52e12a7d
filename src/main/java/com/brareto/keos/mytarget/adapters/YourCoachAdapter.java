/*
 * Lists the user's coaches in a RecyclerView using the item_yourcoach row layout. Each row gets a
 * name, an id and a Glide-loaded circular profile picture. Taps are passed to ItemClickListener:
 * onItemClick for the whole row and onButtonClick for the row's action button, each with the
 * position and the entry taken from data. updateList replaces the backing list and redraws all
 * rows.
 */
package com.brareto.keos.mytarget.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brareto.keos.mytarget.R;
import com.brareto.keos.mytarget.network.models.SearchCoachResponse;

import java.util.ArrayList;

public class YourCoachAdapter extends RecyclerView.Adapter<YourCoachAdapter.Viewholder> {
    private ArrayList<SearchCoachResponse> data;
    private ItemClickListener onItemClickListener;
    /**
     * Reassigned on each bind, so it reflects only the row bound last; the click handlers look up
     * data themselves.
     */
    private SearchCoachResponse model;

    public YourCoachAdapter(ArrayList<SearchCoachResponse> data, ItemClickListener onItemClickListener){
        this.data = data;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yourcoach, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder viewholder, final int position) {
        // A recycled holder gets new click listeners on each bind, which drops the ones set for
        // its previous entry.
        model = data.get(position);
        viewholder.name.setText(String.valueOf(model.getName()));
        viewholder.id.setText(String.valueOf(model.getId()));

      // The account-circle placeholder stays in view until the picture has loaded.
      Glide.with(viewholder.itemView)
                .load(model.getProfileURL())
                .circleCrop()
                .placeholder(R.drawable.ic_baseline_account_circle_24)
                .into(viewholder.profilePic);

        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time picks the entry, and data is read when the
                // tap occurs. With a null listener this call throws.
                onItemClickListener.onItemClick(view, position, data.get(position));
            }
        });

        viewholder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onButtonClick(view, position, data.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Viewholder extends RecyclerView.ViewHolder {
        public TextView name, id;
        public Button action;
        /**
         * Refers to the same view as the inherited itemView, which this public field hides.
         */
        public View itemView;
        public ImageView profilePic;

        public Viewholder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            id = itemView.findViewById(R.id.id);
            action = itemView.findViewById(R.id.btn_action);
            profilePic = itemView.findViewById(R.id.profileImage);
            this.itemView = itemView;
        }
    }

    /**
     * Rows already on screen pick up the new listener too, since their handlers read this field
     * when tapped.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, SearchCoachResponse model);
        void onButtonClick(View view, int position, SearchCoachResponse model);
    }

    /**
     * Stores the given list itself as data, then notifyDataSetChanged rebinds every visible row
     * against it.
     */
    public void updateList(ArrayList<SearchCoachResponse> list) {
        data = list;
        notifyDataSetChanged();
    }
}
