/*
 * Binds a list of warning records to RecyclerView rows. Each row shows the phenomenon, an optional
 * value, the zone, the start and end texts, an optional comment, and an icon chosen from the level
 * text. Every row view sends its clicks to the adapter itself, which passes them on to the single
 * listener set from outside. The caller then works out which row was clicked from the view. The
 * list passed to the constructor is kept as given and read on each bind.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Model.PerfilAvisosAEMET;
import com.peltetra.miguel.canariasvistaapp.R;

import java.util.ArrayList;

/**
 * The adapter is its own OnClickListener, so one instance receives clicks from every row it
 * inflates.
 */
public class AvisosAemetAdapter extends RecyclerView.Adapter<AvisosAemetAdapter.AvisosAemetViewHolder>
        implements View.OnClickListener{

    private final ArrayList<PerfilAvisosAEMET> item;
    /**
     * Stays null until setOnClickListener is called; until then, clicks on rows are ignored in
     * onClick.
     */
    private View.OnClickListener listener;

    public AvisosAemetAdapter(ArrayList<PerfilAvisosAEMET> item) {
        this.item = item;
    }

    @Override
    public AvisosAemetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_avisos_aemet, parent,false);
        // The adapter is registered here rather than the outer listener, so a listener set after
        // rows exist still receives their clicks.
        view.setOnClickListener(this);
        return new AvisosAemetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AvisosAemetViewHolder holder, int position) {
        holder.fenomenoAviso.setText(item.get(position).getFenomeno());

        String v = item.get(position).getValor();
        holder.valorAviso.setText(v);
        // An empty value hides both the dash separator and the value, so no lone dash is shown.
        // The else branch restores visibility because a recycled holder may come from a row that
        // hid them.
        if(v.equals("")) {
            holder.guionFenomeno.setVisibility(View.GONE);
            holder.valorAviso.setVisibility(View.GONE);
        } else {
            holder.guionFenomeno.setVisibility(View.VISIBLE);
            holder.valorAviso.setVisibility(View.VISIBLE);
        }

        holder.zonaAviso.setText(item.get(position).getZona());
        // The start text is lowercased and then only its first letter is raised, so "DESDE LAS 10"
        // becomes "Desde las 10". primeraMayuscula takes the first character, so this expects a
        // non-empty start text.
        holder.inicioAviso.setText(primeraMayuscula(item.get(position).getInicio().toLowerCase()));
        holder.finAviso.setText(item.get(position).getFin().toLowerCase());

        String c = item.get(position).getComentario();
        holder.comentarioAviso.setText(c);
        // Same recycling reason as above: the comment view must be made visible again explicitly.
        if(c.equals("")) {
            holder.comentarioAviso.setVisibility(View.GONE);
        } else {
            holder.comentarioAviso.setVisibility(View.VISIBLE);
        }

        // The level is matched exactly and case-sensitively against "rojo" and "naranja"; any
        // other text gets the yellow icon.
        if(item.get(position).getNivel().equals("rojo")) {
            holder.imagen_avisos.setImageResource(R.drawable.ic_warning_red_2);
        } else if(item.get(position).getNivel().equals("naranja")) {
            holder.imagen_avisos.setImageResource(R.drawable.ic_warning_orange_2);
        } else {
            holder.imagen_avisos.setImageResource(R.drawable.ic_warning_yellow_2);
        }
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            listener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text, visibility and
     * images.
     */
    static class AvisosAemetViewHolder extends RecyclerView.ViewHolder {
        TextView fenomenoAviso;
        TextView valorAviso;
        TextView zonaAviso;
        TextView inicioAviso;
        TextView finAviso;
        TextView comentarioAviso;
        ImageView imagen_avisos;
        TextView guionFenomeno;

        AvisosAemetViewHolder (View items){
            super(items);
            fenomenoAviso = items.findViewById(R.id.fenomenoAviso);
            valorAviso = items.findViewById(R.id.valorAviso);
            zonaAviso = items.findViewById(R.id.zonaAviso);
            inicioAviso = items.findViewById(R.id.inicioAviso);
            finAviso = items.findViewById(R.id.finAviso);
            comentarioAviso = items.findViewById(R.id.comentarioAviso);
            imagen_avisos = items.findViewById(R.id.imagen_avisos);
            guionFenomeno = items.findViewById(R.id.guionFenomeno);
        }
    }

    /**
     * Lowercases the whole string and uppercases index 0, so "lUNES" becomes "Lunes". A
     * zero-length string makes substring(0, 1) throw StringIndexOutOfBoundsException.
     */
    private String primeraMayuscula(String cadena){
        cadena = cadena.toLowerCase();
        String laPrimeraMayus = cadena.substring(0, 1).toUpperCase() + cadena.substring(1);
        return laPrimeraMayus;
    }
}
