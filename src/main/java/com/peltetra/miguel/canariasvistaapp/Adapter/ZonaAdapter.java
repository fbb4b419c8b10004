/*
 * Binds a list of Zona objects to grid cells, each showing the zone's image through Picasso and
 * its name in a custom font. The typeface is created once in the constructor and reused for every
 * cell.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltetra.miguel.canariasvistaapp.Model.Zona;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ZonaAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Zona> zona;
    private Typeface TF;

    public ZonaAdapter(Context context, ArrayList<Zona> zona) {
        this.context = context;
        // The list is kept by reference, so the grid shows later changes only after the adapter is
        // told the data changed.
        this.zona = zona;
        TF = Typeface.createFromAsset(context.getAssets(), VariablesGlobales.getFuentePath());
    }

    @Override
    public int getCount() {
        return zona.size();
    }

    @Override
    public Object getItem(int position) {
        return zona.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell is reused and a new one is inflated only when none is passed in.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_zona, parent, false);
        }
        //obtiene el objeto pasado al adaptar
        Zona zonaObjeto = (Zona) getItem(position);

        //set imagen view
        ImageView imagenZona = view.findViewById(R.id.image_view);
        // Picasso shows the placeholder while loading and the error drawable if loading fails, and
        // a new request on a reused ImageView replaces the old one.
        Picasso.get().load(zonaObjeto.getImage())
                .placeholder(R.drawable.zona_place)
                .error(R.drawable.zona_img_error).into(imagenZona);

        Log.d("LOG_IMG_ZONA", "url: " + zonaObjeto.getImage());

        //set nombre de zona
        TextView zonaText = view.findViewById(R.id.zona_text);
        zonaText.setText(zonaObjeto.getName());
        zonaText.setTypeface(TF);

        return view;
    }
}
