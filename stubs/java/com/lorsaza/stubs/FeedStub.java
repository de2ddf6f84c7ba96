/*
 * Stand-in, not the real service: a small working replacement of the vacancy feed at
 * content.vacancy-feed.example. It computes its answers from stubs/data/feed.json: the config
 * with the sectors and the count of new vacancies, the vacancy list filtered and paged, the two
 * apply endpoints, push registration and contact photos. It checks that api_key, timestamp and
 * hash are present and never logs, stores or decodes their values.
 */
package com.lorsaza.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class FeedStub {
    public static final String HOST = "content.vacancy-feed.example";
    static final int PAGE_SIZE = 20;
    private static final Pattern APPLY = Pattern.compile("/api/apply/lorsaza/vacatures/(\\d+)/(manual|linkedin)/");
    private static final Pattern PHOTO = Pattern.compile("/media/contacts/(\\d+)\\.png");

    /** Each application received, in order: item, kind and the fields (with "cv" or "data" as text). */
    public static final List<Map<String, String>> APPLICATIONS = Collections.synchronizedList(new ArrayList<>());

    private final JsonObject data;
    private final long startMillis = System.currentTimeMillis();

    FeedStub() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/data/feed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher photo = PHOTO.matcher(path);
        if (photo.matches()) {
            StandInServer.send(exchange, 200, "image/png", placeholderPhoto());
            return;
        }
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fields = StandInServer.form(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            fields.putAll(StandInServer.multipart(exchange, files));
        } else if ("POST".equals(exchange.getRequestMethod())) {
            fields.putAll(StandInServer.form(new String(StandInServer.body(exchange), StandardCharsets.UTF_8)));
        }
        JsonObject answer;
        Matcher apply = APPLY.matcher(path);
        if (!signed(fields)) {
            answer = new JsonObject();
            answer.addProperty("status", 403);
            answer.addProperty("info", "api_key, timestamp and hash are required");
        } else if (path.equals("/api/app/lorsaza/")) {
            answer = config(fields.get("last_update"));
        } else if (path.equals("/api/get/lorsaza/vacatures/")) {
            answer = vacancies(fields);
        } else if (path.equals("/api/push/lorsaza/")) {
            answer = new JsonObject();
            answer.addProperty("registered_push", fields.get("push_id") != null && !fields.get("push_id").isEmpty());
        } else if (apply.matches()) {
            answer = new JsonObject();
            answer.addProperty("success", apply(Long.parseLong(apply.group(1)), apply.group(2), fields, files));
        } else {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean signed(Map<String, String> fields) {
        for (String key : new String[]{"api_key", "timestamp", "hash"}) {
            if (fields.get(key) == null || fields.get(key).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private long published(JsonObject vacancy) {
        return startMillis - vacancy.get("age_hours").getAsLong() * 3600000L;
    }

    private JsonObject config(String lastUpdate) {
        long since = lastUpdate == null ? startMillis : OffsetDateTime.parse(lastUpdate).toInstant().toEpochMilli();
        int totalNew = 0;
        for (JsonElement vacancy : data.getAsJsonArray("vacancies")) {
            if (published(vacancy.getAsJsonObject()) > since) {
                totalNew++;
            }
        }
        JsonObject app = new JsonObject();
        app.add("match_criteria", data.getAsJsonArray("sectors"));
        app.addProperty("total_new", totalNew);
        JsonObject answer = new JsonObject();
        answer.add("app", app);
        return answer;
    }

    /** The matching vacancies, newest first, as one page of PAGE_SIZE items from page 0. */
    private JsonObject vacancies(Map<String, String> fields) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("vacancies")) {
            JsonObject vacancy = element.getAsJsonObject();
            if (matches(vacancy, fields.get("location"), fields.get("sector"), fields.get("search"))) {
                matching.add(vacancy);
            }
        }
        matching.sort((a, b) -> Long.compare(published(b), published(a)));
        int page = fields.get("page") == null ? 0 : Integer.parseInt(fields.get("page"));
        JsonArray items = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(matching.size(), (page + 1) * PAGE_SIZE); i++) {
            items.add(item(matching.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private boolean matches(JsonObject vacancy, String region, String sector, String search) {
        if (region != null && !region.equalsIgnoreCase(text(find("locations", vacancy.get("location")), "state"))) {
            return false;
        }
        if (sector != null) {
            boolean found = false;
            for (JsonElement id : vacancy.getAsJsonArray("sectors")) {
                found |= sector.equalsIgnoreCase(text(find("sectors", id), "value"));
            }
            if (!found) {
                return false;
            }
        }
        if (search != null && !search.trim().isEmpty()) {
            String words = (text(vacancy, "title") + " " + text(vacancy, "short_description") + " " + text(vacancy, "description")).toLowerCase();
            return words.contains(search.trim().toLowerCase());
        }
        return true;
    }

    /** One vacancy in the shape that the app's Parser reads. */
    private JsonObject item(JsonObject vacancy) {
        JsonObject item = new JsonObject();
        long id = vacancy.get("id").getAsLong();
        for (String key : new String[]{"id", "identifier", "title", "category", "short_description", "description", "criteria", "salary_benefits"}) {
            item.add(key, vacancy.get(key));
        }
        String base = "http://" + HOST + "/api/apply/lorsaza/vacatures/" + id + "/";
        item.addProperty("apply_url", base);
        item.addProperty("apply_manual_url", base + "manual/");
        item.addProperty("apply_linkedin_url", base + "linkedin/");
        item.addProperty("url", "http://" + HOST + "/vacatures/" + id + "/");
        item.addProperty("share_text", "Bekijk deze vacature: " + text(vacancy, "title"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        long published = published(vacancy);
        item.addProperty("publish_start_date", format.format(new Date(published)));
        item.addProperty("publish_end_date", format.format(new Date(published + 60L * 24 * 3600000L)));
        item.addProperty("start_date", format.format(new Date(published + 14L * 24 * 3600000L)));
        item.add("company", find("companies", vacancy.get("company")));
        item.add("location", find("locations", vacancy.get("location")));
        JsonObject contact = find("contacts", vacancy.get("contact"));
        if (contact != null) {
            contact = contact.deepCopy();
            if (contact.remove("photo").getAsBoolean()) {
                JsonObject photo = new JsonObject();
                String url = "http://" + HOST + "/media/contacts/" + contact.get("id").getAsLong() + ".png";
                photo.addProperty("id", contact.get("id").getAsLong());
                photo.addProperty("image", url);
                photo.addProperty("image_width", 96);
                photo.addProperty("image_height", 96);
                photo.addProperty("thumbnail", url);
                contact.add("photo", photo);
            }
        }
        item.add("contact", contact);
        JsonArray criteria = new JsonArray();
        for (JsonElement sector : vacancy.getAsJsonArray("sectors")) {
            criteria.add(find("sectors", sector));
        }
        item.add("match_criteria", criteria);
        return item;
    }

    private boolean apply(long item, String kind, Map<String, String> fields, Map<String, byte[]> files) {
        if (find("vacancies", new JsonPrimitive(item)) == null || !String.valueOf(item).equals(fields.get("item"))) {
            return false;
        }
        Map<String, String> application = new HashMap<>();
        application.put("item", String.valueOf(item));
        application.put("kind", kind);
        if (kind.equals("manual")) {
            for (String key : new String[]{"first_name", "last_name", "phone", "email"}) {
                if (fields.get(key) == null || fields.get(key).trim().isEmpty()) {
                    return false;
                }
                application.put(key, fields.get(key));
            }
            application.put("comment", fields.get("comment"));
            if (files.containsKey("cv")) {
                application.put("cv", new String(files.get("cv"), StandardCharsets.UTF_8));
                application.put("cv.filename", fields.get("cv.filename"));
            }
        } else {
            byte[] person = files.get("data");
            if (person == null) {
                return false;
            }
            JsonElement json = JsonParser.parseString(new String(person, StandardCharsets.UTF_8));
            if (!json.isJsonObject() || text(json.getAsJsonObject(), "first_name").isEmpty()) {
                return false;
            }
            application.put("data", json.toString());
        }
        APPLICATIONS.add(application);
        return true;
    }

    private JsonObject find(String list, JsonElement id) {
        if (id == null || id.isJsonNull()) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("id").getAsLong() == id.getAsLong()) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        return object == null || object.get(key) == null || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
    }

    /** A plain placeholder photo: one solid square. */
    private static byte[] placeholderPhoto() throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(0x8B, 0xC3, 0x4A));
        graphics.fillRect(0, 0, 96, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
