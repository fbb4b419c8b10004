/*
 * Binds PerfilNovedades items to RecyclerView rows inflated from row_novedades, showing each
 * item's name, converted date, description and image. The adapter is set as the click handler on
 * every row view it creates and forwards each click to a listener registered later through
 * setOnClickListener. Dates are converted by fechaGoogleSheet on the shared VariablesGlobales
 * object.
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

public class NovedadesAdapter extends RecyclerView.Adapter<NovedadesAdapter.NovedadesViewHolder> implements View.OnClickListener {

    /**
     * The caller's list is used as is, so any change to it must be followed by the adapter's
     * notify calls.
     */
    private final ArrayList<PerfilNovedades> item;
    private final VariablesGlobales vg;

    private View.OnClickListener listener;

    public NovedadesAdapter(ArrayList<PerfilNovedades> item, Context context) {
        this.item = item;
        // Only the VariablesGlobales object works here: null throws NullPointerException and any
        // other Context type throws ClassCastException.
        this.vg = (VariablesGlobales) Objects.requireNonNull(context);
    }

    /**
     * Inflate view holder and associate widgets.
     */
    @NonNull
    @Override
    public NovedadesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_novedades,parent,false);
        // Each new row sends its clicks to this adapter, and onClick hands them to the registered
        // listener.
        v.setOnClickListener(this);
        return new NovedadesViewHolder(v);
    }

    /**
     * Inflate and associate the view.
     */
    @Override
    public void onBindViewHolder(@NonNull NovedadesViewHolder holder, int position) {

        holder.nombre.setText(item.get(position).getNombreNovedades());

        String fechaString = vg.fechaGoogleSheet(item.get(position).getFechaNovedades());
        holder.fecha.setText(fechaString);
        holder.descripcion.setText(item.get(position).getDescripcionNovedades());

        // The place drawable is shown until the image arrives, and img_error is shown if loading
        // fails.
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
        // With no listener registered, the click has no effect.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * Represents an item view.
     */
    static class NovedadesViewHolder extends RecyclerView.ViewHolder {

        TextView nombre;
        TextView fecha;
        TextView descripcion;
        ImageView imagen;

        NovedadesViewHolder(View itemView) { super(itemView);
            // These ids belong to row_novedades and differ from the ones EspecialAdapter looks up.
            nombre = itemView.findViewById(R.id.txtNombre);
            fecha = itemView.findViewById(R.id.txtFecha);
            descripcion = itemView.findViewById(R.id.txtDescripcion);
            imagen = itemView.findViewById(R.id.imageNovedades);
        }
    }
}
