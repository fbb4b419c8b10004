// Part of the stand-in for the outside servers (see StandInServer); not part of the app.
// What each outside server answers, built from the files under stubs/data.
package standin;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Answer;

class Answers {

    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final Charset ISO = StandardCharsets.ISO_8859_1;
    private static final String JSON = "application/json";
    private static final String XML = "text/xml";
    private static final String HTML = "text/html";
    private static final String CSV = "text/csv";
    private static final String RSS = "application/rss+xml";

    private static final String MUNICIPALITIES = "sheets/1p3Rc4QfqXnVA3TkkFSXzejTlc3KwuLQmpAqRfaQ2u94.csv";
    private static final String BEACHES = "sheets/1yhptg4351y2dF_G_uAPla5g95_mhnFHTUsje_hJmTZI.csv";
    private static final String STATIONS = "sheets/1alOVyqyLMSBaSVcBodyjquEhobAqQTKjwULF3b3Rm9w.csv";

    /** Webcam sheet columns that the app reads as ints. */
    private static final Set<String> INT_COLUMNS = Set.of("width_full", "width", "height", "sdk");
    private static final List<String> ISLAND_SLUGS = List.of("el-hierro", "fuerteventura", "gran-canaria",
            "la-gomera", "la-palma", "lanzarote", "tenerife");
    private static final int PAGE = 50;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter DAY_MONTH = DateTimeFormatter.ofPattern("dd/MM");
    private static final DateTimeFormatter COMPACT = DateTimeFormatter.BASIC_ISO_DATE;
    private static final DateTimeFormatter HOURLY = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    /** The answer for a request, or null for 404. */
    static Answer answer(String host, String path, Map<String, String> q) throws IOException {
        switch (host) {
            case "script.google.com":
                return sheet(path, q);
            case "www.aemet.es":
                return aemet(path, q);
            case "infotweet.aemet.es":
                return path.equals("/tu65.html") ? file("infotweet/tu65.html", HTML, UTF8) : null;
            case "www.ign.es":
                return ign(path, q);
            case "rtvc.es":
                return rtvc(path);
            case "www.canarias7.es":
                return canarias7(path, q);
            case "www.googleapis.com":
                return youtube(path, q);
            case "api.deckchair.com":
                return deckchair(path);
            case "webcams.example":
                return webcamPage(path);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- Google Apps Script sheets

    /** exec?id=<sheet id>: {"data":[{column: value, …}]} from sheets/<sheet id>.csv. */
    private static Answer sheet(String path, Map<String, String> q) throws IOException {
        String id = q.get("id");
        if (!path.matches("/macros/s/[^/]+/exec") || id == null || !id.matches("[A-Za-z0-9_-]+")) {
            return null;
        }
        List<Map<String, String>> table = Data.table("sheets/" + id + ".csv");
        if (table == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("{\"data\":[");
        for (int r = 0; r < table.size(); r++) {
            sb.append(r == 0 ? "{" : ",{");
            boolean first = true;
            for (Map.Entry<String, String> e : table.get(r).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append(Data.quote(e.getKey())).append(':');
                if (INT_COLUMNS.contains(e.getKey()) && e.getValue().matches("-?\\d+")) {
                    sb.append(e.getValue());
                } else {
                    sb.append(Data.quote(e.getValue()));
                }
            }
            sb.append('}');
        }
        sb.append("]}");
        return ok(JSON, UTF8, sb.toString());
    }

    // ---------------------------------------------------------------- AEMET (ISO-8859-1)

    private static Answer aemet(String path, Map<String, String> q) throws IOException {
        Matcher m;
        if ((m = match("/xml/municipios/localidad_(\\d+)\\.xml", path)) != null) {
            return localidad(m.group(1));
        }
        if ((m = match("/xml/provincias/(\\d{8})_Provincias_(\\d+)\\.xml", path)) != null) {
            return provincia(m.group(1), m.group(2));
        }
        if (path.equals("/es/eltiempo/prediccion/municipios/geolocalizacion")) {
            return geolocalizacion(q.get("y"), q.get("x"));
        }
        if ((m = match("/es/eltiempo/prediccion/playas/(\\d+)", path)) != null) {
            return playa(m.group(1));
        }
        if ((m = match("/xml/playas/play_(\\d+)\\.xml", path)) != null) {
            return playaXml(m.group(1));
        }
        if ((m = match("/es/eltiempo/observacion/ultimosdatos_(\\w+)_datos-horarios\\.csv", path)) != null) {
            return estacionCsv(m.group(1));
        }
        if (path.equals("/es/eltiempo/observacion/ultimosdatos") && q.containsKey("l")) {
            return estacionPage(q.get("l"));
        }
        return null;
    }

    /** Town forecast of a municipality of the municipalities sheet, days {D0}…{D6} from today. */
    private static Answer localidad(String code) throws IOException {
        Map<String, String> town = Data.row(MUNICIPALITIES, "codigo", code);
        String template = Data.text("aemet/localidad.xml");
        if (town == null || template == null) {
            return null;
        }
        Map<String, String> v = new HashMap<>();
        v.put("CODIGO", code);
        v.put("NOMBRE", town.get("municipio"));
        v.put("PROVINCIA", code.startsWith("35") ? "Las Palmas" : "Santa Cruz de Tenerife");
        for (int i = 0; i < 7; i++) {
            v.put("D" + i, Data.day(i).toString());
        }
        return ok(XML, ISO, Data.fill(template, v));
    }

    /** Island forecast, only for today's file name. */
    private static Answer provincia(String date, String code) throws IOException {
        Map<String, String> island = Data.row("aemet/provincias.csv", "codigo", code);
        String template = Data.text("aemet/provincia.xml");
        if (!date.equals(Data.day(0).format(COMPACT)) || island == null || template == null) {
            return null;
        }
        Map<String, String> v = new HashMap<>();
        v.put("FECHA", Data.day(0).toString());
        v.put("ISLA", island.get("isla"));
        v.put("TEXTO", island.get("texto"));
        return ok(XML, ISO, Data.fill(template, v));
    }

    /** The municipality of the municipalities sheet nearest to y (latitude), x (longitude). */
    private static Answer geolocalizacion(String y, String x) throws IOException {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(y);
            lon = Double.parseDouble(x);
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
        List<Map<String, String>> towns = Data.table(MUNICIPALITIES);
        String template = Data.text("aemet/geolocalizacion.html");
        if (towns == null || template == null) {
            return null;
        }
        Map<String, String> nearest = null;
        double best = Double.MAX_VALUE;
        for (Map<String, String> town : towns) {
            if (town.get("latitud").isEmpty() || town.get("longitud").isEmpty()) {
                continue;
            }
            double dy = Double.parseDouble(town.get("latitud").replace(',', '.')) - lat;
            double dx = (Double.parseDouble(town.get("longitud").replace(',', '.')) - lon) * Math.cos(Math.toRadians(lat));
            if (dy * dy + dx * dx < best) {
                best = dy * dy + dx * dx;
                nearest = town;
            }
        }
        if (nearest == null) {
            return null;
        }
        Map<String, String> v = new HashMap<>();
        v.put("SLUG", slug(nearest.get("municipio")));
        v.put("CODIGO", nearest.get("codigo"));
        v.put("NOMBRE", nearest.get("municipio"));
        return ok(HTML, ISO, Data.fill(template, v));
    }

    /** Beach page: a beach of the beaches sheet with its coordinates from aemet/playas.csv. */
    private static Answer playa(String code) throws IOException {
        Map<String, String> beach = Data.row(BEACHES, "codigo", code);
        Map<String, String> place = Data.row("aemet/playas.csv", "codigo", code);
        String template = Data.text("aemet/playa.html");
        if (beach == null || place == null || template == null) {
            return null;
        }
        Map<String, String> v = coordinates(place);
        v.put("CODIGO", code);
        v.put("NOMBRE", beach.get("nombre"));
        v.put("HOY", Data.day(0).format(DAY_MONTH));
        v.put("MANANA", Data.day(1).format(DAY_MONTH));
        return ok(HTML, ISO, Data.fill(template, v));
    }

    /** Beach forecast XML for today and tomorrow. */
    private static Answer playaXml(String code) throws IOException {
        Map<String, String> beach = Data.row(BEACHES, "codigo", code);
        String template = Data.text("aemet/playa.xml");
        if (beach == null || template == null) {
            return null;
        }
        Map<String, String> v = new HashMap<>();
        v.put("CODIGO", code);
        v.put("NOMBRE", beach.get("nombre"));
        v.put("F0", Data.day(0).format(COMPACT));
        v.put("F1", Data.day(1).format(COMPACT));
        return ok(XML, ISO, Data.fill(template, v));
    }

    /**
     * Hourly readings of a station of the stations sheet: an empty row from the hour before, then
     * the reading of aemet/estaciones.csv dated today at the current hour.
     */
    private static Answer estacionCsv(String code) throws IOException {
        Map<String, String> station = Data.row(STATIONS, "codigo", code);
        Map<String, String> reading = Data.row("aemet/estaciones.csv", "codigo", code);
        String template = Data.text("aemet/ultimosdatos.csv");
        if (station == null || reading == null || template == null) {
            return null;
        }
        LocalDateTime hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        StringBuilder rows = new StringBuilder();
        rows.append('"').append(hour.minusHours(1).format(HOURLY)).append('"');
        for (int i = 1; i < 10; i++) {
            rows.append(",\"\"");
        }
        rows.append('\n').append('"').append(hour.format(HOURLY)).append('"');
        for (String column : new String[]{"temperatura", "viento", "direccion", "racha", "direccion_racha",
                "precipitacion", "presion", "tendencia", "humedad"}) {
            rows.append(",\"").append(reading.get(column)).append('"');
        }
        rows.append('\n');
        Map<String, String> v = new HashMap<>();
        v.put("NOMBRE", station.get("estación"));
        v.put("FILAS", rows.toString());
        return ok(CSV, ISO, Data.fill(template, v));
    }

    /** Station page with the station's coordinates. */
    private static Answer estacionPage(String code) throws IOException {
        Map<String, String> station = Data.row(STATIONS, "codigo", code);
        Map<String, String> reading = Data.row("aemet/estaciones.csv", "codigo", code);
        String template = Data.text("aemet/ultimosdatos.html");
        if (station == null || reading == null || template == null) {
            return null;
        }
        Map<String, String> v = coordinates(reading);
        v.put("NOMBRE", station.get("estación"));
        return ok(HTML, ISO, Data.fill(template, v));
    }

    /** LATITUD, LONGITUD and their degree texts (28º 27' N) from a row's latitud and longitud. */
    private static Map<String, String> coordinates(Map<String, String> row) {
        Map<String, String> v = new HashMap<>();
        v.put("LATITUD", row.get("latitud"));
        v.put("LONGITUD", row.get("longitud"));
        v.put("LATITUD_TXT", degrees(row.get("latitud"), "N", "S"));
        v.put("LONGITUD_TXT", degrees(row.get("longitud"), "E", "O"));
        return v;
    }

    private static String degrees(String value, String positive, String negative) {
        double d = Double.parseDouble(value);
        double a = Math.abs(d);
        int deg = (int) a;
        int min = (int) Math.round((a - deg) * 60);
        if (min == 60) {
            deg++;
            min = 0;
        }
        return deg + "º " + min + "' " + (d < 0 ? negative : positive);
    }

    /** "San Cristóbal de La Laguna" → "san-cristobal-de-la-laguna". */
    private static String slug(String name) {
        String plain = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    // ---------------------------------------------------------------- IGN (UTF-8)

    private static Answer ign(String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "/web/ign/portal/vlc-ultimo-terremoto/-/terremotos-canarias/get10dias":
                return diezDias();
            case "/web/ign/portal/sis-catalogo-terremotos/-/catalogo-terremotos/searchTerremoto":
                return catalogo(q);
            case "/web/resources/volcanologia/html/CA_noticias.html":
                return file("ign/CA_noticias.html", HTML, UTF8);
            default:
                return null;
        }
    }

    /**
     * The earthquakes of ign/terremotos.csv, newest first. Each row's date is today minus its
     * "dias", and its event id is "es" + that year + its "evento".
     */
    private static List<Map<String, String>> terremotos() throws IOException {
        List<Map<String, String>> rows = Data.table("ign/terremotos.csv");
        if (rows == null) {
            return null;
        }
        for (Map<String, String> row : rows) {
            LocalDate date = Data.day(-Integer.parseInt(row.get("dias")));
            row.put("fecha", date.format(DAY));
            row.put("evento", "es" + date.getYear() + row.get("evento"));
            row.put("orden", date + " " + row.get("hora"));
        }
        rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("orden")).reversed());
        return rows;
    }

    /** The last ten days (today and the nine before) in the 10-day table form. */
    private static Answer diezDias() throws IOException {
        List<Map<String, String>> rows = terremotos();
        String template = Data.text("ign/get10dias.html");
        if (rows == null || template == null) {
            return null;
        }
        StringBuilder filas = new StringBuilder();
        for (Map<String, String> r : rows) {
            if (Integer.parseInt(r.get("dias")) > 9) {
                continue;
            }
            filas.append("<tr><td>").append(r.get("evento")).append("</td><td>").append(r.get("fecha"))
                    .append("</td><td>").append(r.get("hora"))
                    .append("</td><td class=\"tar\">").append(r.get("latitud"))
                    .append("</td><td class=\"tar\">").append(r.get("longitud"))
                    .append("</td><td class=\"tar\">").append(r.get("profundidad"))
                    .append("</td><td class=\"tac\">").append(r.get("intensidad"))
                    .append("</td><td class=\"tar\">").append(r.get("magnitud"))
                    .append("</td><td class=\"tac\">mbLg</td><td class=\"tal\">").append(r.get("localizacion"))
                    .append("</td></tr>\n");
        }
        Map<String, String> v = new HashMap<>();
        v.put("FILAS", filas.toString());
        return ok(HTML, UTF8, Data.fill(template, v));
    }

    /**
     * Catalogue search: the earthquakes from startDate to endDate (dd/MM/yyyy), 50 a page. The
     * first page (no indice) holds rows 0-49; indice N (the app asks for 100, 150, … after it)
     * holds rows N-50 to N-1. "Siguiente" appears while rows remain.
     */
    private static Answer catalogo(Map<String, String> q) throws IOException {
        List<Map<String, String>> rows = terremotos();
        String template = Data.text("ign/catalogo.html");
        if (rows == null || template == null) {
            return null;
        }
        LocalDate from;
        LocalDate to;
        int start = 0;
        try {
            from = LocalDate.parse(q.get("startDate"), DAY);
            to = LocalDate.parse(q.get("endDate"), DAY);
            if (q.get("indice") != null) {
                start = Math.max(0, Integer.parseInt(q.get("indice")) - PAGE);
            }
        } catch (NullPointerException | DateTimeParseException | NumberFormatException e) {
            return null;
        }
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : rows) {
            LocalDate date = LocalDate.parse(r.get("fecha"), DAY);
            if (!date.isBefore(from) && !date.isAfter(to)) {
                found.add(r);
            }
        }
        StringBuilder filas = new StringBuilder();
        for (Map<String, String> r : found.subList(Math.min(start, found.size()), Math.min(start + PAGE, found.size()))) {
            filas.append("<tr><td>").append(r.get("evento")).append("</td><td>").append(r.get("fecha"))
                    .append("</td><td></td><td>").append(r.get("hora"))
                    .append("</td><td class=\"tar\">").append(r.get("latitud"))
                    .append("</td><td class=\"tar\">").append(r.get("longitud"))
                    .append("</td><td class=\"tar\">").append(r.get("profundidad"))
                    .append("</td><td class=\"tar\" >").append(r.get("magnitud"))
                    .append("</td><td>mbLg</td><td>").append(r.get("intensidad"))
                    .append("</td><td>").append(r.get("localizacion"))
                    .append("</td></tr>\n");
        }
        String siguiente = "";
        if (start + PAGE < found.size()) {
            siguiente = "<a href=\"searchTerremoto?startDate=" + q.get("startDate") + "&amp;endDate=" + q.get("endDate")
                    + "&amp;indice=" + (start + 2 * PAGE) + "\">Siguiente</a>";
        }
        Map<String, String> v = new HashMap<>();
        v.put("FILAS", filas.toString());
        v.put("SIGUIENTE", siguiente);
        return ok(HTML, UTF8, Data.fill(template, v));
    }

    // ---------------------------------------------------------------- RSS (UTF-8)

    private static Answer rtvc(String path) throws IOException {
        if (path.equals("/feed/")) {
            return file("rss/rtvc.xml", RSS, UTF8);
        }
        Matcher m = match("/category/([a-z-]+)/feed/", path);
        return m == null ? null : islandFeed("rss/rtvc_isla.xml", m.group(1));
    }

    private static Answer canarias7(String path, Map<String, String> q) throws IOException {
        String section = q.get("section");
        if (!path.equals("/rss/2.0/") || section == null) {
            return null;
        }
        if (section.equals("ultima-hora")) {
            return file("rss/canarias7.xml", RSS, UTF8);
        }
        return islandFeed("rss/canarias7_isla.xml", section);
    }

    /** An island's feed: the template with {ISLA} (from the slug, la-gomera → La Gomera) and {SLUG}. */
    private static Answer islandFeed(String name, String slug) throws IOException {
        String template = Data.text(name);
        if (!ISLAND_SLUGS.contains(slug) || template == null) {
            return null;
        }
        StringBuilder isla = new StringBuilder();
        for (String word : slug.split("-")) {
            isla.append(isla.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        Map<String, String> v = new HashMap<>();
        v.put("ISLA", isla.toString());
        v.put("SLUG", slug);
        return ok(RSS, UTF8, Data.fill(template, v));
    }

    // ---------------------------------------------------------------- YouTube, deckchair, webcam pages

    /** Live search: the live video of the channel in youtube/live.csv, or no items. */
    private static Answer youtube(String path, Map<String, String> q) throws IOException {
        String channel = q.get("channelId");
        if (!path.equals("/youtube/v3/search") || channel == null) {
            return null;
        }
        Map<String, String> live = Data.row("youtube/live.csv", "channel", channel);
        // Google's YouTube Data API v3 search answer also carries kind, etag and pageInfo, and
        // each item a snippet. Here the body holds only items with their id, and every query
        // parameter except channelId, including part and key, is ignored.
        String body = live == null ? "{\"items\":[]}"
                : "{\"items\":[{\"id\":{\"kind\":\"youtube#video\",\"videoId\": " + Data.quote(live.get("videoId")) + "}}]}";
        return ok(JSON, UTF8, body);
    }

    /** /v1/camera/<camId>/images: the camera's latest image from deckchair/cameras.csv. */
    private static Answer deckchair(String path) throws IOException {
        Matcher m = match("/v1/camera/([^/]+)/images", path);
        Map<String, String> camera = m == null ? null : Data.row("deckchair/cameras.csv", "camera", m.group(1));
        if (camera == null) {
            return null;
        }
        return ok(JSON, UTF8, "{\"_id\": " + Data.quote(camera.get("image")) + ", \"name\": " + Data.quote(camera.get("name")) + "}");
    }

    /** Pages of webcams.example, the files of webcams/. */
    private static Answer webcamPage(String path) throws IOException {
        Matcher m = match("/([a-z0-9_-]+\\.html)", path);
        return m == null ? null : file("webcams/" + m.group(1), HTML, UTF8);
    }

    // ---------------------------------------------------------------- helpers

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Answer ok(String type, Charset charset, String body) {
        return new Answer(200, type + "; charset=" + charset.name(), body.getBytes(charset));
    }

    private static Answer file(String name, String type, Charset charset) throws IOException {
        String text = Data.text(name);
        return text == null ? null : ok(type, charset, text);
    }
}
