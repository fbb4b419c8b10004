/*
 * Binds a list of PerfilNovedades items to RecyclerView rows inflated from row_especial, showing
 * each item's name, date, description and image. The adapter registers itself as the click handler
 * of every row it creates and forwards each click to the listener later supplied through
 * setOnClickListener, so the host receives the clicked row view. Each date passes through
 * fechaGoogleSheet on the shared VariablesGlobales object before display.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Model.PerfilNovedades;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

public class EspecialAdapter extends RecyclerView.Adapter<EspecialAdapter.EspecialViewHolder> implements View.OnClickListener {

    /**
     * Kept by reference, not copied; getItemCount and onBindViewHolder read it directly, so a
     * caller who changes the list must notify the adapter itself.
     */
    private final ArrayList<PerfilNovedades> item;
    private final VariablesGlobales vg;

    private View.OnClickListener listener;

    public EspecialAdapter(ArrayList<PerfilNovedades> item, Context context) {
        this.item = item;
        // The context must be the VariablesGlobales object itself: null throws
        // NullPointerException and any other Context type throws ClassCastException.
        this.vg = (VariablesGlobales) Objects.requireNonNull(context);
    }

    /**
     * Inflate view holder and associate widgets.
     */
    @NonNull
    @Override
    public EspecialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_especial,parent,false);
        // Every row shares this adapter as its click handler, and onClick passes the row view on.
        v.setOnClickListener(this);
        return new EspecialViewHolder(v);
    }

    /**
     * Inflate and associate the view.
     */
    @Override
    public void onBindViewHolder(@NonNull EspecialViewHolder holder, int position) {

        holder.nombre.setText(item.get(position).getNombreNovedades());

        String fechaString = vg.fechaGoogleSheet(item.get(position).getFechaNovedades());
        holder.fecha.setText(fechaString);
        holder.descripcion.setText(item.get(position).getDescripcionNovedades());

        // Picasso shows the place drawable while the image loads and img_error if the load fails.
        Picasso.get().load(item.get(position).getImagenNovedades()).placeholder(R.drawable.place).error(R.drawable.img_error).into(holder.imagen);

    }

    /**
     * Returns number of items in ArrayList.
     */
    @Override
    public int getItemCount() {
        return item.size();
    }

    /**
     * Sets onClickListener.
     */
    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    /**
     * Calls when OnClickListener is invoked.
     */
    @Override
    public void onClick(View v) {
        // Clicks that arrive before setOnClickListener has been called are dropped.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Represents an item view.
     */
    static class EspecialViewHolder extends RecyclerView.ViewHolder {

        TextView nombre;
        TextView fecha;
        TextView descripcion;
        ImageView imagen;

        EspecialViewHolder(View itemView) { super(itemView);

            // Ids come from row_especial, so a change to that layout's ids must be matched here.
            nombre = itemView.findViewById(R.id.txtNombreEspecial);
            fecha = itemView.findViewById(R.id.txtFechaEspecial);
            descripcion = itemView.findViewById(R.id.txtDescripcionEspecial);
            imagen = itemView.findViewById(R.id.imageEspecial);

        }
    }
}
