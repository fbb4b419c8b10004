/*
 * Binds a list of PerfilRTVC news items to rows that show title, description and a reformatted
 * publication date. Each row view sends its clicks to the adapter itself, which forwards them to
 * the single listener registered through setOnClickListener.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Model.PerfilRTVC;
import com.peltetra.miguel.canariasvistaapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Apadator de Noticias RTVC
 * */
public class RtvcAdapter extends RecyclerView.Adapter<RtvcAdapter.RtvcViewHolder> implements View.OnClickListener {
    private ArrayList<PerfilRTVC> item;
    private View.OnClickListener listener;

    public RtvcAdapter(ArrayList<PerfilRTVC> item) {
        this.item = item;
    }

    @NonNull
    @Override
    public RtvcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rtvc, parent, false);
        // Every row uses the adapter as its click listener, so one outside listener, set at any
        // time, serves all rows.
        view.setOnClickListener(this);

        return new RtvcViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RtvcViewHolder holder, int position) {
        // CARGO EL TITULO
        holder.title.setText(item.get(position).getTitle());
        // CARGO LA DESCRIPCION
        holder.description.setText(item.get(position).getDescription());

        // CARGO LA FECHA
        String fecha = item.get(position).getPubDate();
        // If parsing fails, the raw publication text is shown instead.
        try {
            fecha = fechaChula1(fecha);
            holder.date.setText(fecha);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.date.setText(fecha);
        }
    }

    /**
     * Empty input returns an empty string without parsing. Otherwise parse reads only the leading
     * English date and time, leaving the zone text unread. The result is rewritten in the device
     * locale as weekday, two-digit day and month name, so day 7 appears as 07.
     */
    private String fechaChula1(String fecha) throws ParseException {
        // Formato de entrada: "EEE, d MMM yyyy HH:mm:ss" (la zona horaria final se ignora)
        SimpleDateFormat inputFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.ENGLISH);
        String response = "";
        if(!fecha.equals("")){
            Date date = inputFormat.parse(fecha);
            SimpleDateFormat dia = new SimpleDateFormat("EEEE", Locale.getDefault());
            SimpleDateFormat diaNum = new SimpleDateFormat("dd", Locale.getDefault());
            SimpleDateFormat mes = new SimpleDateFormat("MMMM", Locale.getDefault());
            String dia1 = dia.format(date);
            String diaNum1 = diaNum.format(date);
            String mes1 = mes.format(date);

            response =  dia1 + ", " + diaNum1 + " " + mes1;
        }
        return response;
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped until a listener has been set.
        if (listener != null){
            listener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    static class RtvcViewHolder extends RecyclerView.ViewHolder {

        TextView title, description, date;

        RtvcViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.titleRTVC);
            description = view.findViewById(R.id.descriptionRTVC);
            date = view.findViewById(R.id.pubDateRTVC);

        }
    }
}
