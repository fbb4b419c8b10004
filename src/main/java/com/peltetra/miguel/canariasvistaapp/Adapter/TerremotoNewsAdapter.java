/*
 * Shows news entries in a RecyclerView, each row bound to a publication date and a title from the
 * caller's list. The adapter keeps that list by reference and reads it on each bind and count. Row
 * clicks are forwarded through the adapter to the listener set last, if any.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Model.TerremotoNewObjectModel;
import com.peltetra.miguel.canariasvistaapp.R;

import java.util.ArrayList;

public class TerremotoNewsAdapter extends RecyclerView.Adapter<TerremotoNewsAdapter.TerremotoNewsViewHolder>
        implements View.OnClickListener{

    private ArrayList<TerremotoNewObjectModel> item;
    private View.OnClickListener listener;

    public TerremotoNewsAdapter(ArrayList<TerremotoNewObjectModel> news) {
        this.item = news;
    }

    @NonNull
    @Override
    public TerremotoNewsAdapter.TerremotoNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_terremoto_new,
                parent, false);

        // The adapter is the click handler of every row, so the listener receives the row view
        // rather than a position.
        view.setOnClickListener(this);

        return new TerremotoNewsViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull TerremotoNewsViewHolder holder, int position) {

        holder.pubDateNew.setText(item.get(position).getFecha());
        holder.titleNew.setText(item.get(position).getTitulo());

    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    public class TerremotoNewsViewHolder extends RecyclerView.ViewHolder{
        TextView pubDateNew, titleNew;

        /**
         * Views are looked up once per holder, so each later bind only sets text on them.
         */
        public TerremotoNewsViewHolder(@NonNull View itemView) {
            super(itemView);

            pubDateNew = itemView.findViewById(R.id.pubDateNew);
            titleNew = itemView.findViewById(R.id.titleNew);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap on a row does nothing.
        if (listener != null){
            listener.onClick(v);
        }
    }
}
