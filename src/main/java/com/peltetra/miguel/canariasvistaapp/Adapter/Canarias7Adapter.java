/*
 * Shows news items as RecyclerView rows with a title, a description and a publication date. The
 * date is parsed from an English "EEE, d MMM yyyy HH:mm:ss" text and rewritten as weekday, day of
 * month and month name in the device's language. As in the other adapter, row clicks reach the
 * adapter first and are forwarded to one outside listener, and the caller finds the row position
 * from the clicked view.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Model.PerfilCanarias7;
import com.peltetra.miguel.canariasvistaapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Canarias7Adapter extends RecyclerView.Adapter<Canarias7Adapter.Canarias7ViewHolder>
        implements View.OnClickListener {

    private final ArrayList<PerfilCanarias7> item;
    private View.OnClickListener listener;

    public Canarias7Adapter(ArrayList<PerfilCanarias7> item) 
    {
        this.item = item;
    }

    @Override
    public Canarias7ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_canarias7, parent,false);
        // The adapter, not the outer listener, is attached, so a listener set later still receives
        // clicks from existing rows.
        view.setOnClickListener(this);
        return new Canarias7ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Canarias7ViewHolder holder, int position) {
        holder.title.setText(item.get(position).getTitle());
        holder.description.setText(item.get(position).getDescription());

        // If parsing throws, the assignment on the next line never happens, so the catch block
        // shows the original unparsed text.
        String fecha = item.get(position).getPubDate();
        try {
            fecha = fechaChula1(fecha);
            holder.date.setText(fecha);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.date.setText(fecha);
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
     * Caches the three text views of one row so binding only sets their text.
     */
    public static class Canarias7ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView description;
        TextView date;

        public Canarias7ViewHolder (View items){
            super(items);
            title = items.findViewById(R.id.titleRTVC);
            description = items.findViewById(R.id.descriptionRTVC);
            date =  items.findViewById(R.id.pubDateRTVC);
        }
    }

    // Convertir el pubdate :

    private String fechaChula1(String f) throws ParseException {
        // Parsing uses the English locale because the input uses English day and month names.
        // SimpleDateFormat.parse(String) only needs to match a prefix, so text after the seconds,
        // such as a zone suffix, is ignored.
        SimpleDateFormat sdf1 = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH);
        String fechaFinal = "";
        // An empty input returns "" without parsing, so the row shows a blank date instead of an
        // exception.
        if (!f.equals("")) {
            Date parsedDate = sdf1.parse(f);
            SimpleDateFormat sdfDia = new SimpleDateFormat("EEEE", Locale.getDefault());
            // The output uses the device's default locale. "dd" pads the day to two digits, so day
            // 3 prints as "03", giving "<weekday>, 03 <month>".
            SimpleDateFormat sdfFechaMes = new SimpleDateFormat("dd", Locale.getDefault());
            SimpleDateFormat sdfMes = new SimpleDateFormat("MMMM", Locale.getDefault());
            String diaSemana = sdfDia.format(parsedDate);           //Día de la semana
            String fechaMes = sdfFechaMes.format(parsedDate);       //Día del mes
            String mes = sdfMes.format(parsedDate);                 //Mes
            fechaFinal = diaSemana + ", " + fechaMes + " " + mes;
        }

        return fechaFinal;
    }
}
