/*
 * Shows a list of earthquake records in a RecyclerView, one inflated row per record, with
 * magnitude and depth joined into one text and date, time and location in their own fields. The
 * adapter keeps the caller's list by reference and reads it on every bind and count, so the caller
 * must notify the adapter after changing that list. Row clicks go through the adapter itself,
 * which forwards them to the listener set last, if any.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Model.TerremotoObjectModel;
import com.peltetra.miguel.canariasvistaapp.R;

import java.util.ArrayList;

public class TerremotoAdapter extends RecyclerView.Adapter<TerremotoAdapter.TerremotoViewHolder>
        implements View.OnClickListener{

    private ArrayList<TerremotoObjectModel> item;
    private View.OnClickListener listener;

    public TerremotoAdapter(ArrayList<TerremotoObjectModel> item) {
        this.item = item;
    }

    @NonNull
    @Override
    public TerremotoAdapter.TerremotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent is passed only for layout parameters and is not attached to, since
        // RecyclerView attaches the row itself and a view that already has a parent cannot be
        // added again.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lista_terremotos,
                parent, false);

        // Every row shares the adapter as its click handler, so the outside listener receives the
        // row view, not a position, and must work the position out itself.
        view.setOnClickListener(this);

        return new TerremotoViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull TerremotoViewHolder holder, int position) {

        // For magnitude 3.1 and depth 12 this gives "3.1 / 12 km".
        String magn = item.get(position).getMagnitud() + " / " +
                item.get(position).getProfundidad() + " km";

        holder.magnitud.setText(magn);
        holder.fecha.setText(item.get(position).getFecha());
        holder.hora.setText(item.get(position).getHora());
        holder.localizacion.setText(item.get(position).getLocalizacion());
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    public class TerremotoViewHolder extends RecyclerView.ViewHolder{
        TextView magnitud, fecha, hora, localizacion;

        public TerremotoViewHolder(@NonNull View itemView) {
            super(itemView);

            magnitud = itemView.findViewById(R.id.magnitud);
            fecha = itemView.findViewById(R.id.fecha);
            hora = itemView.findViewById(R.id.hora);
            localizacion = itemView.findViewById(R.id.localizacion);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before any listener is set are dropped.
        if (listener != null){
            listener.onClick(v);
        }
    }
}
