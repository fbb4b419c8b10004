/*
 * Binds a list of video entries to RecyclerView rows showing title, formatted date, description,
 * channel avatar and thumbnail, with buttons to open a route link, open an info link or share the
 * video. onBindViewHolder copies the entry and the channel's YouTube link into the holder. The
 * click listeners, set up once in the holder constructor, read those fields when tapped, so they
 * act on the entry currently bound. The context passed to the constructor is kept in a static
 * field and cast to VariablesGlobales, so it must be the application object, and the holder reads
 * it from there as well. Taps on a whole row are forwarded to an optional outside listener.
 */
package com.peltetra.miguel.canariasvistaapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.miguel.canariasvistaapp.Model.CanalObjectModel;
import com.peltetra.miguel.canariasvistaapp.Model.PerfilVideos;
import com.peltetra.miguel.canariasvistaapp.R;
import com.peltetra.miguel.canariasvistaapp.VariablesGlobales;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideosViewHolder> implements View.OnClickListener {

    /**
     * Package names checked with instalApp so a link opens in the matching app when it is
     * installed, and in any handler otherwise.
     */
    static final String apkWikiloc = "com.wikiloc.wikilocandroid";
    static final String apkYouTube = "com.google.android.youtube";

    private ArrayList<PerfilVideos> item;

    /**
     * Static so the static holder class and the static instalApp helper can reach it; each new
     * adapter replaces it.
     */
    private static Context context;
    private VariablesGlobales vg;


    public VideosAdapter(ArrayList<PerfilVideos> item, Context context) {
        this.item = item;
        VideosAdapter.context = context;

        // The cast throws ClassCastException unless the context passed in is the VariablesGlobales
        // application.
        vg = (VariablesGlobales) Objects.requireNonNull(context);
    }


    @NonNull
    @Override
    public VideosViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_videos, viewGroup, false);
        // The adapter itself is every row's click listener and hands the tap to listener.
        view.setOnClickListener(this);

        return new VideosViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull VideosViewHolder viewHolder, final int position) {

        viewHolder.nombre.setText( item.get(position).getTituloVideos() );

        String sFecha = item.get(position).getFechaVideos();
        sFecha = vg.fechaGoogleSheet(sFecha);
        viewHolder.fecha.setText( sFecha );

        viewHolder.descripcion.setText( item.get(position).getDescripcionVideos() );

        viewHolder.canal.setText(item.get(position).getCanalVideos());

        // The avatar file name is derived from the channel name alone, normalized by clearText and
        // lowercased, so every video of a channel shares one avatar.
        String file = vg.clearText(item.get(position).getCanalVideos()).toLowerCase() + ".jpg";
        String url = "https://media.example/canariasvista/videos/" + file;

        // An empty string, not null, marks a missing link; the button is hidden then, and a null
        // link would throw here.
        if(item.get(position).getWikilocVideos().equals("")) viewHolder.btn_wikiloc.setVisibility(View.GONE);
        else viewHolder.btn_wikiloc.setVisibility(View.VISIBLE);

        if(item.get(position).getInfoVideos().equals("")) viewHolder.btn_info.setVisibility(View.GONE);
        else viewHolder.btn_info.setVisibility(View.VISIBLE);

        // Stored for the click listeners, which are created once per holder and must see the entry
        // currently bound.
        viewHolder.video = item.get(position);

        Picasso.get()
                .load(url)
                .placeholder(R.drawable.place)
                .error(R.drawable.youtube_profile)
                .into(viewHolder.profile);

        // The video id from getUrlVideos builds the YouTube medium-quality thumbnail address.
        String miniatura = "https://img.youtube.com/vi/" + item.get(position).getUrlVideos() + "/mqdefault.jpg";

        Picasso.get()
                .load(miniatura)
                .placeholder(R.drawable.place)
                .error(R.drawable.youtube_error)
                .into(viewHolder.imagen);

        // Url YouTube
        if(vg.isCanalesRead())
            viewHolder.urlYouTube = obtenerUrlYoutube( item.get(position).getCanalVideos());
        else
            viewHolder.urlYouTube = "";
    }


    /**
     * Returns the YouTube link of the last channel whose name equals canal, or "" when none
     * matches. onBindViewHolder calls it only once the channels are marked read, and an empty link
     * makes the avatar tap do nothing.
     */
    private String obtenerUrlYoutube(String canal) {
        String url = "";
        for(int i=0; i< vg.getListaCanales().size(); i++) {
            if(vg.getListaCanales().get(i).getCanal().equals(canal)) url = vg.getListaCanales().get(i).getYoutube();
        }
        return url;
    }


    @Override
    public int getItemCount() {
        return item.size();
    }


    /**
     * Holds the row views plus the bound entry and channel link; its listeners read video and
     * urlYouTube only when tapped.
     */
    static class VideosViewHolder extends RecyclerView.ViewHolder {
        TextView nombre, fecha, descripcion, canal;
        ImageView imagen, profile;
        ImageButton btn_wikiloc, btn_compartir, btn_info;

        VariablesGlobales vg;

        PerfilVideos video;
        String urlYouTube;


        VideosViewHolder(View itemView) {
            super(itemView);
            vg = (VariablesGlobales) Objects.requireNonNull(context);

            nombre = itemView.findViewById(R.id.txtNombreVideos);
            fecha = itemView.findViewById(R.id.txtFechaVideos);
            descripcion = itemView.findViewById(R.id.txtDescripcionVideos);
            imagen = itemView.findViewById(R.id.imageVideos);
            canal = itemView.findViewById(R.id.txtCanal);
            profile = itemView.findViewById(R.id.profile_image);


            profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty link means the channels were not read yet or none matched, so the
                    // tap is ignored.
                    if(!urlYouTube.equals("")) {
                        // Miramos si esta instalado alguno de estas programas
                        if (instalApp(context, apkYouTube)) {
                            // Está instalado
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlYouTube));
                            // setPackage forces the YouTube app; the new-task flag is needed
                            // because the application context, not an activity, starts it.
                            intent.setPackage(apkYouTube);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            context.startActivity(intent);
                        } else {
                            // No esta instalado
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(urlYouTube));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            context.startActivity(intent);
                        }
                    }
                }
            });

            btn_wikiloc = itemView.findViewById(R.id.btn_wikiloc);
            btn_wikiloc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same pattern as the avatar: open in the apkWikiloc app when installed,
                    // otherwise let any handler open the route link.
                    if(instalApp(context, apkWikiloc)) {
                        // Está instalado
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.getWikilocVideos()));
                        intent.setPackage(apkWikiloc);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(intent);

                    } else {
                        // No esta instalado
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(video.getWikilocVideos()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(intent);

                    }
                }
            });

            btn_compartir = itemView.findViewById(R.id.btn_compartir);
            btn_compartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The short youtu.be link is built from the same video id as the thumbnail.
                    String URL = "https://youtu.be/" + video.getUrlVideos();

                    // Compartir enlace del vídeo
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, video.getTituloVideos() + ": " + URL);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "CanariasVista App");
                    // Shown through a chooser, again with the new-task flag because context is not
                    // an activity.
                    context.startActivity(Intent.createChooser(sendIntent,
                                itemView.getContext().getResources().getString(R.string.CompartirEnlace))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });

            btn_info = itemView.findViewById(R.id.btn_info);
            btn_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(video.getInfoVideos()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                }
            });
        }

    }


    private View.OnClickListener listener;

    /**
     * Optional; while unset, taps on a row do nothing.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }


    /**
     * Reports whether the package is installed by asking PackageManager for its info;
     * NameNotFoundException means it is absent.
     */
    private static boolean instalApp(Context context, final String packageApp) {
        PackageManager packageManager = context.getPackageManager();
        boolean appInstalada;

        try {
            packageManager.getPackageInfo(packageApp, PackageManager.GET_ACTIVITIES);
            appInstalada = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalada = false;
        }

        return appInstalada;
    }
}
